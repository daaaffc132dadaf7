package com.vellavex.app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** The device's location and address, for the place of a new sighting. */
object LocationHelper {
    private const val FIX_TIMEOUT_MS = 20_000L

    /** True when fine or coarse location is granted; either one is enough. */
    fun hasPermission(context: Context): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** The current fix from the first enabled provider; null without one or when no fix comes. */
    @SuppressLint("MissingPermission")
    suspend fun currentLocation(context: Context): Location? {
        val lm = context.getSystemService(LocationManager::class.java) ?: return null
        // The passive provider only relays other apps' fixes, so it can't be asked for one.
        val provider = lm.getProviders(true).firstOrNull { it != LocationManager.PASSIVE_PROVIDER } ?: return null
        return try {
            withTimeoutOrNull(FIX_TIMEOUT_MS) {
                suspendCancellableCoroutine { cont ->
                    val signal = CancellationSignal()
                    cont.invokeOnCancellation { signal.cancel() }
                    LocationManagerCompat.getCurrentLocation(
                        lm, provider, signal, ContextCompat.getMainExecutor(context),
                    ) { cont.resume(it) }
                }
            }
        } catch (e: SecurityException) {
            null
        }
    }

    /** The first address the Geocoder finds for the point, as one line; null when there is none. */
    @Suppress("DEPRECATION")
    suspend fun reverseGeocode(context: Context, lat: Double, lon: Double): String? =
        withContext(Dispatchers.IO) {
            val address = runCatching { Geocoder(context).getFromLocation(lat, lon, 1)?.firstOrNull() }
                .getOrNull() ?: return@withContext null
            (0..address.maxAddressLineIndex).joinToString(", ") { address.getAddressLine(it) }
                .ifBlank { null }
        }
}

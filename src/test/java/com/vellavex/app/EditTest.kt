/*
 * Covers the new-sighting form: hints for missing fields, filling the place from a simulated
 * device fix, and how a typed brand is stored. deviceAt grants the location permission, enables
 * GPS, and posts a fix. It also sets the address that the shadowed Geocoder returns. The form then
 * shows either that address or, when none is given, the formatted coordinates.
 */
package com.vellavex.app

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Log a sighting: required fields, the place from the device, brand spelling and custom brands. */
@Config(shadows = [EditTest.AddressBook::class])
class EditTest : AppTest() {

    /** The device's geocoder: answers with [addresses] for any point. */
    @Implements(Geocoder::class)
    class AddressBook {
        /**
         * Replaces the real lookup, so every point resolves to the list set by the test.
         */
        @Implementation
        fun getFromLocation(lat: Double, lon: Double, max: Int): List<Address> = addresses

        companion object {
            /**
             * Kept in the companion so the test can set it while Robolectric creates the shadow
             * instances itself.
             */
            var addresses: List<Address> = emptyList()
        }
    }

    private fun deviceAt(lat: Double, lon: Double, address: String?) {
        // Without this permission, the app has no access to the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setLocationEnabled(true)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
            // Uses the current time on both clocks, so the fix is as new as the test.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // A null address gives an empty list, meaning the geocoder finds nothing for the point.
        AddressBook.addresses = listOfNotNull(address?.let { Address(Locale.UK).apply { setAddressLine(0, it) } })
    }

    @Test
    fun saveWithoutBrandOrModelShowsHintsAndStoresNothing() {
        rule.onNodeWithContentDescription("Add sighting").performClick()
        waitText("New sighting")
        // With both fields empty, Save shows both hints.
        rule.onNodeWithText("Save").performClick()
        waitText("Choose or add a brand")
        waitText("Enter the model name")
        rule.onNodeWithText("Model").performTextInput("Pixel 9")
        rule.onNodeWithText("Save").performClick()
        // A model alone is still refused while the brand hint remains.
        rule.onNodeWithText("Choose or add a brand").assertExists()
        rule.waitForIdle()
        // Waiting for idle lets any pending save finish before checking that none happened.
        assertTrue(stored().isEmpty())
    }

    @Test
    fun placeComesFromTheDeviceAndBrandTakesTheListSpelling() {
        deviceAt(48.85837, 2.294481, "5 Avenue Anatole France, Paris")
        // The brand is typed in lower case on purpose.
        addViaUi("samsung", "Galaxy S24", place = "5 Avenue Anatole France, Paris")
        waitText("My collection")
        waitUntil { stored().isNotEmpty() }
        val s = stored().single()
        // The stored brand takes the list's spelling, not what was typed.
        assertEquals("Samsung", s.brand)
        assertEquals("5 Avenue Anatole France, Paris", s.location)
        // The coordinates are kept alongside the address, checked to within 1e-9.
        assertEquals(48.85837, s.latitude!!, 1e-9)
    }

    @Test
    fun fixWithoutAddressShowsCoordinatesAndNewBrandIsKept() {
        deviceAt(48.85837, 2.294481, null)
        // With no address, the place is the coordinates rounded to five decimals: 2.294481 becomes
        // 2.29448.
        addViaUi("Zorblax", "Z1", place = "48.85837, 2.29448")
        waitUntil { stored().isNotEmpty() }
        assertEquals("48.85837, 2.29448", stored().single().location)
        // A brand not on the list is saved as a custom brand.
        assertEquals(listOf("Zorblax"), runBlocking { app.repository.customBrands.first() })
        // Next time the brand list offers it, so it is no longer one to add.
        waitText("My collection")
        rule.onNodeWithContentDescription("Add sighting").performClick()
        waitText("New sighting")
        // A different case still matches the saved custom brand.
        rule.onNodeWithText("Brand").performTextInput("zorblax")
        waitText("Zorblax")
        // So the form offers no option to add it again.
        rule.onNodeWithText("Add \"zorblax\" to my brands").assertDoesNotExist()
    }
}

/*
 * Helpers that turn a sighting into what a detail view shows: an icon, a brand colour, and its
 * local date and time as strings.
 */
package com.vellavex.app.ui.detail

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.PhoneIphone
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.vellavex.app.data.Sighting
import com.vellavex.app.ui.components.brandAccent
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

private val isoTime = DateTimeFormatter.ofPattern("HH:mm")

/**
 * Only a brand equal to Apple, ignoring case, gets the iPhone icon; every other brand gets the
 * Android one.
 */
internal fun phoneIcon(s: Sighting): ImageVector =
    if (s.brand.equals("Apple", ignoreCase = true)) Icons.Rounded.PhoneIphone else Icons.Rounded.PhoneAndroid

internal fun accentColor(s: Sighting): Color = brandAccent(s.brand)

// When it was spotted, in the device's zone.
private fun spotted(s: Sighting): ZonedDateTime = Instant.ofEpochMilli(s.timestamp).atZone(ZoneId.systemDefault())

/**
 * The date is year-month-day and the time is 24-hour hours and minutes, both in the device's
 * current zone.
 */
internal fun spottedDateISO(s: Sighting): String = DateTimeFormatter.ISO_LOCAL_DATE.format(spotted(s))

internal fun spottedTimeISO(s: Sighting): String = isoTime.format(spotted(s))

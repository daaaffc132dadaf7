/*
 * Tests the plain rules without the UI: achievement metrics from a list of sightings, day and
 * month buckets, brand and model rankings, and round trips of route keys. The at helper builds a
 * sighting at a local date and time in the system zone, so the tests follow that zone's days and
 * hours.
 */
package com.vellavex.app

import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.Achievements
import com.vellavex.app.domain.CountItem
import com.vellavex.app.domain.Metric
import com.vellavex.app.domain.perDay
import com.vellavex.app.domain.perMonth
import com.vellavex.app.domain.topBrands
import com.vellavex.app.domain.topModels
import com.vellavex.app.ui.collection.RouteKey
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on: achievement metrics, stats buckets and rankings, route keys. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val zone = ZoneId.systemDefault()

    /**
     * Converts a local time to epoch milliseconds in the same zone the bucketing uses.
     */
    private fun at(t: LocalDateTime, brand: String = "Google", model: String = "Pixel 9", lat: Double? = null, lon: Double? = null, notes: String = "") =
        Sighting(brand = brand, model = model, location = "x", latitude = lat, longitude = lon,
            timestamp = t.atZone(zone).toInstant().toEpochMilli(), notes = notes)

    @Test
    fun metricsCountStreaksPlacesNightsAndNotes() {
        // Midday keeps plusDays away from day boundaries.
        val d = LocalDate.of(2024, 3, 1).atTime(12, 0)
        val m = Achievements.metrics(listOf(
            at(d), at(d.plusDays(1), lat = 48.8566, lon = 2.3522), at(d.plusDays(2), lat = 48.8567, lon = 2.3523),
            at(d.plusDays(4), notes = "  "), at(d.plusDays(5).withHour(3), lat = 51.5, lon = -0.12, notes = "in a cafe"),
            at(d.plusDays(5).withHour(5), lat = 51.5, lon = null),
        ))
        assertEquals(3, m[Metric.STREAK])     // 1st-3rd; the 5th-6th make a run of 2
        assertEquals(2, m[Metric.LOCATIONS])  // two points share a cell; a lone latitude is no place
        assertEquals(1, m[Metric.NIGHT])      // 3 AM counts, 5 AM does not
        assertEquals(1, m[Metric.NOTES])      // blank notes don't count
        // Six sightings fall on five calendar days, since the two on the 6th share a day.
        assertEquals(5, m[Metric.DAYS])
        // No sightings give a streak of zero.
        assertEquals(0, Achievements.metrics(emptyList())[Metric.STREAK])
    }

    @Test
    fun perDayAndPerMonthBucketOldestFirstWithZeros() {
        val now = LocalDateTime.now(zone)
        // The sightings are two today, one two days ago, one 30 days ago and one 13 months ago.
        val list = listOf(at(now), at(now), at(now.minusDays(2)), at(now.minusDays(30)), at(now.minusMonths(13)))
        val days = perDay(list, 30)
        assertEquals(30, days.size)
        // Oldest first, so the last three buckets are two days ago (1), yesterday (0) and today
        // (2).
        assertEquals(listOf(1, 0, 2), days.takeLast(3).map { it.count })
        // The sum is 3, so the 30-day-old sighting falls outside a 30-bucket window that ends
        // today.
        assertEquals(3, days.sumOf { it.count })
        val months = perMonth(list, 12)
        assertEquals(12, months.size)
        // The sum is 4: the sighting 30 days ago is within twelve months, the one 13 months ago is
        // not.
        assertEquals(4, months.sumOf { it.count })
        // Asking for zero days still yields one bucket.
        assertEquals(1, perDay(emptyList(), 0).size)
    }

    @Test
    fun rankingsPutTheMostSpottedFirstWithDisplayNames() {
        val t = LocalDateTime.now(zone)
        val list = listOf(
            at(t, "apple", "iPhone 15"), at(t, "Samsung", "Galaxy S24"), at(t, "samsung ", "Samsung Galaxy S24"),
            at(t.minusDays(1), "Samsung", "Galaxy A55"), at(t.plusMinutes(1), "Apple", "iPhone 15"),
        )
        // iPhone and S24 tie on count; the later last sighting goes first.
        assertEquals(listOf(CountItem("Samsung", 3), CountItem("Apple", 2)), topBrands(list))
        // The model "Samsung Galaxy S24" under brand "samsung " merges with "Galaxy S24", and the
        // label names the brand once.
        assertEquals(listOf("Apple iPhone 15", "Samsung Galaxy S24", "Samsung Galaxy A55"), topModels(list).map { it.label })
    }

    @Test
    fun routeKeysRoundTrip() {
        // Mixes a control character, a slash, a plus, a question mark and a non-ASCII letter.
        val key = "samsung\u001Fgalaxy s24/ultra+?é"
        val encoded = RouteKey.encode(key)
        // The encoding may hold only letters, digits, hyphens and underscores.
        assertEquals(encoded, encoded.filter { it.isLetterOrDigit() || it == '-' || it == '_' })
        assertEquals(key, RouteKey.decode(encoded))
        // Input that cannot be decoded gives an empty string rather than an exception.
        assertEquals("", RouteKey.decode("%%%"))
    }
}

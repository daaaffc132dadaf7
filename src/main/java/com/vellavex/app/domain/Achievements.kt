/*
 * Defines the fixed badge catalogue and scores it against a list of logged sightings. evaluate
 * calls metrics once to reduce the sightings to one integer per Metric, then pairs each badge in
 * ALL with the integer for its metric, so several badges sharing a metric read the same number.
 * Nothing is stored between calls; each evaluation recomputes everything from the list it is
 * given, using the device's current time zone for all calendar reasoning.
 */
package com.vellavex.app.domain

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.*
import androidx.compose.ui.graphics.vector.ImageVector
import com.vellavex.app.data.Sighting
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.roundToLong

/**
 * The 21 badges, driven off of logged sightings.
 * Evaluation is pure (computed from the sighting list).
 */
object Achievements {

    /**
     * Order here is the order evaluate returns, and each entry's metric must have a value in the
     * map built by metrics.
     */
    val ALL: List<AchievementDef> = listOf(
        // ── Total milestones ──────────────────────────────────────────────
        d("first_spot", "First Spot", "Log your very first sighting", Category.TOTAL, Icons.Rounded.Visibility, Metric.TOTAL, 1),
        d("getting_started", "Getting Started", "Reach 10 sightings", Category.TOTAL, Icons.Rounded.Flag, Metric.TOTAL, 10),
        d("dedicated_spotter", "Dedicated Spotter", "Reach 25 sightings", Category.TOTAL, Icons.Rounded.Star, Metric.TOTAL, 25),
        d("phone_hunter", "Phone Hunter", "Reach 50 sightings", Category.TOTAL, Icons.Rounded.Search, Metric.TOTAL, 50),
        d("legendary_collector", "Legendary Collector", "Reach 100 sightings", Category.TOTAL, Icons.Rounded.EmojiEvents, Metric.TOTAL, 100),
        d("ultimate_spotter", "Ultimate Spotter", "Reach 250 sightings", Category.TOTAL, Icons.Rounded.WorkspacePremium, Metric.TOTAL, 250),

        // ── Brand achievements ────────────────────────────────────────────
        d("brand_explorer", "Brand Explorer", "Discover 3 different brands", Category.BRANDS, Icons.Rounded.Category, Metric.BRANDS, 3),
        d("brand_collector", "Brand Collector", "Discover 5 different brands", Category.BRANDS, Icons.Rounded.Collections, Metric.BRANDS, 5),
        d("brand_enthusiast", "Brand Enthusiast", "Discover 10 different brands", Category.BRANDS, Icons.Rounded.Layers, Metric.BRANDS, 10),
        d("brand_master", "Brand Master", "Discover 20 different brands", Category.BRANDS, Icons.Rounded.Diamond, Metric.BRANDS, 20),

        // ── Model achievements ────────────────────────────────────────────
        d("model_explorer", "Model Explorer", "Discover 10 unique models", Category.MODELS, Icons.Rounded.PhoneAndroid, Metric.MODELS, 10),
        d("model_collector", "Model Collector", "Discover 25 unique models", Category.MODELS, Icons.Rounded.Stars, Metric.MODELS, 25),
        d("model_master", "Model Master", "Discover 50 unique models", Category.MODELS, Icons.Rounded.MilitaryTech, Metric.MODELS, 50),
        d("model_legend", "Model Legend", "Discover 100 unique models", Category.MODELS, Icons.Rounded.EmojiEvents, Metric.MODELS, 100),

        // ── Milestones ────────────────────────────────────────────────────
        d("multi_brand_day", "Multi-Brand Day", "Spot 3 different brands on the same day", Category.MILESTONES, Icons.Rounded.Bolt, Metric.BRANDS_IN_DAY, 3),
        d("on_the_move", "On the Move", "Log sightings in 5 different places (GPS)", Category.MILESTONES, Icons.Rounded.Place, Metric.LOCATIONS, 5),
        d("regular_spotter", "Regular Spotter", "Log sightings on 7 different days", Category.MILESTONES, Icons.Rounded.CalendarMonth, Metric.DAYS, 7),
        d("century_of_brands", "Century of Brands", "Reach 100 total sightings", Category.MILESTONES, Icons.Rounded.Public, Metric.TOTAL, 100),

        // ── Bonus ─────────────────────────────────────────────────────────
        d("night_owl", "Night Owl", "Spot a phone between midnight and 5 AM", Category.BONUS, Icons.Rounded.NightsStay, Metric.NIGHT, 1),
        d("detective", "Pocket Detective", "Add notes to 10 sightings", Category.BONUS, Icons.Rounded.EditNote, Metric.NOTES, 10),
        d("three_day_streak", "On a Roll", "Log sightings 3 days in a row", Category.BONUS, Icons.Rounded.LocalFireDepartment, Metric.STREAK, 3),
    )

    /**
     * Short positional builder that keeps each catalogue row on one line; arguments map one-to-one
     * onto AchievementDef's constructor.
     */
    private fun d(
        id: String, title: String, desc: String, cat: Category,
        icon: ImageVector, metric: Metric, target: Int,
    ) = AchievementDef(id, title, desc, cat, icon, metric, target)

    /** Evaluate every badge against the given sightings. */
    fun evaluate(sightings: List<Sighting>): List<AchievementProgress> {
        // Computed once per call, not once per badge.
        val m = metrics(sightings)
        // getValue throws if a badge's metric is absent from the map, so any new Metric used in
        // ALL needs an entry in metrics.
        return ALL.map { AchievementProgress(it, m.getValue(it.metric)) }
    }

    /**
     * An empty list yields 0 for every metric, including BRANDS_IN_DAY through the ?: 0 fallback
     * and STREAK because the loop never runs.
     */
    fun metrics(list: List<Sighting>): Map<Metric, Int> {
        // Read once so grouping by day, the streak and the night check all agree; changing the
        // device zone can move sightings across days between calls.
        val zone = ZoneId.systemDefault()

        fun dateOf(s: Sighting): LocalDate =
            Instant.ofEpochMilli(s.timestamp).atZone(zone).toLocalDate()

        // Maps each local calendar date to the sightings on it; feeds DAYS, STREAK and
        // BRANDS_IN_DAY.
        val byDay = list.groupBy { dateOf(it) }
        // Sorting is required because the streak loop only compares each day with the one before
        // it.
        val days = byDay.keys.sorted()

        // Longest run of consecutive calendar days that contain a sighting.
        var streak = 0
        var run = 0
        var prev: LocalDate? = null
        for (day in days) {
            // A run continues only when this day is exactly one after the previous; e.g. days D,
            // D+1, D+2, D+4 give runs 1, 2, 3, 1.
            run = if (prev != null && prev.plusDays(1) == day) run + 1 else 1
            // Keeps the best run seen, so the example above ends with streak 3 rather than the
            // final run of 1.
            if (run > streak) streak = run
            prev = day
        }

        // Distinct places, bucketed to 0.005° cells.
        val cell = 0.005
        // Sightings missing either coordinate are skipped and do not count toward LOCATIONS.
        val places = list.mapNotNull { s ->
            val la = s.latitude; val lo = s.longitude
            // Each coordinate is divided by the cell size and rounded, e.g. latitude 51.5012
            // becomes 100.24 → 100 while 51.5030 becomes 100.6 → 101, so nearby points in one cell
            // share a key and the set counts them once.
            if (la != null && lo != null) "${(la / cell).roundToLong()}:${(lo / cell).roundToLong()}"
            else null
        }.toSet()

        // NIGHT counts local hours 0 through 4, i.e. 00:00 to 04:59; NOTES ignores notes that are
        // empty or whitespace only.
        return mapOf(
            Metric.TOTAL to list.size,
            Metric.BRANDS to list.map { brandKey(it.brand) }.toSet().size,
            Metric.MODELS to list.map { modelKey(it.brand, it.model) }.toSet().size,
            Metric.BRANDS_IN_DAY to (byDay.values.maxOfOrNull { ds ->
                ds.map { brandKey(it.brand) }.toSet().size
            } ?: 0),
            Metric.LOCATIONS to places.size,
            Metric.DAYS to days.size,
            Metric.STREAK to streak,
            Metric.NIGHT to list.count { Instant.ofEpochMilli(it.timestamp).atZone(zone).hour in 0..4 },
            Metric.NOTES to list.count { it.notes.isNotBlank() },
        )
    }
}

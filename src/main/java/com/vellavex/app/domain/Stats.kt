package com.vellavex.app.domain

import com.vellavex.app.data.Sighting
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val dayLabel = DateTimeFormatter.ofPattern("d MMM")
private val monthLabel = DateTimeFormatter.ofPattern("MMM yy")

/** Brands by sightings, most spotted first, labelled with the brand's display spelling. */
fun topBrands(list: List<Sighting>): List<CountItem> =
    list.toModelEntries().toBrandEntries().map { CountItem(it.brand, it.sightings) }

/** Models by sightings, most spotted first, labelled with the model's full name. */
fun topModels(list: List<Sighting>): List<CountItem> =
    list.toModelEntries().sortModels(ModelSort.COUNT).map { CountItem(it.name, it.count) }

/** One bucket per day of the last [days], ending today, oldest first. */
fun perDay(list: List<Sighting>, days: Int): List<CountItem> {
    val today = LocalDate.now(ZoneId.systemDefault())
    val keys = (days.coerceAtLeast(1) - 1 downTo 0).map { today.minusDays(it.toLong()) }
    return buckets(list, keys, { it }, dayLabel::format)
}

/** One bucket per month of the last [months], ending this month, oldest first. */
fun perMonth(list: List<Sighting>, months: Int): List<CountItem> {
    val now = YearMonth.now(ZoneId.systemDefault())
    val keys = (months.coerceAtLeast(1) - 1 downTo 0).map { now.minusMonths(it.toLong()) }
    return buckets(list, keys, YearMonth::from, monthLabel::format)
}

// Counts the sightings whose local date falls in each key; keys without sightings count zero.
private fun <K> buckets(
    list: List<Sighting>,
    keys: List<K>,
    keyOf: (LocalDate) -> K,
    label: (K) -> String,
): List<CountItem> {
    val zone = ZoneId.systemDefault()
    val counts = list.groupingBy { keyOf(Instant.ofEpochMilli(it.timestamp).atZone(zone).toLocalDate()) }.eachCount()
    return keys.map { CountItem(label(it), counts[it] ?: 0) }
}

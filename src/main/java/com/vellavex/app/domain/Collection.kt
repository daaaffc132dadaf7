/*
 * Normalizes brand and model text into grouping keys and display names, then aggregates sightings
 * into per-model entries and those into per-brand entries. Sightings are grouped by modelKey, so
 * differences in spacing or case, and a model that repeats its brand, merge into one entry. Each
 * ModelEntry takes its names from its newest sighting, and each BrandEntry takes its name from its
 * most recently seen model. Brand and model lists come out ordered by fixed comparator chains.
 */
package com.vellavex.app.domain

import com.vellavex.app.data.Sighting

private val whitespace = "\\s+".toRegex()

// Newest first; the ID breaks same-millisecond ties.
private val newestFirst = compareByDescending<Sighting> { it.timestamp }.thenByDescending { it.id }

fun cleanText(s: String): String = s.trim().replace(whitespace, " ")

fun brandKey(brand: String): String = cleanText(brand).lowercase()

/**
 * Strips a leading copy of the brand only when a space follows it. With brand "Ford", the model
 * "Ford Focus" gives "focus", but "Fordson" stays "fordson".
 */
fun normalizedModel(brand: String, model: String): String {
    val b = cleanText(brand)
    val m = cleanText(model)
    val withoutDuplicatedBrand = if (
        b.isNotEmpty() &&
        m.length > b.length &&
        m.startsWith(b, ignoreCase = true) &&
        m[b.length] == ' '
    ) {
        m.substring(b.length).trim()
    } else {
        m
    }
    return withoutDuplicatedBrand.lowercase()
}

fun modelKey(brand: String, model: String): String =
    "${brandKey(brand)}\u001F${normalizedModel(brand, model)}"

fun fullName(brand: String, model: String): String {
    val b = cleanText(brand)
    val m = cleanText(model)
    // Avoids doubling the brand: "Ford" with "Ford Focus" or with "Focus" both give "Ford Focus".
    // An empty brand returns the model alone.
    return if (b.isEmpty() || m.startsWith(b, ignoreCase = true) && (m.length == b.length || m[b.length] == ' ')) {
        m
    } else {
        "$b $m".trim()
    }
}

/** A sighting's title: its brand and model as one name. */
fun title(s: Sighting): String = fullName(s.brand, s.model)

fun plural(n: Int, one: String, many: String = one + "s"): String =
    "$n " + if (n == 1) one else many

fun List<Sighting>.toModelEntries(): List<ModelEntry> = groupBy { modelKey(it.brand, it.model) }
    .map { (key, group) ->
        val sorted = group.sortedWith(newestFirst)
        // The group is sorted newest first, so first() is the newest sighting and last() the
        // oldest. groupBy never yields an empty group.
        val latest = sorted.first()
        ModelEntry(
            key = key,
            brandKey = brandKey(latest.brand),
            brand = cleanText(latest.brand),
            name = fullName(latest.brand, latest.model),
            count = sorted.size,
            firstSpotted = sorted.last().timestamp,
            lastSpotted = latest.timestamp,
            sightings = sorted
        )
    }

fun List<ModelEntry>.toBrandEntries(): List<BrandEntry> = groupBy { it.brandKey }
    .map { (key, models) ->
        val latest = models.maxBy { it.lastSpotted }
        BrandEntry(
            key = key,
            brand = latest.brand,
            models = models.size,
            sightings = models.sumOf { it.count },
            lastSpotted = latest.lastSpotted
        )
    }
    .sortedWith(
        compareByDescending<BrandEntry> { it.sightings }
            .thenByDescending { it.models }
            .thenBy { it.brand.lowercase() }
    )

fun List<ModelEntry>.sortModels(mode: ModelSort): List<ModelEntry> = when (mode) {
    ModelSort.COUNT -> sortedWith(
        compareByDescending<ModelEntry> { it.count }
            .thenByDescending { it.lastSpotted }
            .thenBy { it.name.lowercase() }
    )
    ModelSort.NAME -> sortedBy { it.name.lowercase() }
    ModelSort.RECENT -> sortedWith(
        compareByDescending<ModelEntry> { it.lastSpotted }
            .thenByDescending { it.count }
            .thenBy { it.name.lowercase() }
    )
}

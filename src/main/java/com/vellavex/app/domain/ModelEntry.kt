package com.vellavex.app.domain

import com.vellavex.app.data.Sighting

/**
 * One model's sightings, grouped by toModelEntries; [sightings] are newest first.
 */
data class ModelEntry(
    val key: String,
    val brandKey: String,
    val brand: String,
    val name: String,
    val count: Int,
    val firstSpotted: Long,
    val lastSpotted: Long,
    val sightings: List<Sighting>
)

/*
 * Groups one brand's display name, model and sighting counts, and latest timestamp.
 */
package com.vellavex.app.domain

data class BrandEntry(
    val key: String,
    val brand: String,
    val models: Int,
    val sightings: Int,
    val lastSpotted: Long
)

/*
 * Lists five categories, each carrying a human-readable label string.
 */
package com.vellavex.app.domain

enum class Category(val label: String) {
    TOTAL("Total sightings"),
    BRANDS("Brand diversity"),
    MODELS("Model diversity"),
    MILESTONES("Milestones"),
    BONUS("Bonus")
}

/*
 * Enumerates nine metrics; the enum carries no data or behavior.
 */
package com.vellavex.app.domain

enum class Metric {
    TOTAL, BRANDS, MODELS, BRANDS_IN_DAY,
    LOCATIONS, DAYS, STREAK, NIGHT, NOTES
}

package com.vellavex.app.domain

import java.util.Locale

/**
 * Applied after lowercasing, so only punctuation, spaces and non-ASCII become separators, e.g.
 * "Ab-Cd 1!" gives "ab_cd_1".
 */
private val notAlphanumeric = "[^a-z0-9]+".toRegex()

/**
 * Turns a brand name into a resource-style name: lowercase, runs of other characters
 * collapsed to '_', with leading and trailing underscores removed.
 */
fun logoResourceName(brand: String): String =
    cleanText(brand).lowercase(Locale.ROOT).replace(notAlphanumeric, "_").trim('_')

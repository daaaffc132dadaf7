/*
 * Passes the current sightings list, which may be null, straight to StatsScreen. Reading
 * State.value during invoke recomposes the stats whenever the list changes.
 */
package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.vellavex.app.data.Sighting
import com.vellavex.app.ui.stats.StatsScreen

/**
 * Holds no navigation controller, because the stats screen has no exits.
 */
internal class StatsDestination(
    private val sightings: State<List<Sighting>?>,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        StatsScreen(sightings.value)
    }
}

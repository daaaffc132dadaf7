/*
 * Shows the shared sightings list, which may be null, on the history screen and sends a chosen
 * item's id to the detail route. Reading the state inside invoke recomposes the screen whenever
 * the list changes.
 */
package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.data.Sighting
import com.vellavex.app.ui.history.HistoryScreen

internal class HistoryDestination(
    private val nav: NavHostController,
    private val sightings: State<List<Sighting>?>,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val current = sightings.value
        // For example, id 42 navigates to "detail/42"; remembering per nav keeps one callback
        // instance.
        val openDetail = remember(nav) { { id: Long -> nav.navigate("detail/$id"); Unit } }
        HistoryScreen(sightings = current, onOpen = openDetail)
    }
}

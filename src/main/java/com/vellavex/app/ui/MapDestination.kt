/*
 * Shows the shared sightings on the map screen and offers two exits. Choosing an item opens its
 * detail route, and the jump action switches to the history tab through goTab.
 */
package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.data.Sighting
import com.vellavex.app.ui.map.MapScreen

internal class MapDestination(
    private val nav: NavHostController,
    private val sightings: State<List<Sighting>?>,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val current = sightings.value
        // For example, id 7 navigates to "detail/7"; remembered per nav so the screen keeps one
        // callback.
        val openDetail = remember(nav) { { id: Long -> nav.navigate("detail/$id"); Unit } }
        // Passes the history route name to goTab.
        val jumpToHistory = remember(nav) { { goTab(nav, "history"); Unit } }
        MapScreen(sightings = current, onOpen = openDetail, onJumpToHistory = jumpToHistory)
    }
}

package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.data.Sighting
import com.vellavex.app.ui.collection.RouteKey
import com.vellavex.app.ui.home.HomeScreen

/**
 * Composable holder for Home, the collection of brands. A brand opens its route with the key
 * encoded by RouteKey; the achievements route has no tab, so Home opens it.
 */
internal class HomeDestination(
    private val nav: NavHostController,
    private val sightings: State<List<Sighting>?>,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val current = sightings.value
        val openBrand = remember(nav) { { key: String -> nav.navigate("brand/${RouteKey.encode(key)}"); Unit } }
        val openAchievements = remember(nav) { { nav.navigate("achievements"); Unit } }
        HomeScreen(sightings = current, onOpenBrand = openBrand, onOpenAchievements = openAchievements)
    }
}

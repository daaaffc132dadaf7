package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.data.Sighting
import com.vellavex.app.ui.collection.BrandScreen
import com.vellavex.app.ui.collection.RouteKey

/**
 * Composable holder for one brand's models. The brand key comes from the route, decoded by
 * RouteKey; a model opens its own route the same way.
 */
internal class BrandDestination(
    private val nav: NavHostController,
    private val sightings: State<List<Sighting>?>,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val key = RouteKey.decode(entry.arguments?.getString("key") ?: "")
        val current = sightings.value
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        val openModel = remember(nav) { { model: String -> nav.navigate("model/${RouteKey.encode(model)}"); Unit } }
        BrandScreen(brandKey = key, sightings = current, onBack = onBack, onOpenModel = openModel)
    }
}

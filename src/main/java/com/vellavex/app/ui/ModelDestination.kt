/*
 * Wires the model route to ModelScreen. It reads the encoded key from the back-stack entry and
 * decodes it, then passes the latest sightings with back and detail callbacks. Reading the State's
 * value during composition makes the screen recompose when a new list arrives.
 */
package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.data.Sighting
import com.vellavex.app.ui.collection.ModelScreen
import com.vellavex.app.ui.collection.RouteKey

/**
 * Composable holder for one model's sightings. The model key comes from the route, decoded by
 * RouteKey; a sighting opens its detail route.
 */
internal class ModelDestination(
    private val nav: NavHostController,
    private val sightings: State<List<Sighting>?>,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing key argument falls back to the empty string before decoding.
        val key = RouteKey.decode(entry.arguments?.getString("key") ?: "")
        val current = sightings.value
        // Remembered per controller so both lambdas keep their identity across recompositions;
        // popBackStack's Boolean result is dropped to give Unit.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        val openDetail = remember(nav) { { id: Long -> nav.navigate("detail/$id"); Unit } }
        ModelScreen(modelKey = key, sightings = current, onBack = onBack, onOpen = openDetail)
    }
}

/*
 * Turns a back-stack entry into a DetailScreen. The id argument selects which sighting stream vm
 * supplies, and the streamed value plus three remembered callbacks drive the screen.
 */
package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.ui.detail.DetailScreen

/**
 * Composable holder for the detail destination — resolves the sighting id from the
 * back-stack entry, observes the sighting as a flow, and forwards the
 * navigation actions.
 */
internal class DetailDestination(
    private val nav: NavHostController,
    private val vm: MainViewModel,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing bundle or key yields 0, which is then used as the id throughout.
        val id = entry.arguments?.getLong("id") ?: 0L
        // Keyed on id, so the flow is built once per id rather than on every recomposition, which
        // would restart collection.
        val flow = remember(id) { vm.observe(id) }
        // Null until the first emission, so DetailScreen must accept a null sighting.
        val sighting by flow.collectAsStateWithLifecycle(initialValue = null)
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        val onEdit = remember(nav, id) {
            { nav.navigate("edit/$id"); Unit }
        }
        // Keys include every captured value, so the callback never deletes a stale id.
        val onDelete = remember(vm, id, nav) {
            {
                // Delete is requested before popping, so the screen closes right after the
                // request.
                vm.delete(id)
                nav.popBackStack()
                Unit
            }
        }
        DetailScreen(
            sighting = sighting,
            onBack = onBack,
            onEdit = onEdit,
            onDelete = onDelete,
        )
    }
}

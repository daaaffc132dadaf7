package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.ui.edit.EditScreen

/**
 * Composable holder for the edit destination. Resolves the sighting id from the
 * back-stack entry and forwards back-navigation to [nav].
 */
internal class EditDestination(
    private val vm: MainViewModel,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Same fallback as the detail destination: a missing argument becomes 0L and is passed to
        // EditScreen unchanged.
        val id = entry.arguments?.getLong("id") ?: 0L
        // Remembered per controller so EditScreen gets a stable callback; Unit discards
        // popBackStack's Boolean.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        EditScreen(id = id, vm = vm, onClose = onBack)
    }
}

/*
 * Feeds AchievementsScreen from two shared State holders. Both are read inside the composable
 * invoke, so a change to either list recomposes the screen with fresh values. The navigation
 * controller is used only to leave the screen.
 */
package com.vellavex.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.vellavex.app.data.Sighting
import com.vellavex.app.data.UnlockedAchievement
import com.vellavex.app.ui.achievements.AchievementsScreen

/**
 * Composable holder for the Achievements screen. Reads the current sightings and
 * unlocked rows and forwards the back action to [nav].
 */
internal class AchievementsDestination(
    private val nav: NavHostController,
    private val sightings: State<List<Sighting>?>,
    private val unlocked: State<List<UnlockedAchievement>>,
) {
    /**
     * Both parameters are ignored; the output depends only on the constructor's states and
     * controller.
     */
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") animScope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        val current = sightings.value
        val unlockedCurrent = unlocked.value
        // Keyed on nav, so the screen receives the same callback instance across recompositions;
        // the trailing Unit discards popBackStack's Boolean result.
        val onBack = remember(nav) { { nav.popBackStack(); Unit } }
        AchievementsScreen(
            sightings = current,
            unlocked = unlockedCurrent,
            onBack = onBack,
        )
    }
}

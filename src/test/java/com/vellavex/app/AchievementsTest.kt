/*
 * Checks that achievements unlock on a save, show in full on their own screen, and are taken back
 * when a sighting is deleted.
 */
package com.vellavex.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.runBlocking
import org.junit.Test

class AchievementsTest : AppTest() {

    @Test
    fun saveUnlocksViewAllShowsAndDeleteRevokes() {
        // The very first sync only seeds: afterwards a save reports what it unlocks.
        seeded()
        addViaUi("Google", "Pixel 9")
        waitText("unlocked!", substring = true)
        rule.onNodeWithText("First Spot").assertExists()
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithText("unlocked!", substring = true).assertDoesNotExist()

        // Saved straight through the repository, so only the next UI save reports an unlock.
        save(sighting("Apple", "iPhone 15", DAY))
        // This third brand is what unlocks Brand Explorer.
        addViaUi("Samsung", "Galaxy S24")
        waitText("Brand Explorer")
        rule.onNodeWithText("View all").performClick()
        waitText("Achievements")
        waitText("Unlocked ·", substring = true)
        // Brand Collector sits further down the list, so the list scrolls until it is visible.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Brand Collector"))
        // Three brands logged toward a goal of five.
        rule.onNodeWithText("3 / 5").assertExists()
        // Brand Explorer is unlocked at this point, so it shows no progress count.
        rule.onNodeWithText("2 / 3").assertDoesNotExist()

        val apple = stored().first { it.brand == "Apple" }
        runBlocking { app.repository.delete(apple.id) }
        // With Apple gone only two brands remain, so Brand Explorer is revoked and shows 2 / 3
        // again.
        waitText("2 / 3")
    }
}

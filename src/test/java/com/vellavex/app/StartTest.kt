/*
 * Starts the app and checks that Home is selected first. It then clicks through History, Map and
 * Stats and back to Home. At each stop it checks the selected tab and whether the add button
 * shows, and saves a PNG of the screen. Native graphics mode makes the drawn bitmaps hold real
 * pixels.
 */
package com.vellavex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The start: Home first, the bottom bar through every tab, a PNG of each under target/screens/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {

    /**
     * Waits for idle so the screenshot shows the settled screen.
     */
    private fun shot(name: String) {
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Returns how many add buttons are in the tree, 0 or 1.
     */
    private fun fabShown() = rule.onAllNodesWithContentDescription("Add sighting").fetchSemanticsNodes().size

    @Test
    fun opensOnHomeAndSwitchesTabs() {
        save(sighting("Google", "Pixel 9", lat = 48.85, lon = 2.35), sighting("Apple", "iPhone 15", DAY))
        waitText("My collection")
        tab("Home").assertIsSelected()
        waitText("Google")
        assertEquals(1, fabShown())
        shot("home")
        // The add button shows on History but not on Map or Stats.
        for ((label, fab) in listOf("History" to 1, "Map" to 0, "Stats" to 0)) {
            tab(label).performClick()
            rule.waitForIdle()
            tab(label).assertIsSelected()
            // The label is the assertion message, so a failure names the tab.
            assertEquals(label, fab, fabShown())
            shot(label.lowercase())
        }
        rule.onNodeWithText("Statistics").assertExists()
        tab("Home").performClick()
        waitText("My collection")
        tab("Home").assertIsSelected()
        assertEquals(1, fabShown())
    }
}

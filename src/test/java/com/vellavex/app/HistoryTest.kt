/*
 * Checks that History lists sightings newest first and that tapping one opens its detail.
 */
package com.vellavex.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryTest : AppTest() {

    @Test
    fun newestFirstAndTapOpensDetail() {
        save(sighting("Google", "Pixel 7", 2 * DAY), sighting("Google", "Pixel 9"), sighting("Google", "Pixel 8", DAY, place = "Harbour"))
        tab("History").performClick()
        waitText("Google Pixel 7")
        // Saved out of order, the rows appear as today, one day ago, then two days ago.
        assertTrue(top("Google Pixel 9") < top("Google Pixel 8"))
        assertTrue(top("Google Pixel 8") < top("Google Pixel 7"))
        rule.onNodeWithText("Google Pixel 8").performClick()
        waitText("Harbour")
        waitText("Spotted")
    }
}

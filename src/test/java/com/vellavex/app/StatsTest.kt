/*
 * Checks the statistics tab: the total, the top brand's share, the ranking order and the period
 * totals of the charts, that the tab keeps its state across a trip to another tab, and the empty
 * state.
 */
package com.vellavex.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertTrue
import org.junit.Test

class StatsTest : AppTest() {

    /**
     * A brand name can appear more than once on this screen, so the first match is used.
     */
    private fun firstTop(text: String) = rule.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.top

    @Test
    fun showsTotalsRankingAndTimeCharts() {
        save(
            sighting("Samsung", "Galaxy S24"), sighting("Samsung", "Galaxy S24", DAY),
            sighting("Samsung", "Galaxy A55", DAY), sighting("Apple", "iPhone 15"),
            sighting("Apple", "iPhone 15", 70 * DAY),
        )
        tab("Stats").performClick()
        waitText("Statistics")
        rule.onNodeWithText("5").assertExists()
        // Samsung has 3 of the 5 sightings, or 60%.
        rule.onNodeWithText("3 · 60%").assertExists()
        assertTrue(firstTop("Samsung") < firstTop("Apple"))
        // The default period leaves out the sighting from 70 days ago.
        rule.onNodeWithText("4 in this period").assertExists()
        rule.onNodeWithText("Monthly").performScrollTo().performClick()
        // The monthly view includes all five.
        waitText("5 in this period")
        // The tab keeps its state across a trip to another tab.
        tab("Home").performClick()
        waitText("My collection")
        tab("Stats").performClick()
        waitText("5 in this period")
    }

    @Test
    fun noSightingsShowsEmptyState() {
        tab("Stats").performClick()
        // With nothing saved, the charts give way to this text.
        waitText("No data yet")
    }
}

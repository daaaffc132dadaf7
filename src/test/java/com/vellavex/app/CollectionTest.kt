/*
 * Walks the collection drill-down from brands to that brand's models to the sightings of one
 * model, and checks the order at each level.
 */
package com.vellavex.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Test

class CollectionTest : AppTest() {

    @Test
    fun brandsThenModelsThenSightings() {
        save(
            sighting("Apple", "iPhone 15"),
            sighting("Samsung", "Galaxy S24", DAY, place = "Station"), sighting("Samsung", "Galaxy S24", 3 * DAY, place = "Cafe"),
            sighting("Samsung", "Galaxy A55", 2 * DAY),
        )
        waitText("Samsung")
        // Samsung, with three sightings, is listed above Apple, with one.
        assertTrue(top("Samsung") < top("Apple"))
        rule.onNodeWithText("2 models · 3 sightings").assertExists()
        rule.onNodeWithText("Samsung").performClick()

        waitText("Samsung Galaxy A55")
        // By default S24 (two sightings, the latest a day ago) comes above A55 (one sighting, two
        // days ago).
        assertTrue(top("Samsung Galaxy S24") < top("Samsung Galaxy A55"))
        // Sorting by name puts A55 before S24.
        rule.onNodeWithText("Name").performClick()
        rule.waitForIdle()
        assertTrue(top("Samsung Galaxy A55") < top("Samsung Galaxy S24"))

        rule.onNodeWithText("Samsung Galaxy S24").performClick()
        waitText("Cafe")
        // Station (one day ago) is above Cafe (three days ago), so sightings are newest first.
        assertTrue(top("Station") < top("Cafe"))
        rule.onNodeWithText("Cafe").performClick()
        waitDesc("Edit")
        waitText("Samsung Galaxy S24")
    }
}

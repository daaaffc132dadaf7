/*
 * Covers the detail screen reached through History: showing the place and map, editing, and
 * deleting. Each test saves rows, then open goes to History and taps a row. It waits for the Edit
 * icon, which marks the detail screen.
 */
package com.vellavex.app

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** See, edit and delete a sighting, reached through History. */
class DetailTest : AppTest() {

    /**
     * Used as the marker that the detail screen is showing, since the title text also appears in
     * the History list.
     */
    private fun open(title: String) {
        tab("History").performClick()
        waitText(title)
        rule.onNodeWithText(title).performClick()
        waitDesc("Edit")
    }

    @Test
    fun showsPlaceMapAndOpensMaps() {
        save(sighting("Google", "Pixel 9", lat = 48.8566, lon = 2.3522, place = "Louvre"), sighting("Apple", "iPhone 15", DAY, place = "Station"))
        open("Google Pixel 9")
        waitText("Louvre")
        // Coordinates are shown as "lat, lon".
        rule.onNodeWithText("48.8566, 2.3522").assertExists()
        // Only the sighting with coordinates gets an embedded MapView.
        assertTrue(mapView() != null)
        rule.onNodeWithText("Open in Maps").performScrollTo().performClick()
        // Robolectric records the intent instead of launching another app, so its action and geo
        // scheme can be checked.
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("geo", intent.data!!.scheme)

        rule.onNodeWithContentDescription("Back").performClick()
        waitText("Apple iPhone 15")
        rule.onNodeWithText("Apple iPhone 15").performClick()
        waitText("Station")
        // The Station sighting has no coordinates, so there is no maps link and no map view.
        rule.onNodeWithText("Open in Maps").assertDoesNotExist()
        assertTrue(mapView() == null)
    }

    @Test
    fun editOpensFilledInAndUpdates() {
        save(sighting("Google", "Pixel 9", place = "Louvre"))
        open("Google Pixel 9")
        rule.onNodeWithContentDescription("Edit").performClick()
        waitText("Edit sighting")
        waitText("Louvre")
        // Matches the editable field holding the model, not some other text that also contains
        // "Pixel 9".
        rule.onNode(hasSetTextAction() and hasText("Pixel 9")).performTextReplacement("Pixel 9 Pro")
        rule.onNodeWithText("Update").performClick()
        waitText("Google Pixel 9 Pro")
        // The update is stored asynchronously, so the test polls the repository rather than
        // reading it once.
        waitUntil { stored().single().model == "Pixel 9 Pro" }
        // Editing the model leaves the location untouched.
        assertEquals("Louvre", stored().single().location)
    }

    @Test
    fun deleteAsksFirst() {
        save(sighting("Google", "Pixel 9"))
        open("Google Pixel 9")
        rule.onNodeWithContentDescription("Delete").performClick()
        waitText("Delete this sighting?")
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Delete this sighting?").assertDoesNotExist()
        // Cancel closes the dialog and keeps the row.
        assertEquals(1, stored().size)

        rule.onNodeWithContentDescription("Delete").performClick()
        // With the dialog open, the only node with the text "Delete" is its confirm button; the
        // toolbar icon is matched by content description instead.
        rule.onNodeWithText("Delete").performClick()
        waitText("Nothing logged yet")
        assertTrue(stored().isEmpty())
    }
}

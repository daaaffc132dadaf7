/*
 * Checks that the map shows a marker for each located sighting, that tapping a marker opens its
 * detail, and that the card's History button switches to the History tab.
 */
package com.vellavex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.osmdroid.views.overlay.Marker

class MapTest : AppTest() {

    @Test
    fun markersOpenDetailAndShortcutShowsHistory() {
        save(
            sighting("Google", "Pixel 9", lat = 48.8566, lon = 2.3522, place = "Louvre"),
            sighting("Apple", "iPhone 15", DAY, lat = 51.5072, lon = -0.1276, place = "Soho"),
            sighting("Nokia", "3310", 2 * DAY),
        )
        tab("Map").performClick()
        // Two of the three sightings have coordinates; the Nokia has none.
        waitText("2 sightings on the map · 1 without coordinates")
        val map = mapView()!!
        val markers = map.overlays.filterIsInstance<Marker>()
        // Titles are compared as a set because marker order is not checked.
        assertEquals(setOf("Google Pixel 9", "Apple iPhone 15"), markers.map { it.title }.toSet())

        // A tap where the marker is drawn, as the map hands it on.
        val marker = markers.first { it.title == "Google Pixel 9" }
        rule.runOnUiThread {
            // Draws once into an offscreen bitmap so the map has a projection for its size before
            // a point is turned into pixels.
            map.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)))
            val p = map.projection.toPixels(marker.position, null)
            // Ten pixels above the point lands inside the icon, which is anchored at its bottom
            // and drawn above the location.
            val up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat() - 10, 0)
            // The tap goes straight to the overlay manager, as the map would pass on a confirmed
            // single tap.
            map.overlayManager.onSingleTapConfirmed(up, map)
        }
        waitText("Louvre")
        rule.onNodeWithText("Open in Maps").assertExists()

        rule.onNodeWithContentDescription("Back").performClick()
        waitText("2 sightings on the map", substring = true)
        // Selects the card's History button, which is clickable but not selectable, instead of the
        // History tab.
        rule.onNode(hasText("History") and hasClickAction() and !isSelectable()).performClick()
        waitText("Nokia 3310")
        // The shortcut also marks the tab as selected.
        tab("History").assertIsSelected()
    }
}

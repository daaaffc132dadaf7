package com.vellavex.app

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.vellavex.app.data.Sighting
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.osmdroid.views.MapView
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Test helper: the app started from MainActivity, with rows saved through its own repository. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    val app: VellaVexApplication get() = rule.activity.application as VellaVexApplication

    val now = System.currentTimeMillis()

    fun sighting(brand: String, model: String, ago: Long = 0, lat: Double? = null, lon: Double? = null, place: String = "Main St") =
        Sighting(brand = brand, model = model, location = place, latitude = lat, longitude = lon, timestamp = now - ago)

    /**
     * Waits for the ViewModel's first (seeding) sync, which runs on the main thread: blocking
     * that thread on the repository while the sync holds its lock would never end.
     */
    fun seeded() = waitUntil { app.getSharedPreferences("vellavex_prefs", 0).getBoolean("achievements_seeded", false) }

    fun save(vararg s: Sighting) {
        seeded()
        runBlocking { s.forEach { app.repository.save(it) } }
    }

    fun stored(): List<Sighting> = runBlocking { app.repository.sightings.first() }

    fun waitText(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitDesc(desc: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithContentDescription(desc).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000, condition)

    /** Logs a sighting as a user would: the add button, (the place found), brand, model, Save. */
    fun addViaUi(brand: String, model: String, place: String? = null) {
        rule.onNodeWithContentDescription("Add sighting").performClick()
        waitText("New sighting")
        place?.let { waitText(it) }
        rule.onNodeWithText("Brand").performTextInput(brand)
        rule.onNodeWithText("Model").performTextInput(model)
        rule.onNodeWithText("Save").performClick()
    }

    /** Where a node is on screen, to check the order of a list. */
    fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** The osmdroid map in the activity's views, if one shows. */
    fun mapView(): MapView? {
        fun find(v: View): MapView? = v as? MapView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        rule.waitForIdle()
        return find(rule.activity.window.decorView)
    }

    /** A bottom bar tab (selectable, unlike a title or button with the same text). */
    fun tab(label: String): SemanticsNodeInteraction = rule.onNode(hasText(label) and isSelectable())

    companion object {
        const val DAY = 86_400_000L
    }
}

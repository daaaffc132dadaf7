/*
 * Shows every sighting that has both coordinates as a marker on an osmdroid map, with a card
 * floating over the top that counts located and unlocated sightings and offers a shortcut to
 * History. The factory builds the MapView once. The update block runs again whenever the list
 * changes. Each time it drops the old markers, adds one per located sighting, and re-centres on
 * the first located one. A tapped marker passes its sighting's id to onOpen. The card's button
 * calls onJumpToHistory, and onRelease detaches the map when the view leaves the composition.
 */
package com.vellavex.app.ui.map

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.plural
import com.vellavex.app.domain.title
import com.vellavex.app.ui.components.BrandLogos
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** The sightings that have coordinates as markers; a marker opens its sighting. */
@Composable
fun MapScreen(sightings: List<Sighting>?, onOpen: (Long) -> Unit, onJumpToHistory: () -> Unit) {
    // A null list, such as before data arrives, is treated as empty, so the card reads zero on the
    // map and zero without coordinates.
    val all = sightings.orEmpty()
    // A sighting needs both values to count as located; one with only a latitude is counted among
    // those without coordinates.
    val located = all.filter { it.latitude != null && it.longitude != null }
    // The Box stacks the card on top of the full-screen map.
    Box(Modifier.fillMaxSize()) {
        AndroidView(
            factory = { ctx ->
                MapView(ctx).apply {
                    // The factory runs only once per view, so this starting zoom is not reapplied
                    // when the list changes.
                    setMultiTouchControls(true)
                    controller.setZoom(3.0)
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { map ->
                map.overlays.removeAll { it is Marker }
                located.forEach { s ->
                    map.overlays.add(Marker(map).apply {
                        // Both values are non-null here because of the filter on located.
                        position = GeoPoint(s.latitude!!, s.longitude!!)
                        // MapTest expects brand and model here, for example "Google Pixel 9".
                        title = title(s)
                        // Centre horizontally and bottom vertically, so the foot of the icon sits
                        // on the point and the icon is drawn above it.
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                        // When no logo bitmap is returned, the marker keeps osmdroid's default
                        // icon.
                        BrandLogos.bitmap(map.context, s.brand)?.let { icon = BitmapDrawable(map.resources, it) }
                        // Returning true marks the tap as handled, so it is not passed on to other
                        // overlays.
                        setOnMarkerClickListener { _, _ -> onOpen(s.id); true }
                    })
                }
                // The newest located sighting (the list is newest first) is where the map opens.
                located.firstOrNull()?.let { map.controller.setCenter(GeoPoint(it.latitude!!, it.longitude!!)) }
                map.invalidate()
            },
            onRelease = { it.onDetach() },
        )
        // Status bar padding keeps the card below the system bar.
        Surface(
            Modifier.statusBarsPadding().padding(12.dp).fillMaxWidth().align(Alignment.TopCenter),
            shape = MaterialTheme.shapes.large,
            tonalElevation = 3.dp,
            shadowElevation = 3.dp,
        ) {
            // The text takes the remaining width (weight 1f), which pushes the button to the end
            // of the row.
            Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // With three sightings of which two have coordinates, this reads "2 sightings on
                // the map · 1 without coordinates".
                Text(
                    "${plural(located.size, "sighting")} on the map · ${all.size - located.size} without coordinates",
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // This button is clickable but not selectable, which is how MapTest tells it apart
                // from the History tab.
                TextButton(onClick = onJumpToHistory) { Text("History") }
            }
        }
    }
}

/*
 * Embeds an osmdroid MapView in Compose. The factory creates it once with the starting zoom, and
 * each update recentres it and replaces its overlays with one marker at the point.
 */
package com.vellavex.app.ui.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** A small map centred on the point, with one marker on it. */
@Composable
internal fun LiveMap(lat: Double, lon: Double, startZoom: Double) {
    AndroidView(
        factory = { ctx ->
            MapView(ctx).apply {
                setMultiTouchControls(true)
                // Zoom is set only in the factory, so a later change to startZoom does not rezoom
                // a map that is already shown.
                controller.setZoom(startZoom)
            }
        },
        modifier = Modifier.fillMaxWidth().height(180.dp).clip(MaterialTheme.shapes.medium),
        update = { map ->
            val point = GeoPoint(lat, lon)
            map.controller.setCenter(point)
            map.overlays.clear()
            map.overlays.add(Marker(map).apply {
                position = point
                // The marker is anchored at its bottom centre, so the pin's tip sits on the point.
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            })
            map.invalidate()
        },
        onRelease = { it.onDetach() },
    )
}

/*
 * Draws one labelled bar of a chart. The label and its count sit on a row above a rounded track
 * tinted with a faint copy of the colour, and a solid bar fills a share of that track's width.
 */
package com.vellavex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** A label and its count over a bar whose length is count against [max]. */
@Composable
fun BarRow(label: String, count: Int, max: Int, color: Color) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row {
            // The label takes the leftover width and truncates, so it never pushes the count out.
            Text(label, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("$count", fontWeight = FontWeight.Medium)
        }
        Box(
            Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(50)).background(color.copy(alpha = 0.18f)),
        ) {
            // The fill is count over max, clamped to 0..1, and max is raised to at least 1 to
            // avoid dividing by zero. For example, 5 of 20 fills 25%, and a count above max fills
            // the whole track.
            Box(
                Modifier.fillMaxHeight()
                    .fillMaxWidth((count.toFloat() / max.coerceAtLeast(1)).coerceIn(0f, 1f))
                    .clip(RoundedCornerShape(50)).background(color),
            )
        }
    }
}

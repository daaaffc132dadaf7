/*
 * Builds a scrollable statistics screen from a possibly null list of sightings. It shows three
 * count tiles, top-five brand and model bar lists, a daily or monthly time chart, and a stacked
 * brand composition bar with a legend. The domain helpers topBrands, topModels, perDay and
 * perMonth do the aggregation, and their results are remembered and keyed on the input so they
 * recompute only when it changes. Tile and TimeChart are private helpers that StatsScreen draws.
 * The only screen-local state is the saveable time mode and TimeChart's appear flag, which drives
 * a grow-in animation.
 */
package com.vellavex.app.ui.stats

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.CountItem
import com.vellavex.app.domain.perDay
import com.vellavex.app.domain.perMonth
import com.vellavex.app.domain.topBrands
import com.vellavex.app.domain.topModels
import com.vellavex.app.ui.components.BarRow
import com.vellavex.app.ui.components.EmptyState
import com.vellavex.app.ui.components.StatCard
import com.vellavex.app.ui.components.brandAccent

import kotlin.math.roundToInt

@Composable
fun StatsScreen(sightings: List<Sighting>?) {
    // A null list is treated like an empty one, so both cases reach the empty state below.
    val all = sightings.orEmpty()
    // rememberSaveable keeps the chosen chip across configuration changes, not just
    // recompositions.
    var timeMode by rememberSaveable { mutableStateOf(0) } // 0 = daily (30d), 1 = monthly
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Statistics", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.ExtraBold)

        // Returning from the Column lambda skips every section below, so they only run with at
        // least one sighting.
        if (all.isEmpty()) {
            EmptyState(Icons.Rounded.BarChart, "No data yet", "Log a few sightings and your stats will appear here.")
            return@Column
        }

        // Both aggregations are keyed on the list and recompute only when it changes, not on every
        // recomposition or chip toggle.
        val brands = remember(all) { topBrands(all) }
        val models = remember(all) { topModels(all) }

        // Top-line numbers
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Equal weights give the three tiles the same width.
            Tile("Sightings", all.size, Modifier.weight(1f))
            Tile("Brands", brands.size, Modifier.weight(1f))
            Tile("Models", models.size, Modifier.weight(1f))
        }

        StatCard("Most spotted brands") {
            // Every bar gets the first entry's count as its reference value, so its length is
            // measured against that leading entry.
            brands.take(5).forEach { BarRow(it.label, it.count, brands.first().count, brandAccent(it.label)) }
        }

        StatCard("Most spotted models") {
            models.take(5).forEach { BarRow(it.label, it.count, models.first().count, MaterialTheme.colorScheme.primary) }
        }

        StatCard("Sightings over time") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                FilterChip(selected = timeMode == 0, onClick = { timeMode = 0 }, label = { Text("Daily") })
                FilterChip(selected = timeMode == 1, onClick = { timeMode = 1 }, label = { Text("Monthly") })
            }
            // Keyed on both the list and the mode, so toggling a chip swaps between 30 daily
            // buckets and 12 monthly buckets.
            val data = remember(all, timeMode) {
                if (timeMode == 0) perDay(all, 30) else perMonth(all, 12)
            }
            // Sums the bucket counts rather than using all.size, so the figure reflects only what
            // the selected buckets hold.
            val total = data.sumOf { it.count }
            Text(
                "$total in this period",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            TimeChart(data)
        }

        StatCard("Breakdown by brand") {
            val total = all.size
            val top = brands.take(6)
            // With nine brands, the first six are kept and the last three are summed into one
            // Other segment; with six or fewer, other is 0 and no Other entry is added.
            val other = brands.drop(6).sumOf { it.count }
            val segments = top + if (other > 0) listOf(CountItem("Other", other)) else emptyList()
            val otherColor = MaterialTheme.colorScheme.outline
            // stacked composition bar
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(14.dp)
                    .clip(CircleShape)
            ) {
                // Each segment's weight is its count, so widths are shares of the summed counts;
                // counts 3 and 1 give 75% and 25% of the bar.
                segments.forEach { s ->
                    Box(
                        Modifier
                            .weight(s.count.toFloat())
                            .fillMaxHeight()
                            .background(if (s.label == "Other") otherColor else brandAccent(s.label))
                    )
                }
            }
            segments.forEach { s ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(10.dp).clip(CircleShape).background(if (s.label == "Other") otherColor else brandAccent(s.label)))
                    Spacer(Modifier.width(10.dp))
                    Text(s.label, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        "${s.count} · ${(s.count * 100f / total).roundToInt()}%",
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Shows a number above a label, centred in a primary-container card; the caller's modifier
 * supplies the row weight.
 */
@Composable
private fun Tile(label: String, value: Int, modifier: Modifier) {
    Card(
        modifier,
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("$value", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
            Text(label, style = MaterialTheme.typography.labelMedium)
        }
    }
}

@Composable
private fun TimeChart(data: List<CountItem>) {
    // Floors the scale at 1 so the division below stays defined; empty data or all-zero counts
    // also give 1.
    val max = data.maxOfOrNull { it.count } ?.coerceAtLeast(1) ?: 1
    var appear by remember { mutableStateOf(false) }
    // appear starts false and turns true after the first composition, so every bar animates from 0
    // up to its target over 600 ms; later data changes animate from the current heights instead.
    LaunchedEffect(Unit) { appear = true }
    val barColor = MaterialTheme.colorScheme.primary
    Row(
        Modifier
            .fillMaxWidth()
            .height(120.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        data.forEach { b ->
            val target = if (b.count == 0) 0.03f else (b.count.toFloat() / max).coerceAtLeast(0.08f)
            val anim by animateFloatAsState(
                targetValue = if (appear) target else 0f,
                animationSpec = tween(600),
                label = "h"
            )
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight(anim.coerceAtLeast(0.001f))
                    .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                    .background(if (b.count == 0) barColor.copy(alpha = 0.18f) else barColor)
            )
        }
    }
    Row(Modifier.fillMaxWidth()) {
        // The first and last bucket labels mark the ends of the range; first() and last() need
        // data to hold at least one bucket.
        Text(data.first().label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.weight(1f))
        Text(data.last().label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

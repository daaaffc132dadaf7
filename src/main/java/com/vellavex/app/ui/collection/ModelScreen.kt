/*
 * Shows one model's record. It regroups all sightings into model entries and picks the one whose
 * key matches the route. It then shows a summary card followed by a card for each sighting.
 * Tapping a sighting passes its id up for the detail route.
 */
package com.vellavex.app.ui.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.Fmt
import com.vellavex.app.domain.plural
import com.vellavex.app.domain.toModelEntries
import com.vellavex.app.ui.achievements.BackNavigationIcon
import com.vellavex.app.ui.components.StatCard
import com.vellavex.app.ui.history.SightingCard

/** One model: when it was first and last spotted, then its sightings, newest first. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModelScreen(modelKey: String, sightings: List<Sighting>?, onBack: () -> Unit, onOpen: (Long) -> Unit) {
    // A linear search over all model entries, redone only when the sightings or key change; it is
    // null when nothing matches or before the first load.
    val entry = remember(sightings, modelKey) { sightings.orEmpty().toModelEntries().firstOrNull { it.key == modelKey } }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(entry?.name ?: "", fontWeight = FontWeight.SemiBold) },
                navigationIcon = { BackNavigationIcon(onBack) },
            )
        },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With no matching entry the list stays empty and the title stays blank.
            if (entry != null) {
                item {
                    // The card's title is the count. The first and last times come from the entry,
                    // not from the cards below.
                    StatCard(plural(entry.count, "sighting")) {
                        Text("First spotted ${Fmt.dateTime(entry.firstSpotted)}")
                        Text("Last spotted ${Fmt.dateTime(entry.lastSpotted)}")
                    }
                }
                // Sighting ids key the rows, and LazyColumn requires them to be unique.
                items(entry.sightings, key = { it.id }) { s -> SightingCard(s, onOpen) }
            }
        }
    }
}

/*
 * Shows the full log of sightings as cards, each of which opens its detail by id. An empty list
 * shows a placeholder, while a null list, before the first load, shows nothing. SightingCard is
 * shared with the model screen, which lists one model's sightings the same way.
 */
package com.vellavex.app.ui.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.History
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.Fmt
import com.vellavex.app.domain.title
import com.vellavex.app.ui.components.EmptyState

/** Every sighting in the order given (the DAO's: newest first). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(sightings: List<Sighting>?, onOpen: (Long) -> Unit) {
    Scaffold(topBar = { TopAppBar(title = { Text("History", fontWeight = FontWeight.SemiBold) }) }) { pad ->
        if (sightings != null && sightings.isEmpty()) {
            // The list is empty but loaded. The placeholder is drawn in the same body as the
            // LazyColumn, which then has no rows, so only the placeholder shows.
            Column(Modifier.padding(pad)) {
                EmptyState(Icons.Rounded.History, "Nothing logged yet", "Your sightings will be listed here.")
            }
        }
        LazyColumn(
            modifier = Modifier.padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Null becomes an empty list, so the first load draws no rows; ids key the rows and
            // must be unique.
            items(sightings.orEmpty(), key = { it.id }) { s -> SightingCard(s, onOpen) }
        }
    }
}

/** One sighting: its full name, place and when; a tap opens it. */
@Composable
internal fun SightingCard(s: Sighting, onOpen: (Long) -> Unit) {
    // The whole card is the tap target, and it reports only the sighting's id.
    Card(Modifier.fillMaxWidth().clickable { onOpen(s.id) }, shape = MaterialTheme.shapes.large) {
        Column(Modifier.padding(16.dp)) {
            // Shows the full name built by title, then the stored place text and the formatted
            // time.
            Text(title(s), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Text(s.location, style = MaterialTheme.typography.bodyMedium)
            Text(
                Fmt.dateTime(s.timestamp),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

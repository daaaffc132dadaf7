/*
 * Lists one brand's models. It groups all sightings into model entries, keeps those whose brandKey
 * matches the route's key, and sorts them by the ModelSort picked with the chips. The chosen sort
 * outlives configuration changes, and the filtered and sorted lists are recomputed only when their
 * inputs change. A tap passes the model's key up so the caller can navigate.
 */
package com.vellavex.app.ui.collection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.Fmt
import com.vellavex.app.domain.ModelSort
import com.vellavex.app.domain.plural
import com.vellavex.app.domain.sortModels
import com.vellavex.app.domain.toModelEntries
import com.vellavex.app.ui.achievements.BackNavigationIcon

/** One brand's models, in the chosen [ModelSort]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrandScreen(brandKey: String, sightings: List<Sighting>?, onBack: () -> Unit, onOpenModel: (String) -> Unit) {
    // rememberSaveable keeps the chosen order across rotation, since an enum can be saved as is;
    // the screen starts on most spotted.
    var sort by rememberSaveable { mutableStateOf(ModelSort.COUNT) }
    // Null sightings count as empty. The whole list is grouped before filtering, so the work grows
    // with all sightings, not just this brand's.
    val models = remember(sightings, brandKey) { sightings.orEmpty().toModelEntries().filter { it.brandKey == brandKey } }
    // Kept apart from models so that changing the sort only re-sorts, without regrouping.
    val sorted = remember(models, sort) { models.sortModels(sort) }
    // The title takes the brand's display spelling from the first model entry, so it is blank
    // while there are none.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(models.firstOrNull()?.brand ?: "", fontWeight = FontWeight.SemiBold) },
                navigationIcon = { BackNavigationIcon(onBack) },
            )
        },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The sort chips are the list's first item, so they scroll away with the models.
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ModelSort.entries.forEach { mode ->
                        FilterChip(selected = sort == mode, onClick = { sort = mode }, label = { Text(mode.label) })
                    }
                }
            }
            // Rows are keyed by model key so they keep their identity when the order changes;
            // LazyColumn requires these keys to be unique.
            items(sorted, key = { it.key }) { m ->
                Card(Modifier.fillMaxWidth().clickable { onOpenModel(m.key) }, shape = MaterialTheme.shapes.large) {
                    Column(Modifier.padding(16.dp)) {
                        Text(m.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                        // Shows the model's sighting count and the date of its newest sighting,
                        // both formatted by helpers.
                        Text(
                            "${plural(m.count, "sighting")} · last ${Fmt.date(m.lastSpotted)}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}

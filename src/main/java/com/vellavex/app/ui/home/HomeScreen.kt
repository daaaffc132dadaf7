/*
 * Home lists the brands the user has spotted. It groups sightings into model entries and those
 * into brand entries, keeping the order toBrandEntries gives. Each brand card shows a logo when
 * one exists, plus its model and sighting counts, and a tap passes the brand key up. The trophy
 * button in the top bar opens achievements.
 */
package com.vellavex.app.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.EmojiEvents
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.plural
import com.vellavex.app.domain.toBrandEntries
import com.vellavex.app.domain.toModelEntries
import com.vellavex.app.ui.components.BrandLogos
import com.vellavex.app.ui.components.EmptyState

/** The collection: every brand spotted, most spotted first. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(sightings: List<Sighting>?, onOpenBrand: (String) -> Unit, onOpenAchievements: () -> Unit) {
    // Recomputed only when the sightings list changes; null is treated as no sightings, so the
    // list of brands starts out empty.
    val brands = remember(sightings) { sightings.orEmpty().toModelEntries().toBrandEntries() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My collection", fontWeight = FontWeight.SemiBold) },
                actions = {
                    IconButton(onClick = onOpenAchievements) { Icon(Icons.Rounded.EmojiEvents, "Achievements") }
                },
            )
        },
    ) { pad ->
        // Null is the first load: nothing to show yet, and not "empty" either.
        if (sightings != null && sightings.isEmpty()) {
            // Drawn in the same body as the LazyColumn, which then has no rows; both sit inside
            // the scaffold's padding.
            Column(Modifier.padding(pad)) {
                EmptyState(Icons.Rounded.PhoneAndroid, "No phones yet", "Tap + to log the first phone you spot.")
            }
        }
        LazyColumn(
            modifier = Modifier.padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Brand keys identify rows and must be unique. The key, not the display name, is what
            // goes to the brand route.
            items(brands, key = { it.key }) { b ->
                Card(Modifier.fillMaxWidth().clickable { onOpenBrand(b.key) }, shape = MaterialTheme.shapes.large) {
                    Row(
                        Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // For a brand with no drawable this emits nothing, so the row adds no gap
                        // and the text starts at the card's edge.
                        BrandLogo(b.brand)
                        Column {
                            Text(b.brand, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                            // Two counts: the brand's distinct models and its total sightings.
                            Text(
                                "${plural(b.models, "model")} · ${plural(b.sightings, "sighting")}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Custom brands have no logo and show without one.
@Composable
private fun BrandLogo(brand: String) {
    // An id of 0 is treated as no logo, since Android never gives a resource the id 0.
    val id = BrandLogos.resId(LocalContext.current, brand)
    // Screen readers hear the brand name followed by "logo"; the image is 40dp square.
    if (id != 0) Image(painterResource(id), "$brand logo", Modifier.size(40.dp))
}

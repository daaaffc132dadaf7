/*
 * Shows one sighting as a scrollable column of cards inside a scaffold whose top bar offers back,
 * edit and delete. The only state this composable holds is the confirm flag, and the three
 * callbacks hand navigation, editing and deletion back to the caller. A null sighting leaves the
 * body empty, while the bar and any open dialog still render. Deletion is a two-step flow: the
 * delete icon only opens a dialog, and onDelete runs only after the user confirms there.
 */
package com.vellavex.app.ui.detail

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.title
import com.vellavex.app.ui.components.StatCard

/** Detail screen for a single sighting, with edit and delete actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(
    sighting: Sighting?,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // Remembered across recompositions; the delete icon sets it, and the confirm button, cancel
    // button and outside-dismiss all reset it.
    var confirm by remember { mutableStateOf(false) }
    // Read here in composable scope, because a composition local can't be read inside the
    // non-composable click lambda that starts the map activity.
    val ctx = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                },
                actions = {
                    IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, "Edit") }
                    IconButton(onClick = { confirm = true }) { Icon(Icons.Default.Delete, "Delete") }
                },
            )
        },
    ) { inner ->
        sighting?.let { s ->
            Column(
                Modifier.padding(inner).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Card(Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.extraLarge,
                    colors = CardDefaults.cardColors(MaterialTheme.colorScheme.primaryContainer)) {
                    Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The icon and tint are chosen per sighting by phoneIcon and accentColor,
                        // and the brand serves as the icon's accessibility description.
                        Icon(phoneIcon(s), s.brand, tint = accentColor(s), modifier = Modifier.size(56.dp))
                        Spacer(Modifier.size(16.dp))
                        Column {
                            Text(title(s), style = MaterialTheme.typography.headlineSmall)
                        }
                    }
                }

                StatCard("Location") {
                    // Coordinates are optional: the map and "Open in Maps" need both.
                    val lat = s.latitude
                    val lon = s.longitude
                    // Latitude and longitude appear only as a pair, but the free-text location
                    // below always renders, even when it is blank.
                    if (lat != null && lon != null) Text("$lat, $lon")
                    Text(s.location, style = MaterialTheme.typography.bodySmall)
                    if (lat != null && lon != null) {
                        LiveMap(lat = lat, lon = lon, startZoom = 16.0)
                        // With lat 51.5, lon -0.12 and a title, this yields
                        // geo:0,0?q=51.5,-0.12(encoded title); Uri.encode escapes spaces and
                        // parentheses in the label, and runCatching swallows whatever
                        // startActivity throws, such as when no app handles geo URIs, so the tap
                        // then does nothing.
                        TextButton(onClick = {
                            val uri = "geo:0,0?q=$lat,$lon(${Uri.encode(title(s))})"
                            runCatching {
                                ctx.startActivity(Intent(Intent.ACTION_VIEW, uri.toUri()))
                            }
                        }) { Text("Open in Maps") }
                    }
                }

                // The date and time helpers format separately, and their results are joined with
                // "at".
                StatCard("Spotted") { Text("${spottedDateISO(s)} at ${spottedTimeISO(s)}") }
                // The notes card is left out entirely when notes are empty or only whitespace.
                if (s.notes.isNotBlank()) StatCard("Notes") { Text(s.notes) }
            }
        }
    }

    // The flag is cleared before onDelete runs, and the message falls back to an empty title
    // because sighting may be null while the dialog is open.
    if (confirm) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            confirmButton = { TextButton({ confirm = false; onDelete() }) { Text("Delete") } },
            dismissButton = { TextButton({ confirm = false }) { Text("Cancel") } },
            title = { Text("Delete this sighting?") },
            text = { Text("“${sighting?.let { title(it) } ?: ""}” will be permanently removed. This can't be undone.") },
        )
    }
}

/*
 * Small shared pieces for the achievements screen: a back arrow button, a progress summary card
 * and a category heading. BackNavigationIcon is public, and the brand and model screens also use
 * it in their top bars.
 */
package com.vellavex.app.ui.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vellavex.app.domain.Category

/**
 * The arrow is auto-mirrored, so it flips in right-to-left layouts; "Back" is its content
 * description.
 */
@Composable
fun BackNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
}

/** How many of the badges are unlocked. */
@Composable
internal fun SummaryCard(done: Int, total: Int) {
    Card(
        Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("$done / $total unlocked", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // The fraction is done over total, so 3 of 12 gives 0.25; a total of zero shows an
            // empty bar instead of dividing by zero.
            LinearProgressIndicator(
                progress = { if (total == 0) 0f else done.toFloat() / total },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
internal fun CategoryHeader(category: Category) {
    // Shows the category's label in the primary colour, with top padding that separates it from
    // the group above.
    Text(
        category.label,
        modifier = Modifier.padding(top = 8.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.SemiBold,
    )
}

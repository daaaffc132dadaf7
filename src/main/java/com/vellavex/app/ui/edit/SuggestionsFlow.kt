/*
 * Lays out one chip per suggestion in a row that wraps, with chips 8 dp apart, and each chip
 * writes its text into the shared model when tapped. As an AnimatedVisibilityScope extension, it
 * can only be called inside AnimatedVisibility content.
 */
package com.vellavex.app.ui.edit

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.SuggestionChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

@Composable
internal fun AnimatedVisibilityScope.SuggestionsFlow(suggestions: List<String>, model: MutableState<String>) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        suggestions.forEach { s ->
            SuggestionChip(
                // Tapping a chip takes the suggestion as the model.
                onClick = remember(model, s) { { model.value = s } },
                label = { SuggestionLabel(s) },
            )
        }
    }
}

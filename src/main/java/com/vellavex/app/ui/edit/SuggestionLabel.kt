package com.vellavex.app.ui.edit

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

@Composable
internal fun SuggestionLabel(text: String) {
    // One line, so a long model name never makes a chip taller than the others.
    Text(text, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/*
 * Shows a calendar icon, an 8 dp gap and the text that Fmt.date returns for the timestamp state,
 * as children of the caller's Row.
 */
package com.vellavex.app.ui.edit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vellavex.app.domain.Fmt

@Composable
internal fun RowScope.DateLabel(timestamp: MutableState<Long>) {
    Icon(Icons.Rounded.CalendarToday, null, Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    // Text is kept to one line, and anything too wide ends in an ellipsis.
    Text(
        text = Fmt.date(timestamp.value),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

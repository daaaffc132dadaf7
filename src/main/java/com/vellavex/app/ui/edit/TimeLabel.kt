/*
 * Shows a clock icon, an 8 dp gap and the text that Fmt.time returns for the timestamp state, as
 * children of the caller's Row.
 */
package com.vellavex.app.ui.edit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellavex.app.domain.Fmt

@Composable
internal fun RowScope.TimeLabel(timestamp: MutableState<Long>) {
    Icon(Icons.Rounded.Schedule, null, Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    // No overflow is set, so text that does not fit on its single line is clipped rather than
    // ellipsized.
    Text(text = Fmt.time(timestamp.value), maxLines = 1)
}

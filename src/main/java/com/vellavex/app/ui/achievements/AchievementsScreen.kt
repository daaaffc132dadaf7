/*
 * Shows the user's achievements as one scrolling list. Sightings are turned into progress entries,
 * and stored unlock records are matched to them by id to supply unlock timestamps. The list shows
 * a summary card first, then a header and cards for each category that has entries. Unlocked cards
 * show an unlock label, and locked cards show an animated progress bar with value and target.
 */
package com.vellavex.app.ui.achievements

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vellavex.app.data.Sighting
import com.vellavex.app.data.UnlockedAchievement
import com.vellavex.app.domain.AchievementProgress
import com.vellavex.app.domain.Achievements
import com.vellavex.app.domain.Category
import com.vellavex.app.domain.Fmt

/**
 * Achievements computed from the sightings by [Achievements], grouped by category.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AchievementsScreen(
    sightings: List<Sighting>?,
    unlocked: List<UnlockedAchievement>,
    onBack: () -> Unit,
) {
    // A null sightings list is evaluated as empty. The remember key means evaluation reruns only
    // when sightings changes, not on every recomposition.
    val progress = remember(sightings) { Achievements.evaluate(sightings ?: emptyList()) }
    // Maps achievement id to unlock time. If two records share an id, associate keeps the later
    // one.
    val unlockedAt = remember(unlocked) { unlocked.associate { it.id to it.unlockedAt } }
    // Counts unlocked entries for the summary. For example, 3 unlocked out of 10 entries gives
    // done = 3 and total = 10.
    val done = progress.count { it.unlocked }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Achievements") },
                navigationIcon = { BackNavigationIcon(onBack) },
            )
        },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The summary is always the first item, even when progress is empty, where it receives
            // 0 and 0.
            item { SummaryCard(done = done, total = progress.size) }

            // Sections follow the declaration order of Category.entries, and within a section the
            // order of progress is kept. Each category filters the full progress list once.
            Category.entries.forEach { cat ->
                val group = progress.filter { it.def.category == cat }
                // A category with no entries gets neither a header nor cards.
                if (group.isNotEmpty()) {
                    // The "header-" prefix keeps header keys apart from achievement ids.
                    // LazyColumn keys must be unique, so a repeated def.id would also fail.
                    item(key = "header-${cat.name}") { CategoryHeader(cat) }
                    items(group, key = { it.def.id }) { p ->
                        AchievementCard(progress = p, unlockedAt = unlockedAt[p.def.id])
                    }
                }
            }
            // Adds space after the last card.
            item { Spacer(Modifier.height(8.dp)) }
        }
    }
}

/**
 * An unlocked card shows the achievement's own icon on a primary badge, the unlock label and a
 * trailing check. A locked card shows a lock icon, dimmed text, a progress bar and a count.
 */
@Composable
private fun AchievementCard(progress: AchievementProgress, unlockedAt: Long?, modifier: Modifier = Modifier) {
    val cs = MaterialTheme.colorScheme
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = cs.surfaceContainerLow),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Icon badge.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(if (progress.unlocked) cs.primary else cs.surfaceVariant),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = if (progress.unlocked) progress.def.icon else Icons.Rounded.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = if (progress.unlocked) cs.onPrimary else cs.onSurfaceVariant,
                )
            }

            // weight(1f) gives the text column the width left between the 48dp badge and the
            // optional check icon. An alpha of 0.85 dims locked entries.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .alpha(if (progress.unlocked) 1f else 0.85f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(progress.def.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                Text(progress.def.description, style = MaterialTheme.typography.bodySmall, color = cs.onSurfaceVariant)

                if (progress.unlocked) {
                    // An unlocked entry with no matching record, so unlockedAt is null, shows
                    // plain "Unlocked" without a date.
                    Text(
                        text = unlockedAt?.let { "Unlocked · ${Fmt.date(it)}" } ?: "Unlocked",
                        style = MaterialTheme.typography.labelMedium,
                        color = cs.primary,
                    )
                } else {
                    Spacer(Modifier.height(4.dp))
                    ProgressBar(progress.fraction)
                    // Shows shownValue against the target, for example "3 / 10".
                    Text(
                        text = "${progress.shownValue} / ${progress.def.target}",
                        style = MaterialTheme.typography.labelMedium,
                        color = cs.onSurfaceVariant,
                    )
                }
            }

            if (progress.unlocked) {
                Icon(Icons.Rounded.CheckCircle, contentDescription = "Unlocked", tint = cs.primary)
            }
        }
    }
}

/**
 * Draws a pill-shaped track with a fill sized to the animated fraction. After the first
 * composition the fill grows from 0 to fraction over 700ms. Later changes to fraction animate from
 * the current width.
 */
@Composable
private fun ProgressBar(fraction: Float) {
    // This flag is remembered only while the bar stays in composition. A card that scrolls out of
    // the lazy list and back starts again at 0 and replays the animation.
    var go by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { go = true } // animate in on first composition
    val animated by animateFloatAsState(
        targetValue = if (go) fraction else 0f,
        animationSpec = tween(durationMillis = 700),
        label = "progress",
    )
    val color = MaterialTheme.colorScheme.primary
    // The track is the primary color at 18% alpha. RoundedCornerShape(50) means a 50% corner
    // radius, which gives rounded pill ends.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(RoundedCornerShape(50))
            .background(color.copy(alpha = 0.18f)),
    ) {
        // fillMaxWidth(animated) sizes the fill relative to the track. An animated value of 0.3
        // fills 30% of the track width.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(animated)
                .clip(RoundedCornerShape(50))
                .background(color),
        )
    }
}

/*
 * Shows a modal dialog announcing newly unlocked achievements, with a confetti animation drawn
 * behind the content. UnlockDialog builds a card whose Box stacks the Confetti canvas under a
 * column. The column holds a spring-scaled trophy medallion, a headline, up to four titles with
 * descriptions, an overflow count and two buttons. Confetti runs its own one-shot two-second
 * progress animation and redraws forty remembered random particles from that value. The caller
 * handles closing and navigation through onDismiss and onViewAll.
 */
package com.vellavex.app.ui.achievements

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.EmojiEvents
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.vellavex.app.domain.AchievementDef
import kotlin.random.Random

/**
 * Celebratory dialog with a confetti burst, shown when achievements unlock.
 */
@Composable
fun UnlockDialog(
    unlocked: List<AchievementDef>,
    onDismiss: () -> Unit,
    onViewAll: () -> Unit
) {
    val cs = MaterialTheme.colorScheme

    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = MaterialTheme.shapes.extraLarge,
            colors = CardDefaults.cardColors(containerColor = cs.surfaceContainerHigh)
        ) {
            Box {
                // Confetti comes first in the Box, so it draws beneath the column. matchParentSize
                // fills the area the column measures without changing the Box's own size.
                Confetti(Modifier.matchParentSize())
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Trophy medallion
                    var shown by remember { mutableStateOf(false) }
                    // The flag starts false and flips on first composition, so animateFloatAsState
                    // runs from 0 to 1 instead of starting at its target. With dampingRatio 0.5
                    // the scale overshoots past 1 before settling, which gives the medallion a
                    // bounce.
                    LaunchedEffect(Unit) { shown = true }
                    val trophyScale by animateFloatAsState(
                        targetValue = if (shown) 1f else 0f,
                        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
                        label = "trophy"
                    )
                    Box(
                        modifier = Modifier
                            .size(88.dp)
                            .scale(trophyScale)
                            .clip(CircleShape)
                            .background(cs.primary),
                        contentAlignment = Alignment.Center
                    ) {
                        // Exactly one achievement shows its own icon. An empty list or several
                        // achievements fall back to the generic trophy, and the headline below
                        // then reads, for example, "0 achievements unlocked!".
                        val icon = if (unlocked.size == 1) unlocked[0].icon else Icons.Rounded.EmojiEvents
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(44.dp),
                            tint = cs.onPrimary
                        )
                    }
                    Text(
                        text = if (unlocked.size == 1) "Achievement unlocked!"
                        else "${unlocked.size} achievements unlocked!",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    // Only the first four entries are listed, and the check below reports the
                    // rest. For example, seven unlocked shows four entries followed by "+ 3 more".
                    unlocked.take(4).forEach { a ->
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            Text(
                                text = a.title,
                                style = MaterialTheme.typography.titleMedium,
                                color = cs.primary,
                                fontWeight = FontWeight.SemiBold
                            )
                            Text(
                                text = a.description,
                                style = MaterialTheme.typography.bodySmall,
                                color = cs.onSurfaceVariant,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    if (unlocked.size > 4) {
                        Text(
                            text = "+ ${unlocked.size - 4} more",
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                    Spacer(Modifier.height(4.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // "Later" shares the callback used for back presses and outside taps, so
                        // every close path behaves the same.
                        OutlinedButton(onClick = onDismiss) { Text("Later") }
                        Button(onClick = onViewAll) { Text("View all") }
                    }
                }
            }
        }
    }
}

@Composable
private fun Confetti(modifier: Modifier) {
    // The Animatable is remembered and driven from a LaunchedEffect keyed on Unit. The 0-to-1 run
    // happens once when the confetti enters composition and does not restart on recomposition.
    val t = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        t.animateTo(1f, animationSpec = tween(2000, easing = LinearOutSlowInEasing))
    }
    val cs = MaterialTheme.colorScheme
    // colorIdx comes from nextInt(5) and indexes this list, so the list must keep at least five
    // entries.
    val colors = listOf(cs.primary, cs.tertiary, cs.secondary, Color(0xFFFFC857), Color(0xFFEF6F6C))
    // Random particle seeds persisted across recompositions
    val particles = remember {
        // Positions are fractions of the canvas size: x0 in [0,1), vx in [-0.15,0.15) and vy in
        // [0,0.25). Radius r is 2 to 5 dp.
        List(40) {
            Particle(
                x0 = Random.nextFloat(),
                vx = Random.nextFloat() * 0.3f - 0.15f,
                vy = 0.25f * Random.nextFloat(),
                r = Random.nextFloat() * 3.0f + 2.0f,
                colorIdx = Random.nextInt(5)
            )
        }
    }
    Canvas(modifier = modifier) {
        // t.value is read inside the draw lambda, so each animation frame triggers a redraw of the
        // canvas rather than a recomposition.
        val progress = t.value
        particles.forEach { p ->
            val cx = size.width * (p.x0 + p.vx * progress)
            // Each particle starts at 10% of the height, drifts linearly by vy and falls by
            // 0.7·progress², like gravity. At progress 1 with vy 0.2 it reaches 0.2 + 0.1 + 0.7 =
            // 1.0, the bottom edge. Horizontally, x0 0.95 with vx 0.1 ends at 1.05, past the right
            // edge.
            val cy = size.height * (p.vy * progress + 0.1f + 0.7f * progress * progress)
            // Alpha fades linearly from 1 to fully transparent as progress reaches 1. coerceIn
            // keeps it within the valid 0–1 range.
            drawCircle(
                color = colors[p.colorIdx].copy(alpha = (1f - progress).coerceIn(0f, 1f)),
                radius = p.r.dp.toPx(),
                center = Offset(cx, cy)
            )
        }
    }
}

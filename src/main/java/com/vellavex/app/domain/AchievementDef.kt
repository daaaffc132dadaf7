package com.vellavex.app.domain

import androidx.compose.ui.graphics.vector.ImageVector

/** Static description of one badge. [metric]/[target] define how it unlocks. */
data class AchievementDef(
    val id: String,
    val title: String,
    val description: String,
    val category: Category,
    val icon: ImageVector,
    val metric: Metric,
    val target: Int,
)

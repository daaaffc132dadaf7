package com.vellavex.app.domain

/** An [AchievementDef] paired with the user's current [value] for its metric. */
data class AchievementProgress(val def: AchievementDef, val value: Int) {
    /**
     * Reaching the target exactly unlocks, e.g. a value of 10 against target 10.
     */
    val unlocked: Boolean get() = value >= def.target
    /** Value shown in "x / target"; never exceeds the target. */
    val shownValue: Int get() = value.coerceAtMost(def.target)
    /** Progress in 0f..1f. */
    val fraction: Float get() = (value.toFloat() / def.target).coerceIn(0f, 1f)
}

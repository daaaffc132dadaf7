package com.vellavex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Persisted "this achievement has been earned" marker, so each unlock is granted once. */
@Entity(tableName = "unlocked_achievements")
data class UnlockedAchievement(
    @PrimaryKey val id: String,
    val unlockedAt: Long,
)

/*
 * One row of the sightings table; an id of 0 lets Room assign a new key, and coordinates may be
 * null.
 */
package com.vellavex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sightings")
data class Sighting(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val brand: String,
    val model: String,
    val location: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val timestamp: Long,
    val notes: String = ""
)

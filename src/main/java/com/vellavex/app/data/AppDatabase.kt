/*
 * Room database over three tables (sightings, unlocked achievements and custom brands), reached
 * through one DAO.
 */
package com.vellavex.app.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Sighting::class, UnlockedAchievement::class, CustomBrand::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): SightingDao

    companion object {
        /**
         * Each call opens a new instance on the file vellavex.db.
         */
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "vellavex.db").build()
    }
}

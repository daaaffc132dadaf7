/*
 * Gives Room access to three tables: sightings, unlocked achievements and custom brands. Queries
 * that return Flow emit again whenever their table changes, while suspend ones return a single
 * snapshot.
 */
package com.vellavex.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SightingDao {
    /**
     * Sorting by id descending breaks timestamp ties, so rows with equal times keep a fixed order.
     */
    @Query("SELECT * FROM sightings ORDER BY timestamp DESC, id DESC")
    fun observeAll(): Flow<List<Sighting>>

    /**
     * Emits null while no row has this id, for example after a delete.
     */
    @Query("SELECT * FROM sightings WHERE id = :id")
    fun observe(id: Long): Flow<Sighting?>

    @Query("SELECT * FROM sightings")
    suspend fun getAll(): List<Sighting>

    @Query("SELECT * FROM sightings WHERE id = :id")
    suspend fun get(id: Long): Sighting?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(sighting: Sighting)

    @Query("DELETE FROM sightings WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("SELECT * FROM unlocked_achievements")
    fun observeUnlocked(): Flow<List<UnlockedAchievement>>

    @Query("SELECT id FROM unlocked_achievements")
    suspend fun getUnlockedIds(): List<String>

    /**
     * IGNORE turns a repeated unlock of the same id into a no-op and keeps the row already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertUnlocked(unlocked: UnlockedAchievement)

    @Query("DELETE FROM unlocked_achievements WHERE id = :id")
    suspend fun deleteUnlocked(id: String)

    @Query("SELECT name FROM custom_brands ORDER BY name")
    fun observeCustomBrands(): Flow<List<String>>

    /**
     * IGNORE leaves an existing row in place when an insert conflicts with its key.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertBrand(brand: CustomBrand)
}

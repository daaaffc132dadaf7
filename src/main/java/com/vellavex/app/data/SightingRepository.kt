package com.vellavex.app.data

import android.content.SharedPreferences
import com.vellavex.app.domain.AchievementDef
import com.vellavex.app.domain.Achievements
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SightingRepository(
    private val dao: SightingDao,
    private val prefs: SharedPreferences,
) {
    val sightings: Flow<List<Sighting>> = dao.observeAll()
    val customBrands: Flow<List<String>> = dao.observeCustomBrands()
    val unlocked: Flow<List<UnlockedAchievement>> = dao.observeUnlocked()

    fun observe(id: Long): Flow<Sighting?> = dao.observe(id)

    suspend fun get(id: Long): Sighting? = dao.get(id)

    /** Save a sighting, remember its brand if it's not a built-in, and sync achievements. */
    suspend fun save(sighting: Sighting): List<AchievementDef> {
        dao.upsert(sighting)
        // Built-in brands match ignoring case. Only names outside that list are stored as custom
        // brands.
        if (Brands.ALL.none { it.equals(sighting.brand, ignoreCase = true) }) {
            dao.insertBrand(CustomBrand(sighting.brand))
        }
        return syncAchievements()
    }

    suspend fun delete(id: Long) {
        dao.delete(id)
        // The returned unlocks are discarded. This call keeps the stored achievements in line with
        // the remaining sightings.
        syncAchievements()
    }

    private val achievementLock = Mutex()

    /**
     * Re-evaluate all achievements and persist the newly unlocked ones.
     * Returns only unlocks earned by THIS call.
     * The very first run only seeds existing progress — nothing is returned.
     * Serialised through a mutex so concurrent calls don't interleave.
     */
    suspend fun syncAchievements(): List<AchievementDef> = achievementLock.withLock {
        val achievements = Achievements.evaluate(dao.getAll())
        val nowUnlocked = achievements.filter { it.unlocked }.map { it.def }

        val earnedIds = nowUnlocked.map { it.id }.toSet()
        val storedIds = dao.getUnlockedIds().toSet()
        val newlyUnlocked = nowUnlocked.filter { it.id !in storedIds }

        // Every achievement unlocked in the same call gets the same timestamp.
        val now = System.currentTimeMillis()
        newlyUnlocked.forEach { dao.insertUnlocked(UnlockedAchievement(it.id, now)) }

        // Revoke stored achievements that are no longer earned (e.g. after deleting sightings).
        (storedIds - earnedIds).forEach { dao.deleteUnlocked(it) }

        // The flag is read only after the inserts, so a failure before this point leaves the next
        // call still treated as the seeding run.
        val firstRun = !prefs.getBoolean(KEY_SEEDED, false)
        if (firstRun) prefs.edit().putBoolean(KEY_SEEDED, true).apply()

        // Every earned achievement was still stored above, so the first run records existing
        // progress silently. Later calls then report only genuine new unlocks.
        if (firstRun) emptyList() else newlyUnlocked
    }

    private companion object {
        const val KEY_SEEDED = "achievements_seeded"
    }
}

/*
 * Exposes the repository's sightings, custom brands and unlocked achievements as state flows tied
 * to the ViewModel scope, and passes lookups, saves and deletes through to the repository. A save
 * reports any achievements it newly unlocked on a shared event flow, then runs the caller's
 * callback. Achievement sync starts once, when the ViewModel is created.
 */
package com.vellavex.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellavex.app.data.Sighting
import com.vellavex.app.data.SightingRepository
import com.vellavex.app.data.UnlockedAchievement
import com.vellavex.app.domain.AchievementDef
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(private val repo: SightingRepository) : ViewModel() {
    /**
     * A null start value means nothing has loaded yet, unlike an empty list. The upstream stops
     * five seconds after the last collector leaves.
     */
    val sightings: StateFlow<List<Sighting>?> =
        repo.sightings.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    val customBrands: StateFlow<List<String>> =
        repo.customBrands.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val unlocked: StateFlow<List<UnlockedAchievement>> =
        repo.unlocked.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Achievements freshly unlocked by the latest save. */
    private val _unlockEvents = MutableSharedFlow<List<AchievementDef>>(extraBufferCapacity = 8)
    /**
     * Replay is zero, so lists emitted while nothing collects are dropped. Up to eight lists can
     * queue for slow collectors before emit suspends.
     */
    val unlockEvents: SharedFlow<List<AchievementDef>> = _unlockEvents.asSharedFlow()

    init {
        viewModelScope.launch { repo.syncAchievements() }
    }

    fun observe(id: Long): Flow<Sighting?> = repo.observe(id)

    suspend fun get(id: Long): Sighting? = repo.get(id)

    fun save(sighting: Sighting, onDone: () -> Unit) {
        viewModelScope.launch {
            val newly = repo.save(sighting)
            // Nothing is emitted for an empty result, and onDone waits until the emit returns.
            if (newly.isNotEmpty()) _unlockEvents.emit(newly)
            onDone()
        }
    }

    fun delete(id: Long) {
        viewModelScope.launch { repo.delete(id) }
    }
}

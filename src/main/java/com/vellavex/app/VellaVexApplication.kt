/*
 * Holds one app-wide repository, built on first access from the Room DAO and a private preferences
 * file, and at process start sets up osmdroid's user agent and a tile cache under internal
 * storage.
 */
package com.vellavex.app

import android.app.Application
import com.vellavex.app.data.AppDatabase
import com.vellavex.app.data.SightingRepository
import org.osmdroid.config.Configuration
import java.io.File

class VellaVexApplication : Application() {

    val repository: SightingRepository by lazy {
        SightingRepository(
            AppDatabase.build(this).dao(),
            getSharedPreferences("vellavex_prefs", MODE_PRIVATE)
        )
    }

    override fun onCreate() {
        super.onCreate()
        // osmdroid configuration
        Configuration.getInstance().apply {
            load(this@VellaVexApplication, getSharedPreferences("osmdroid", MODE_PRIVATE))
            userAgentValue = packageName
            val base = File(filesDir, "osmdroid")
            osmdroidBasePath = base
            osmdroidTileCache = File(base, "tiles")
            // Once the tile cache grows past 200 MB, osmdroid trims it back down to 150 MB.
            tileFileSystemCacheMaxBytes = 200L * 1024 * 1024  // 200 MB
            tileFileSystemCacheTrimBytes = 150L * 1024 * 1024
        }
    }
}

package com.vellavex.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.vellavex.app.domain.logoResourceName

/**
 * Caches brand logo drawable resource ids, looked up by name, and the bitmaps
 * decoded from them.
 */
internal object BrandLogos {
    private val ids = HashMap<String, Int>()
    private val bitmaps = HashMap<Int, Bitmap>()

    /**
     * Both maps are plain HashMaps guarded by this lock; bitmap re-enters it through resId.
     */
    @Synchronized
    fun resId(context: Context, brand: String): Int {
        val name = logoResourceName(brand)
        if (name.isEmpty()) return 0
        // getIdentifier returns 0 for a missing resource; that 0 is cached too, so the failed
        // lookup isn't repeated.
        return ids.getOrPut(name) { context.resources.getIdentifier(name, "drawable", context.packageName) }
    }

    /** Null when the brand has no logo resource or it can't be decoded as a bitmap. */
    @Synchronized
    fun bitmap(context: Context, brand: String): Bitmap? {
        val id = resId(context, brand).takeIf { it != 0 } ?: return null
        return bitmaps.getOrPut(id) { BitmapFactory.decodeResource(context.resources, id) }
    }
}

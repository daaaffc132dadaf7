package com.vellavex.app.ui.collection

import android.util.Base64

/**
 * Encodes arbitrary keys into URL-safe navigation route segments and back.
 */
object RouteKey {
    // URL-safe, unpadded, no line wraps.
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    /**
     * No '+', '/', '=' or line breaks, so the result fits one route segment: "ab" becomes "YWI".
     */
    fun encode(key: String): String =
        Base64.encodeToString(key.toByteArray(Charsets.UTF_8), FLAGS)

    /** Malformed input decodes to an empty string. */
    fun decode(route: String): String =
        try {
            // Bytes that aren't valid UTF-8 become replacement characters rather than throwing.
            String(Base64.decode(route, FLAGS), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            ""
        }
}

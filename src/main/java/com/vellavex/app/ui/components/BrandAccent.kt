package com.vellavex.app.ui.components

import androidx.compose.ui.graphics.Color
import com.vellavex.app.domain.brandKey

/** A brand's colour: its hue comes from the brand's key, so it is the same on every call. */
fun brandAccent(label: String): Color =
    Color.hsv(((brandKey(label).hashCode() and 0x7fffffff) % 360).toFloat(), 0.6f, 0.75f)

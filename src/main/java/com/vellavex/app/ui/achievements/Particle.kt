/*
 * Immutable value holder whose five properties are fixed at construction.
 */
package com.vellavex.app.ui.achievements

internal class Particle(
    val x0: Float,
    val vx: Float,
    val vy: Float,
    val r: Float,
    val colorIdx: Int,
)

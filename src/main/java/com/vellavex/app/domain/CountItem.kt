/*
 * Pairs a text label with an integer count.
 */
package com.vellavex.app.domain

data class CountItem(val label: String, val count: Int)

package com.vellavex.app.domain

/** Orders for a brand's models; each constant carries the text of its choice. */
enum class ModelSort(val label: String) {
    COUNT("Most spotted"),
    NAME("Name"),
    RECENT("Recent")
}

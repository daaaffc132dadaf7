/*
 * Formats epoch-millisecond timestamps as localized medium dates, short times, or both joined by a
 * middle dot, in the device's current zone.
 */
package com.vellavex.app.domain

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

object Fmt {
    // The device's current zone, read on each call as Achievements does.
    private val zone: ZoneId get() = ZoneId.systemDefault()

    /**
     * Formatters are immutable and reusable, so only the zone is looked up on each call.
     */
    private val dateF = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    private val timeF = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    fun date(ts: Long): String = dateF.format(Instant.ofEpochMilli(ts).atZone(zone))
    fun time(ts: Long): String = timeF.format(Instant.ofEpochMilli(ts).atZone(zone))
    fun dateTime(ts: Long): String = "${date(ts)} · ${time(ts)}"
}

/*
 * Holds one GMT date-time split into calendar fields, plus a raw timestamp, and can be serialized
 * with kotlinx.serialization. Ordering looks only at the timestamp, while equality and hashing
 * check every field.
 */
package com.zalvezo.network.data

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay
import kotlinx.serialization.Serializable

@Serializable
internal class LocalGMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    private val dayOfWeek: WeekDay,
    val dayOfMonth: Int,
    private val dayOfYear: Int,
    val month: Month,
    val year: Int,
    private val timestamp: Long,
) : Comparable<LocalGMTDate> {
    /**
     * Only the timestamp decides order, so the calendar fields never affect sorting.
     */
    override fun compareTo(other: LocalGMTDate): Int = timestamp.compareTo(other.timestamp)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalGMTDate) return false
        // Equal only when all nine fields match, the timestamp included.
        return seconds == other.seconds &&
            minutes == other.minutes &&
            hours == other.hours &&
            dayOfWeek == other.dayOfWeek &&
            dayOfMonth == other.dayOfMonth &&
            dayOfYear == other.dayOfYear &&
            month == other.month &&
            year == other.year &&
            timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        // Folds the same nine fields as equals with multiplier 31, so equal objects hash alike.
        var result = seconds
        result = 31 * result + minutes
        result = 31 * result + hours
        result = 31 * result + dayOfWeek.hashCode()
        result = 31 * result + dayOfMonth
        result = 31 * result + dayOfYear
        result = 31 * result + month.hashCode()
        result = 31 * result + year
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String =
        "LocalGMTDate(seconds=$seconds, minutes=$minutes, hours=$hours, dayOfWeek=$dayOfWeek, " +
            "dayOfMonth=$dayOfMonth, dayOfYear=$dayOfYear, month=$month, year=$year, timestamp=$timestamp)"
}

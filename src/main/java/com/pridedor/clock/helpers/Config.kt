/*
 * Read-only view of the clock's settings file in which each getter reads afresh; unset values fall
 * back to 60 seconds and 10 minutes.
 */
package com.pridedor.clock.helpers

import android.content.Context

/**
 * The clock's settings.
 */
class Config(context: Context) {
    private val prefs = context.getSharedPreferences("clock_prefs", Context.MODE_PRIVATE)

    /** How long a ringing alarm stays up on a locked screen. */
    val alarmDurationSeconds: Int
        get() = prefs.getInt("alarm_duration_seconds", 60)

    val snoozeMinutes: Int
        get() = prefs.getInt("snooze_minutes", 10)
}

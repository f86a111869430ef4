/*
 * Snoozes an alarm off the main thread: it looks up the alarm by the intent's id, hides it, then
 * reschedules it after the configured snooze length.
 */
package com.pridedor.clock.services

import android.app.IntentService
import android.content.Intent
import com.pridedor.clock.extensions.ALARM_ID
import com.pridedor.clock.extensions.alarmDatabase
import com.pridedor.clock.extensions.config
import com.pridedor.clock.extensions.hideAlarm
import com.pridedor.clock.extensions.snoozeAlarm

class SnoozeService : IntentService("Snooze") {
    override fun onHandleIntent(intent: Intent?) {
        // The nullable intent is asserted non-null, and an id with no stored alarm ends the work.
        val id = intent!!.getIntExtra(ALARM_ID, -1)
        val alarm = alarmDatabase.getAlarmById(id) ?: return
        hideAlarm(id)
        // Converts minutes to seconds; for example, 10 minutes becomes 600.
        snoozeAlarm(alarm, config.snoozeMinutes * 60)
    }
}

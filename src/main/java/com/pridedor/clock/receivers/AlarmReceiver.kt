/*
 * Handles an alarm broadcast by looking up the alarm whose id the intent carries and choosing how
 * to show it. On a locked screen it starts the alarm directly and schedules its hiding after the
 * configured duration; otherwise it opens ReminderActivity with the same id.
 */
package com.pridedor.clock.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.pridedor.clock.activities.ReminderActivity
import com.pridedor.clock.extensions.ALARM_ID
import com.pridedor.clock.extensions.alarmDatabase
import com.pridedor.clock.extensions.config
import com.pridedor.clock.extensions.hideAlarm
import com.pridedor.clock.extensions.isScreenLocked
import com.pridedor.clock.extensions.startAlarm

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra(ALARM_ID, -1)
        // A missing extra gives -1, which still goes to the lookup; when the lookup returns null,
        // the broadcast is ignored.
        val alarm = context.alarmDatabase.getAlarmById(id) ?: return

        if (context.isScreenLocked()) {
            context.startAlarm(alarm)
            // Hide the alarm again once the configured duration has passed
            Handler().postDelayed({ context.hideAlarm(id) }, context.config.alarmDurationSeconds * 1000L)
        } else {
            Intent(context, ReminderActivity::class.java).apply {
                // Starting an activity from a receiver's context, which is not an activity,
                // requires this flag.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(ALARM_ID, id)
                context.startActivity(this)
            }
        }
    }
}

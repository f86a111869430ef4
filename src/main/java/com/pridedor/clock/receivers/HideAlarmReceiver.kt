/*
 * Hides the alarm named by the intent's ALARM_ID extra each time a broadcast arrives.
 */
package com.pridedor.clock.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pridedor.clock.extensions.ALARM_ID
import com.pridedor.clock.extensions.hideAlarm

class HideAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra yields -1, which is passed to hideAlarm unchanged.
        val id = intent.getIntExtra(ALARM_ID, -1)
        context.hideAlarm(id)
    }
}

/*
 * Screen shown for a ringing alarm, which it looks up by the id in the launching intent; a missing
 * or unknown id closes the screen at once. Snooze hands the id to SnoozeService, and Dismiss
 * clears the notification and turns the alarm off; both close the screen.
 */
package com.pridedor.clock.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pridedor.clock.extensions.ALARM_ID
import com.pridedor.clock.extensions.alarmDatabase
import com.pridedor.clock.extensions.formatTime
import com.pridedor.clock.extensions.hideAlarm
import com.pridedor.clock.services.SnoozeService
import com.pridedor.clock.vault.R

/**
 * A ringing alarm on an unlocked screen: its time, with Snooze and Dismiss.
 */
class ReminderActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        // The default is -1 when the extra is absent; AUTOINCREMENT ids start at 1, so the lookup
        // below then returns null.
        val id = intent.getIntExtra(ALARM_ID, -1)
        val alarm = alarmDatabase.getAlarmById(id)
        if (alarm == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.reminder_time)!!.text = alarm.formatTime()
        findViewById<TextView>(R.id.reminder_snooze)!!.setOnClickListener {
            // The id goes with the intent so the service can find the same alarm.
            startService(Intent(this, SnoozeService::class.java).putExtra(ALARM_ID, id))
            finish()
        }
        findViewById<TextView>(R.id.reminder_dismiss)!!.setOnClickListener {
            // Cancels the notification whose id is the alarm id, then saves the alarm as disabled.
            hideAlarm(id)
            finish()
        }
    }
}

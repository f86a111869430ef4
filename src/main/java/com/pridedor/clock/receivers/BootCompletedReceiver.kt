/*
 * Calls rescheduleAlarms on each broadcast it receives; the intent's action and extras are never
 * read.
 */
package com.pridedor.clock.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pridedor.clock.extensions.rescheduleAlarms

class BootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.rescheduleAlarms()
    }
}

/*
 * Calls hideTimer on each broadcast it receives, using nothing from the intent.
 */
package com.pridedor.clock.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pridedor.clock.extensions.hideTimer

class HideTimerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.hideTimer()
    }
}

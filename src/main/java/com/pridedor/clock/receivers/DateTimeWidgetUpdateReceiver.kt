/*
 * Refreshes widgets on each broadcast: first the general widget update, then the date-time widget.
 * The intent's contents are ignored.
 */
package com.pridedor.clock.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pridedor.clock.extensions.updateDateTimeWidget
import com.pridedor.clock.extensions.updateWidgets

class DateTimeWidgetUpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.updateWidgets()
        context.updateDateTimeWidget()
    }
}

/*
 * Widget provider whose every update, whatever ids it names, redraws all placed date-time widgets
 * with the current time and date.
 */
package com.pridedor.clock.helpers

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.pridedor.clock.extensions.updateDateTimeWidget

/**
 * The home-screen widget showing the time and date.
 */
class DateTimeWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        context.updateDateTimeWidget()
    }
}

/*
 * Alarm, notification and widget helpers attached to Context and shared by the clock's activities,
 * receivers and services. Each alarm's database id serves three purposes: it is the ALARM_ID
 * extra, the PendingIntent request code and the notification id, and that is how scheduling,
 * cancelling and dismissing all find the same alarm. Every schedule goes through scheduleAlarmAt,
 * so a later schedule or snooze for an alarm replaces any earlier one.
 */
package com.pridedor.clock.extensions

import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.pridedor.clock.helpers.AlarmDatabase
import com.pridedor.clock.helpers.Config
import com.pridedor.clock.helpers.DateTimeWidgetProvider
import com.pridedor.clock.models.Alarm
import com.pridedor.clock.receivers.AlarmReceiver
import com.pridedor.clock.receivers.HideAlarmReceiver
import com.pridedor.clock.services.SnoozeService
import com.pridedor.clock.vault.R
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Intent extra key under which every alarm intent carries the alarm's id.
 */
const val ALARM_ID = "alarm_id"
/**
 * Fixed notification id for the timer; hideTimer cancels by this id.
 */
const val TIMER_NOTIFICATION_ID = 10000
private const val ALARM_CHANNEL_ID = "alarms"

/**
 * Keyed to the application context, so getInstance returns the same cached helper on every call.
 */
val Context.alarmDatabase: AlarmDatabase get() = AlarmDatabase.getInstance(applicationContext)

val Context.config: Config get() = Config(applicationContext)

fun Context.isScreenLocked(): Boolean = (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked

/**
 * The request code is the alarm id, so each alarm gets its own PendingIntent. Building it again
 * for the same id matches the existing one, which is what lets cancelAlarm and rescheduling
 * replace it. FLAG_UPDATE_CURRENT refreshes its extras.
 */
private fun Context.alarmIntent(id: Int): PendingIntent {
    val intent = Intent(this, AlarmReceiver::class.java).putExtra(ALARM_ID, id)
    return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/** Rings the alarm at that moment, in milliseconds since the epoch. */
fun Context.scheduleAlarmAt(alarm: Alarm, triggerAtMillis: Long) {
    val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // RTC_WAKEUP counts wall-clock time and wakes the device; the exact, idle-allowed form still
    // fires in Doze.
    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent(alarm.id))
}

/** Rings the alarm the next time the clock shows its hour and minute. */
fun Context.scheduleNextAlarm(alarm: Alarm) {
    // At 08:30, an alarm for 07:00 first lands on today at 07:00, which has passed, so it moves to
    // tomorrow at 07:00; an alarm for 09:00 stays today. A time equal to now also moves to
    // tomorrow.
    val next = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, alarm.hour)
        set(Calendar.MINUTE, alarm.minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        if (timeInMillis <= System.currentTimeMillis()) {
            add(Calendar.DAY_OF_MONTH, 1)
        }
    }
    scheduleAlarmAt(alarm, next.timeInMillis)
}

fun Context.cancelAlarm(alarm: Alarm) {
    (getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(alarmIntent(alarm.id))
}

fun Context.snoozeAlarm(alarm: Alarm, seconds: Int) {
    // The 1000L makes the product a Long, so 600 seconds gives a ring 600000 ms ahead. Snoozing
    // reuses the alarm's PendingIntent, which replaces any ring already set.
    scheduleAlarmAt(alarm, System.currentTimeMillis() + seconds * 1000L)
}

fun Context.rescheduleAlarms() {
    // Only enabled alarms are scheduled, each for its next occurrence.
    alarmDatabase.getEnabledAlarms().forEach { scheduleNextAlarm(it) }
}

/** Rings the alarm as a notification, with Snooze and Dismiss. */
fun Context.startAlarm(alarm: Alarm) {
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Channels exist only from Android O onward; creating the same channel id again does not add a
    // second channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(NotificationChannel(ALARM_CHANNEL_ID, getString(R.string.alarms), NotificationManager.IMPORTANCE_HIGH))
    }
    // The service intent and the broadcast intent share the alarm id as their request code, but
    // they are different kinds of PendingIntent, so neither replaces the other.
    val snooze = PendingIntent.getService(this, alarm.id, Intent(this, SnoozeService::class.java).putExtra(ALARM_ID, alarm.id), PendingIntent.FLAG_UPDATE_CURRENT)
    val dismiss = PendingIntent.getBroadcast(this, alarm.id, Intent(this, HideAlarmReceiver::class.java).putExtra(ALARM_ID, alarm.id), PendingIntent.FLAG_UPDATE_CURRENT)
    val notification = NotificationCompat.Builder(this, ALARM_CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_alarm)
        .setContentTitle(getString(R.string.alarm))
        .setContentText(alarm.formatTime())
        .setCategory(NotificationCompat.CATEGORY_ALARM)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .addAction(0, getString(R.string.snooze), snooze)
        .addAction(0, getString(R.string.dismiss), dismiss)
        .build()
    // Posted under the alarm id, so hideAlarm(id) removes this exact notification.
    notificationManager.notify(alarm.id, notification)
}

/** Stops the alarm ringing; a one-off alarm is turned off. */
fun Context.hideAlarm(id: Int) {
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    // When no stored alarm has that id, only the notification is cleared.
    val alarm = alarmDatabase.getAlarmById(id) ?: return
    alarm.isEnabled = false
    alarmDatabase.updateAlarm(alarm)
}

fun Context.hideTimer() {
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(TIMER_NOTIFICATION_ID)
}

/** Asks every widget of the app to update itself. */
fun Context.updateWidgets() {
    // These are the ids of every placed date-time widget; the broadcast below makes the provider's
    // onUpdate run for them.
    val ids = AppWidgetManager.getInstance(this).getAppWidgetIds(ComponentName(this, DateTimeWidgetProvider::class.java))
    sendBroadcast(Intent(this, DateTimeWidgetProvider::class.java).apply {
        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    })
}

/** Shows the time and date now on the date-time widgets. */
fun Context.updateDateTimeWidget() {
    val now = Date()
    val views = RemoteViews(packageName, R.layout.widget_date_time).apply {
        setTextViewText(R.id.widget_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(now))
        setTextViewText(R.id.widget_date, DateFormat.getDateInstance(DateFormat.FULL).format(now))
    }
    val appWidgetManager = AppWidgetManager.getInstance(this)
    // Updating by component redraws every instance of the widget with the same views.
    appWidgetManager.updateAppWidget(ComponentName(this, DateTimeWidgetProvider::class.java), views)
}

/**
 * Zero-pads both parts; hour 7 and minute 5 give "07:05".
 */
fun Alarm.formatTime(): String = String.format("%02d:%02d", hour, minute)

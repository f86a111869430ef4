/*
 * Robolectric tests of the clock side. They cover adding, scheduling and switching off an alarm
 * from the alarms tab, and the receivers that ring, snooze, dismiss and reschedule alarms after a
 * reboot. They also check how the clock face reacts to time changes, touches and being reattached.
 * Alarms are checked through the shadow AlarmManager's scheduled broadcasts, whose saved intents
 * carry the alarm_id that AlarmReceiver reads, and through notifications keyed by the alarm's id.
 * The clock face is inspected by reflection on its private fields.
 */
package com.pridedor.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pridedor.clock.activities.MainActivity;
import com.pridedor.clock.activities.ReminderActivity;
import com.pridedor.clock.extensions.ContextKt;
import com.pridedor.clock.helpers.ClockView;
import com.pridedor.clock.models.Alarm;
import com.pridedor.clock.receivers.AlarmReceiver;
import com.pridedor.clock.receivers.BootCompletedReceiver;
import com.pridedor.clock.receivers.HideAlarmReceiver;
import com.pridedor.clock.services.SnoozeService;
import com.pridedor.clock.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ClockAlarmsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Stores a 6:45 alarm and returns the stored one, whose id the tests then pass in intents.
     */
    private Alarm storedAlarm(boolean enabled) {
        return ContextKt.getAlarmDatabase(app).insertAlarm(new Alarm(0, 6, 45, enabled));
    }

    private static Intent alarmIntent(int id) {
        return new Intent().putExtra("alarm_id", id);
    }

    @Test
    public void theAlarmsTabAddsAnAlarmOnAndScheduledAndTurnsItOff() {
        // open_tab 1 must land on the alarms page; the add button then opens a time picker, which
        // the test sets to 6:45 and confirms.
        MainActivity clock = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("open_tab", 1)).setup().get();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.alarms_page).getVisibility());
        clock.findViewById(R.id.add_alarm).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager.getNextScheduledAlarm();
        Intent broadcast = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        Alarm alarm = ContextKt.getAlarmDatabase(app).getAlarmById(broadcast.getIntExtra("alarm_id", -1));
        assertEquals(6, alarm.getHour());
        assertEquals(45, alarm.getMinute());

        ((android.widget.ListView) clock.findViewById(R.id.alarms_list)).getAdapter()
                .getView(0, null, clock.findViewById(R.id.alarms_list)).findViewById(R.id.alarm_switch).performClick();
        // The first row, built fresh by the adapter, is the new alarm. Clicking its switch must
        // both store the alarm as off and remove it from the schedule.
        assertFalse(ContextKt.getAlarmDatabase(app).getAlarmById(alarm.getId()).isEnabled());
        assertNull(alarmManager.getNextScheduledAlarm());
    }

    @Test
    public void aRingingAlarmOpensTheReminderOrNotifiesOnALockedScreenAndSnoozes() {
        Alarm alarm = storedAlarm(true);
        // An id with no stored alarm must do nothing: no reminder screen and no notification.
        new AlarmReceiver().onReceive(app, new Intent().putExtra("alarm_id", 999));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, notifications.getActiveNotifications().length);

        new AlarmReceiver().onReceive(app, alarmIntent(alarm.getId()));
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), reminder.getComponent().getClassName());

        // With the keyguard locked, the same alarm posts a notification under the alarm's id
        // instead of opening ReminderActivity, with snooze as the first action and dismiss as the
        // second.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        new AlarmReceiver().onReceive(app, alarmIntent(alarm.getId()));
        Notification ringing = shadowOf(notifications).getNotification(alarm.getId());
        assertEquals(2, ringing.actions.length);
        Intent dismiss = shadowOf(ringing.actions[1].actionIntent).getSavedIntent();
        assertEquals(HideAlarmReceiver.class.getName(), dismiss.getComponent().getClassName());

        // Taken before snoozing to give the expected trigger a lower bound: with before at
        // 1,000,000 ms, the new alarm must fall between 1,600,000 ms and ten minutes after the
        // check.
        long before = System.currentTimeMillis();
        Intent snooze = shadowOf(ringing.actions[0].actionIntent).getSavedIntent();
        // Snoozing removes the notification; sixty-one seconds of main-looper time are then run
        // before the schedule is read.
        Robolectric.buildIntentService(SnoozeService.class, snooze).handleIntent();
        assertNull(shadowOf(notifications).getNotification(alarm.getId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ShadowAlarmManager.ScheduledAlarm again = alarmManager.getNextScheduledAlarm();
        assertTrue(again.getTriggerAtMs() >= before + 10 * 60 * 1000L && again.getTriggerAtMs() <= System.currentTimeMillis() + 10 * 60 * 1000L);
        // The snoozed broadcast rings the same alarm again, and with the keyguard still locked it
        // returns as a notification.
        new AlarmReceiver().onReceive(app, shadowOf(again.operation).getSavedIntent());
        assertNotNull(shadowOf(notifications).getNotification(alarm.getId()));
    }

    @Test
    public void dismissTurnsTheAlarmOff() {
        Alarm other = storedAlarm(true);
        ContextKt.startAlarm(app, other);
        // Dismissing must clear the ringing notification and also store the alarm as disabled.
        new HideAlarmReceiver().onReceive(app, alarmIntent(other.getId()));
        assertNull(shadowOf(notifications).getNotification(other.getId()));
        assertFalse(ContextKt.getAlarmDatabase(app).getAlarmById(other.getId()).isEnabled());
    }

    @Test
    public void theClockFaceTakesANewTimeAtOnce() throws Exception {
        MainActivity clock = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockView face = clock.findViewById(R.id.clock_view);
        Field hourAngle = ClockView.class.getDeclaredField("hourAngle");
        hourAngle.setAccessible(true);
        float before = hourAngle.getFloat(face);
        TimeZone zone = TimeZone.getDefault();
        try {
            // Moves the JVM's default zone six hours ahead of the current offset, as a fixed zone
            // with no daylight rules.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 6 * 3600 * 1000, "Later"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            // Six hours on a twelve-hour dial turn the hour hand by 180 degrees. Adding 360 before
            // the modulo keeps a backward difference positive: from 300 to 120 degrees gives (120
            // - 300 + 360) % 360 = 180. The 1-degree tolerance allows for the seconds that pass.
            assertEquals(180f, (hourAngle.getFloat(face) - before + 360f) % 360f, 1f);
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when the
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theClockFaceHasALongerMinuteHandLeansBackAndKeepsSweeping() {
        MainActivity clock = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockView face = clock.findViewById(R.id.clock_view);
        float ringRadius = ReflectionHelpers.getField(face, "ringRadius");
        // The minute hand's tail must be four fifths of the ring radius: a radius of 100 gives a
        // tail of 80.
        assertEquals(ringRadius * 4 / 5, (float) ReflectionHelpers.getField(face, "minuteHandTail"), 0.01f);

        long now = android.os.SystemClock.uptimeMillis();
        // Pressing the face tilts it, so canvasRotateX leaves zero. Cancelling the touch and
        // letting two seconds pass must bring it back to flat.
        face.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue((float) ReflectionHelpers.getField(face, "canvasRotateX") != 0f);
        face.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, (float) ReflectionHelpers.getField(face, "canvasRotateX"), 0.01f);

        // Removing the face and adding it back at the same index detaches and reattaches it; the
        // second-hand animator must be running again afterwards.
        ViewGroup parent = (ViewGroup) face.getParent();
        int index = parent.indexOfChild(face);
        parent.removeView(face);
        parent.addView(face, index);
        assertTrue(((ValueAnimator) ReflectionHelpers.getField(face, "secondAnimator")).isStarted());
    }

    @Test
    public void aRebootSchedulesEveryEnabledAlarmAgain() {
        Alarm on = storedAlarm(true);
        storedAlarm(false);
        // A boot broadcast must schedule the enabled alarm and skip the disabled one, so exactly
        // one alarm is scheduled and it carries the enabled alarm's id.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        Intent broadcast = shadowOf(alarmManager.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(on.getId(), broadcast.getIntExtra("alarm_id", -1));
    }
}

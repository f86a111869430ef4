/*
 * Clock-and-alarms screen with two pages that the tab bar swaps in and out; the alarm list is
 * rebuilt from the alarm database after every change. New alarms come from a time picker and are
 * stored, then scheduled. Switches in the list turn alarms on and off, scheduling or cancelling
 * them to match. A long press on the clock tab opens the vault, which goes to password creation or
 * to verification depending on whether a PIN is stored.
 */
package com.pridedor.clock.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.pridedor.clock.PreferenceUtils;
import com.pridedor.clock.extensions.ContextKt;
import com.pridedor.clock.models.Alarm;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.TempActivity;
import com.pridedor.clock.vault.utils.Utility;

/**
 * The clock screen: one tab a page, the page shown chosen by the "open_tab" extra (0 clock). A long
 * press on the clock tab is the way into the vault.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tab positions double as indexes into pages, so the tab order in the layout and the pages
     * array must agree.
     */
    public static final String OPEN_TAB = "open_tab";
    public static final int TAB_CLOCK = 0;
    public static final int TAB_ALARMS = 1;

    private TabLayout tabLayout;
    private View[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_main);
        tabLayout = findViewById(R.id.main_tabs);
        // Index 0 is the clock page and index 1 the alarms page, matching TAB_CLOCK and
        // TAB_ALARMS.
        pages = new View[]{findViewById(R.id.clock_view), findViewById(R.id.alarms_page)};
        // The picker opens at 07:00 in 24-hour mode; confirming passes the chosen hour and minute
        // to addAlarm.
        findViewById(R.id.add_alarm).setOnClickListener(v -> new TimePickerDialog(this,
                (picker, hour, minute) -> addAlarm(hour, minute), 7, 0, true).show());
        // Filled before any page is shown, so the alarms page already holds the stored alarms when
        // it first appears.
        showAlarms();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Returning true consumes the long press, so it only opens the vault and does not also
        // count as a tap.
        tabLayout.getTabAt(TAB_CLOCK).view.setOnLongClickListener(v -> {
            openVault();
            return true;
        });
        // Falls back to the clock tab when the extra is missing.
        int tab = getIntent().getIntExtra(OPEN_TAB, TAB_CLOCK);
        tabLayout.getTabAt(tab).select();
        // Called directly because selecting a tab that is already selected, such as tab 0 at
        // start, fires onTabReselected rather than onTabSelected, which would leave the pages'
        // visibility untouched.
        showPage(tab);
    }

    /**
     * Asks for the vault's time password, or to create one when none is stored.
     */
    private void openVault() {
        // A null value means no PIN has been stored yet, so the user is sent to create one instead
        // of verifying it.
        String password = new PreferenceUtils(this).getPreferenceValue(R.string.pin_code_lock);
        Intent intent = new Intent(this, TempActivity.class);
        intent.putExtra("ACTION", password == null ? Utility.ACTION_CREATE_KEY : Utility.ACTION_VERIFY_PIN_KEY);
        startActivity(intent);
    }

    /** A new alarm is on, and scheduled. */
    void addAlarm(int hour, int minute) {
        // insertAlarm swaps the 0 id for the row id, and scheduling then uses that id as the
        // PendingIntent request code.
        Alarm alarm = ContextKt.getAlarmDatabase(this).insertAlarm(new Alarm(0, hour, minute, true));
        ContextKt.scheduleNextAlarm(this, alarm);
        // Rebuilds the adapter so the new alarm appears in hour-then-minute order.
        showAlarms();
    }

    private void showAlarms() {
        ListView list = findViewById(R.id.alarms_list);
        list.setAdapter(new ArrayAdapter<Alarm>(this, R.layout.alarm_row, ContextKt.getAlarmDatabase(this).getAlarms()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given and inflates a new one only when none
                // is.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.alarm_row, parent, false);
                Alarm alarm = getItem(position);
                ((TextView) row.findViewById(R.id.alarm_time)).setText(ContextKt.formatTime(alarm));
                SwitchCompat toggle = row.findViewById(R.id.alarm_switch);
                // The listener is cleared before setChecked so that a recycled row's old listener
                // does not fire and toggle the alarm the row showed before.
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(alarm.isEnabled());
                toggle.setOnCheckedChangeListener((button, isChecked) -> setAlarmEnabled(alarm, isChecked));
                return row;
            }
        });
    }

    /** Turning an alarm on schedules it; off cancels it. */
    private void setAlarmEnabled(Alarm alarm, boolean enabled) {
        // The new state is saved before scheduling or cancelling, so the stored flag and
        // AlarmManager agree.
        alarm.setEnabled(enabled);
        ContextKt.getAlarmDatabase(this).updateAlarm(alarm);
        if (enabled) {
            ContextKt.scheduleNextAlarm(this, alarm);
        } else {
            ContextKt.cancelAlarm(this, alarm);
        }
    }

    /**
     * Shows only the page at position and hides the rest; for position 1, the clock page is GONE
     * and the alarms page VISIBLE.
     */
    private void showPage(int position) {
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }
}

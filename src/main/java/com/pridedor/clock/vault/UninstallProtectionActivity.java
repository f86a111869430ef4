/*
 * A settings screen with a single switch that shows and changes whether this app's device
 * administrator receiver is active. onCreate builds the toolbar, resolves the DevicePolicyManager
 * and the admin ComponentName, and reads the live admin state into the switch before attaching its
 * listener. Turning the switch on opens the system activation screen, and turning it off removes
 * the admin directly. onResume reads the state again, so the switch matches whatever the user
 * chose on the system screen. Leaving the app, or the screen being off when the activity pauses,
 * closes the whole task.
 */
package com.pridedor.clock.vault;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.receiver.CalcDeviceAdminReceiver;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;

import java.util.HashMap;

public class UninstallProtectionActivity extends BaseActivity {

    ComponentName adminComponent;
    DevicePolicyManager devicePolicyManager;
    Toolbar toolbar;
    protected boolean isAdminEnabled;
    SwitchCompat adminSwitch;
    ImageView backButton;
    TextView titleText;

    /**
     * Queries the system on every call instead of caching, so it needs devicePolicyManager and
     * adminComponent from onCreate; calling it earlier throws NullPointerException.
     */
    private boolean isDeviceAdminActive() {
        return devicePolicyManager.isAdminActive(adminComponent);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(getResources().getString(R.string.uninstall_protection_main_txt));
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Clears the default toolbar title so that only titleText shows a heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(UninstallProtectionActivity.class.getSimpleName());
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);
        // The tracker is built only for its side effect; the instance is not kept.
        new AnalyticsTrackerManager(UninstallProtectionActivity.this, trackerModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);
        setupToolbar();
        // Both of these must be assigned before isDeviceAdminActive runs two lines below.
        devicePolicyManager = (DevicePolicyManager) getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, CalcDeviceAdminReceiver.class);
        adminSwitch = findViewById(R.id.switchonoff);
        isAdminEnabled = isDeviceAdminActive();
        // The switch is set before the listener is attached, so this first state neither requests
        // activation nor removes the admin.
        adminSwitch.setChecked(isAdminEnabled);
        adminSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // On this branch the admin becomes active only if the user accepts on the system
                // screen, and isAdminEnabled is not updated here.
                if (isChecked) {
                    Intent intent = new Intent(
                            DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                            adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            getString(R.string.info));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // There is no onActivityResult for request code 1; the outcome is picked up
                    // when onResume reads the admin state again.
                    startActivityForResult(intent, 1);

                } else {
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                    isAdminEnabled = false;
                }
            }
        });
        trackScreenView();
    }

    @Override
    protected void onPause() {
        // When the screen has gone off as the activity pauses, every activity in the task is
        // finished, so the app has to be opened again.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is already attached, so a changed value runs it. For example, declining on
        // the system screen turns the switch from on to off, which runs the removal branch.
        adminSwitch.setChecked(isDeviceAdminActive());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves by their own action, such as pressing Home; every activity
        // in the task is finished.
        finishAffinity();
    }
}

/*
 * Settings screen for the face-down action. A switch turns the feature on or off, and a dialog
 * picks what happens. Choices are stored as a type in pref_face_down_type (0, 1 or 2) plus, for
 * the last two, a string in pref_face_down_string. Type 1 stores an installed app's package name
 * and type 2 a web URL. Toggling the switch registers or unregisters faceDownListener with the
 * accelerometer. The activity closes its task when the user leaves or the screen goes off.
 */
package com.pridedor.clock.vault;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pridedor.clock.vault.adapter.ApplicationAdapterWithIcon;
import com.pridedor.clock.vault.utils.Utility;

import java.util.List;

public class MobileFaceDownActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. It is updated only by a user tap on the switch.
     */
    static boolean faceDownEnabled=false;
    LinearLayout faceDownActionLayout;
    SwitchCompat faceDownSwitch;
    String[] actionNames;
    int selectedAction;
    Toolbar toolbar;
    TextView titleText;
    ImageView backButton;

    private void setupToolbar(){
        toolbar= findViewById(R.id.toolbar);
        titleText= findViewById(R.id.txtTitle);
        titleText.setText(getResources().getString(R.string.facedown_lock_main_txt));
        backButton= findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    private void showAppPicker(){

        // Lists every installed package, and the adapter shows them. A row index maps straight
        // back into this list.
        final List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);

        ApplicationAdapterWithIcon adapter = new ApplicationAdapterWithIcon(this, installedPackages);
        new AlertDialog.Builder(this).setTitle(R.string.select_app).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    // Type 1 and the package name are written only after a row is picked. Closing
                    // the picker without a pick leaves the earlier setting unchanged.
                    preferences.putValue(R.string.pref_face_down_type, 1).commit();
                    preferences.putValue(R.string.pref_face_down_string, installedPackages.get(which).packageName).apply();
                }
            }
        }).show();
    }

    private void showActionDialog(){
        actionNames=getResources().getStringArray(R.array.facedown_action);

        AlertDialog.Builder builder= new AlertDialog.Builder(this,R.style.Theme_MaterialComponents_Light_Dialog_Alert);

        builder.setTitle(R.string.facedownlock_action);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // selectedAction starts at the preselected saved type and changes when a row is
                // tapped.
                switch (selectedAction) {
                    case 0:
                        // Type 0 needs no string, so it is saved immediately. Types 1 and 2 are
                        // saved only by the follow-up dialogs, once the user completes them.
                        preferences.putValue(R.string.pref_face_down_type, 0).commit();
                        return;
                    case 1:
                        showAppPicker();
                        return;
                    case 2:
                        showUrlDialog();
                        return;
                    default:
                        return;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The saved type doubles as the preselected row index, so the action array must list the
        // actions in the order 0, 1, 2.
        selectedAction = preferences.getIntOrDefault(R.string.pref_face_down_type, 0);
        builder.setSingleChoiceItems(actionNames, selectedAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MobileFaceDownActivity.this.selectedAction = which;
            }
        });
        builder.show();
    }

    private void showUrlDialog() {
        final EditText urlInput = new EditText(this);
        // Prefills the field with the saved string, whether it is a URL or a package name, or
        // leaves it empty if nothing is saved.
        urlInput.setText(preferences.getStringPref(R.string.pref_face_down_string) != null ? preferences.getStringPref(R.string.pref_face_down_string) : "");
        // This positive listener is a placeholder. It is replaced after show(), so the default
        // auto-dismiss never runs.
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.Theme_MaterialComponents_Light_Dialog_Alert).setTitle(R.string.enter_website_url).setMessage(R.string.enter_url_message).setView(urlInput).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(R.string.cancel, null).create();

        // Dialog buttons exist only after show(), so the positive button is fetched afterwards.
        dialog.show();
        // Validation runs in a custom click handler so the dialog stays open on invalid input
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text must be non-empty and the whole of it must match Patterns.WEB_URL.
                // Otherwise a toast is shown and the dialog stays open for correction.
                if (!TextUtils.isEmpty(urlInput.getText()) && Patterns.WEB_URL.matcher(urlInput.getText()).matches()) {
                    MobileFaceDownActivity.this.preferences.putValue(R.string.pref_face_down_type, 2).commit();
                    MobileFaceDownActivity.this.preferences.putValue(R.string.pref_face_down_string, urlInput.getText().toString()).commit();
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(MobileFaceDownActivity.this, R.string.enter_valid_url, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_face_down);

        setupToolbar();

        this.faceDownActionLayout = findViewById(R.id.faceDownAction);
        this.faceDownSwitch=findViewById(R.id.faceDownLock);
        this.faceDownActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionDialog();
            }
        });

        // sensorManager is an inherited field. It is set here before the switch listener can use
        // it.
        this.sensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // setChecked runs before the listener is attached and does not register the sensor
        // listener. The isPressed check below also ignores changes made in code.
        faceDownSwitch.setChecked(preferences.getBooleanOrDefault(R.string.pref_is_face_down_enable, false));
        faceDownSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user tap changes the preference and the sensor registration.
                if(buttonView.isPressed()){

                    preferences.putValue(R.string.pref_is_face_down_enable, isChecked).commit();
                    faceDownEnabled=isChecked;

                    if (faceDownEnabled) {
                        // A missing sensor is only logged.
                        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                            Log.d("TAG","TYPE_ACCELEROMETER not available");
                        }
                        // Registration is attempted even when getDefaultSensor returns null.
                        sensorManager.registerListener(faceDownListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                    } else {
                        sensorManager.unregisterListener(faceDownListener);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Here super.onPause runs first, unlike the cover screens; when the screen is off, the
        // whole task is then closed.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

}

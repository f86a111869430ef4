/*
 * Base activity that loads preferences on create and, while the face-down preference is on,
 * listens to the accelerometer between onResume and onPause. When the device is turned face down,
 * the listener reads the configured face-down type. Type 1 launches another installed app by
 * package name and type 2 opens a web address. Either way it then closes every activity in the
 * task with finishAffinity. Subclasses must call super.onCreate before onResume or onPause run,
 * since both lifecycle hooks read preferences.
 */
package com.pridedor.clock.vault;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pridedor.clock.vault.utils.PreferenceUtils;

public class BaseActivity extends AppCompatActivity {

    public static String logTag = BaseActivity.class.getSimpleName();
    protected PreferenceUtils preferences;
    /**
     * Set only in onResume when the feature is enabled; onPause checks it for null because the
     * feature may have been off when the activity resumed.
     */
    SensorManager sensorManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceUtils(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (preferences.getBooleanOrDefault(R.string.pref_is_face_down_enable, false)) {
            if (sensorManager != null)
                sensorManager.unregisterListener(faceDownListener);
        }
    }


    /**
     * Each reading re-reads the type and target string from preferences, so changes to them take
     * effect without registering the listener again.
     */
    protected SensorEventListener faceDownListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
          // -1 when unset, which matches no case, so a face-down reading then only closes the
          // task.
          int faceDownType = preferences.getIntOrDefault(R.string.pref_face_down_type, -1);
            // A z-axis value below -5 means the screen is facing down
            if (!(sensorEvent.values[2] >= -5)) {
                Log.d(logTag, "onSensorChanged: Face DOWN");
                switch (faceDownType) {
                    case 1:
                        try {
                            // The stored string is used as a package name; any exception from
                            // looking up or starting the app is caught, and the task is still
                            // closed below.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(preferences.getStringPref(R.string.pref_face_down_string));
                            startActivity(launchIntent);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        } catch (Exception e) {

                        }
                        break;
                    case 2:
                        try {
                            String uri = preferences.getStringPref(R.string.pref_face_down_string);
                            if (!uri.startsWith("https://") && !uri.startsWith("http://")) {
                                uri = "http://" + uri;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));
                            startActivity(intent);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Runs for every face-down reading whatever the type, closing all activities in
                // this task.
                finishAffinity();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.getBooleanOrDefault(R.string.pref_is_face_down_enable, false)) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                Log.d(logTag, "TYPE_ACCELEROMETER not available");
            }
            // Registered on each resume and unregistered in onPause, so readings arrive only while
            // this activity is in front.
            sensorManager.registerListener(faceDownListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

}

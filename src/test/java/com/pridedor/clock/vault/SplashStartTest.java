/*
 * Starts SplashActivity on a first run, once online and once offline. Online, it expects the
 * language screen first, a stored user entry whose id keys a Firestore document with platform
 * Android, and, after the language result, the clock's MainActivity with its clock view shown.
 * Offline, it expects a No Connection dialog and no started screen. The helpers advance the main
 * looper until a screen starts, and give the shadow networks type names and a connection state.
 */
package com.pridedor.clock.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.pridedor.clock.vault.model.UserEntry;
import com.pridedor.clock.vault.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private Application app;

    @Before
    public void grantPermissions() {
        // Network state, storage and camera are granted before either test builds an activity.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper, waiting for background work such as Volley's, until an activity is started. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Up to 300 rounds of 100 ms of looper time plus a 50 ms real sleep: at most 30 s of
        // simulated time and about 15 s of wall time, with the sleeps giving background threads a
        // chance to post back.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Naming the activity in the message shows which screen stalled.
        throw new AssertionError("no activity started from " + activity);
    }

    /** Robolectric's networks have no type names, which the app reads: name them, connected or not. */
    private void setNetworks(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // TYPE_WIFI gets the name WIFI and every other type MOBILE.
            ReflectionHelpers.setField(NetworkInfo.class, info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void firstRunRegistersTheUserPicksALanguageAndOpensTheClock() throws Exception {
        setNetworks(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The first screen a new install reaches is the language picker.
        Intent languageIntent = awaitStartedActivity(splash);
        assertEquals(LanguageActivity.class.getName(), languageIntent.getComponent().getClassName());
        String userJson = new PreferenceUtils(app).getStringPref(R.string.user_table);
        assertNotNull(userJson);
        // The stored user JSON is parsed with Gson only to get the id that keys the Firestore
        // document.
        String uid = new Gson().fromJson(userJson, UserEntry.class).getUserID();
        Map<String, Object> user = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult().getData();
        assertEquals("Android", user.get("platform"));

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, languageIntent).setup().get();
        language.findViewById(R.id.btn_submit).performClick();
        assertTrue(language.isFinishing());
        // The language screen's result is delivered to splash by hand, since Robolectric does not
        // pass results between separately built activities.
        shadowOf(splash).receiveResult(languageIntent, Activity.RESULT_OK, null);

        Intent clockIntent = awaitStartedActivity(splash);
        assertEquals(com.pridedor.clock.activities.MainActivity.class.getName(), clockIntent.getComponent().getClassName());
        Activity clock = Robolectric.buildActivity(com.pridedor.clock.activities.MainActivity.class, clockIntent).setup().get();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.clock_view).getVisibility());
    }

    @Test
    public void offlineFirstRunShowsTheNoConnectionDialog() throws Exception {
        setNetworks(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time are given for the splash to react to the missing network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("No Connection!!!", shadowOf(dialog).getTitle().toString());
        // Offline, nothing is started; the dialog ends the flow.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}

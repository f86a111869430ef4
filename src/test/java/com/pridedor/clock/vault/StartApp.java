/*
 * Walks the app's start-up screens in a single test: a stack of callers links each screen started
 * for a result to the one that asked, awaitStart drives the looper until a screen starts another,
 * and launch builds that next screen from its intent. print and collectTexts only write output;
 * nothing is asserted, so the test fails only if an exception is thrown.
 */
package com.pridedor.clock.vault;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): launches the app as its host does, from the launcher activity
 * through the manifest's App, on a device with a network and every permission granted. It follows
 * each activity started, prints each screen (activity and visible texts), and when a screen waits
 * for the user it presses the system back key, handing a result back to the screen that asked
 * for one. It stops at the first screen that starts nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // Only type names are set here, so the connection status stays at Robolectric's
            // default.
            ReflectionHelpers.setField(NetworkInfo.class, info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }

        List<Activity> callers = new ArrayList<>();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most ten screens are shown, returns to a caller included, so a loop between screens
        // still ends.
        for (int screens = 0; screens < 10; screens++) {
            print(current);
            ShadowActivity.IntentForResult next = awaitStart(current);
            if (next == null) {
                if (callers.isEmpty()) {
                    return;
                }
                // Back on a waiting screen lets it set its result; the code and data are then read
                // from its shadow and delivered to the caller, with the screen's own intent as the
                // request.
                current.onBackPressed();
                Activity caller = callers.remove(callers.size() - 1);
                ShadowActivity shadowCurrent = shadowOf(current);
                shadowOf(caller).receiveResult(current.getIntent(), shadowCurrent.getResultCode(), shadowCurrent.getResultIntent());
                current = caller;
                continue;
            }
            // startActivity records a request code of -1, so only screens started for a result
            // push their starter onto the caller stack.
            if (next.requestCode >= 0) {
                callers.add(current);
            }
            ActivityController<? extends Activity> controller = launch(next.intent);
            current = controller.get();
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // Builds the next screen from the class named in the intent's component, with that
            // intent as its own, as a real start would.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, giving background work time, until the activity starts another (or 10 s pass). */
    private static ShadowActivity.IntentForResult awaitStart(Activity activity) throws InterruptedException {
        // 100 rounds of 100 ms of looper time give about 10 s of simulated time, and the 50 ms
        // sleeps let background threads post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Each line reads SCREEN, the activity class, then the list of visible texts in layout
        // order.
        System.out.println("SCREEN " + activity.getClass().getName() + " " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree; empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

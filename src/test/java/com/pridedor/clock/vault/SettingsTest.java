/*
 * Exercises the settings screens through their views: each test taps a row on SettingsActivity or
 * on SettingFragment hosted in MainActivity, follows the intent it starts into the next screen,
 * and checks what lands in PreferenceUtils or in the next started intent. The tests cover password
 * change by time picker and by text fields, security question and language, the face-down action
 * with its accelerometer trigger, uninstall protection, icon hiding, sharing, the privacy page,
 * fake covers and themes. Started intents are only recorded, so each following screen is built by
 * hand from the captured intent.
 */
package com.pridedor.clock.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both fields use the shared test application, so preferences written by a screen can be read
     * back here.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceUtils prefs = new PreferenceUtils(app);

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks a view and returns the next intent the activity started, or null if the click started
     * none; each recorded intent is handed out once.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Holding the pressed state around the click makes the toggle report isPressed() true while
     * its listeners run, as under a real touch.
     */
    private static void press(SwitchCompat toggle) {
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
    }

    @Test
    public void bothSettingsScreensChangeThePassword() {
        Intent update = tap(settings(), R.id.linear_change_password);
        assertEquals(Utility.ACTION_UPDATE_PASSWORD_KEY, update.getStringExtra("ACTION"));
        TempActivity temp = Robolectric.buildActivity(TempActivity.class, update).setup().get();
        // Two submits of the same 8:15 are made; the stored code is the zero-padded hour and
        // minute, so 8 and 15 give 0815.
        for (int i = 0; i < 2; i++) {
            TimePicker picker = temp.findViewById(R.id.timePicker);
            picker.setCurrentHour(8);
            picker.setCurrentMinute(15);
            temp.findViewById(R.id.btn_submit).performClick();
        }
        assertEquals("0815", prefs.getStringPref(R.string.pin_code_lock));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Password_match", true)).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        SettingFragment page = new SettingFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, page).commitNow();
        page.getView().findViewById(R.id.linear_change_password).performClick();
        Intent configure = shadowOf(main).getNextStartedActivity();
        ConfigurePasswordActivity text = Robolectric.buildActivity(ConfigurePasswordActivity.class, configure).setup().get();
        ((EditText) text.findViewById(R.id.calc_password)).setText("4321");
        ((EditText) text.findViewById(R.id.calc_confirm_password)).setText("4322");
        // Mismatched entries 4321 and 4322 must leave the earlier 0815 in place; only once the
        // confirmation is corrected is 4321 stored.
        text.findViewById(R.id.calc_submit).performClick();
        assertEquals("0815", prefs.getStringPref(R.string.pin_code_lock));
        ((EditText) text.findViewById(R.id.calc_confirm_password)).setText("4321");
        text.findViewById(R.id.calc_submit).performClick();
        assertEquals("4321", prefs.getStringPref(R.string.pin_code_lock));
    }

    @Test
    public void securityQuestionAndLanguageReturnToSettings() {
        Intent question = tap(settings(), R.id.linear_change_security_question);
        SetupSecurityQuestionActivity setup = Robolectric.buildActivity(SetupSecurityQuestionActivity.class, question).setup().get();
        ((EditText) setup.findViewById(R.id.edit_question_answer)).setText("Blue");
        // Submitting the answer starts SettingsActivity again.
        Intent back = tap(setup, R.id.btn_submit);
        assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Password_match", true)).setup().get();
        SettingFragment page = new SettingFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, page).commitNow();
        // From the fragment the language screen opens with action "change" and, once its
        // confirmation dialog is accepted, it starts MainActivity with the update-language action.
        page.getView().findViewById(R.id.linear_change_language).performClick();
        Intent language = shadowOf(main).getNextStartedActivity();
        assertEquals("change", language.getStringExtra("action"));
        LanguageActivity languageScreen = Robolectric.buildActivity(LanguageActivity.class, language).setup().get();
        languageScreen.findViewById(R.id.btn_submit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the dialog's click run before the started intent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reopened = shadowOf(languageScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(Utility.ACTION_UPDATE_LANGUAGE_KEY, reopened.getStringExtra("ACTION"));

        SettingsActivity settings = settings();
        settings.findViewById(R.id.linear_change_language).performClick();
        // The language screen's RESULT_OK is handed back by hand to SettingsActivity, which then
        // marks the app's language as changed.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.Companion.getsInstance().isLanguageChanged());
    }

    /**
     * Depth-first, pre-order search for the first EditText under a view, returning null if there
     * is none; the tests use it to reach dialog input fields by type rather than by id.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void faceDownOpensTheChosenWebsiteOnlyWhenOn() {
        MobileFaceDownActivity faceDown = Robolectric.buildActivity(MobileFaceDownActivity.class,
                tap(settings(), R.id.linear_facedownlock)).setup().get();
        // Picks action item 2, after which the URL dialog follows; the number later stored in
        // pref_face_down_type is that same index.
        faceDown.findViewById(R.id.faceDownAction).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(actions).clickOnItem(2);
        actions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog urlDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText url = findEditText(urlDialog.getWindow().getDecorView());
        // Text that is not a URL is rejected with a toast, while a bare host such as example.com
        // is accepted.
        url.setText("not a url");
        urlDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        url.setText("example.com");
        urlDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, prefs.getIntOrDefault(R.string.pref_face_down_type, 0));
        // A fresh screen keeps choice 2: pressing OK without picking an item opens the URL dialog
        // again and the stored type is unchanged.
        MobileFaceDownActivity reopened = Robolectric.buildActivity(MobileFaceDownActivity.class).setup().get();
        reopened.findViewById(R.id.faceDownAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        assertEquals(2, prefs.getIntOrDefault(R.string.pref_face_down_type, 0));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // A z reading of -9.8, gravity pointing out through the back of the screen, is what a
        // phone lying screen down reports.
        SensorEvent faceDownEvent = SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, -9.8f}).build();
        // With the feature off, a face-down reading leaves settings open.
        SettingsActivity off = settings();
        shadowOf(sensors).sendSensorEventToListeners(faceDownEvent);
        assertFalse(off.isFinishing());

        press(faceDown.findViewById(R.id.faceDownLock));
        assertTrue(prefs.getBooleanOrDefault(R.string.pref_is_face_down_enable, false));
        SettingsActivity on = settings();
        shadowOf(sensors).sendSensorEventToListeners(faceDownEvent);
        assertTrue(on.isFinishing());
        assertEquals("http://example.com", shadowOf(on).getNextStartedActivity().getDataString());
    }

    @Test
    public void uninstallProtectionHideIconShareAndPrivacyPolicy() {
        SettingsActivity settings = settings();
        UninstallProtectionActivity protection = Robolectric.buildActivity(UninstallProtectionActivity.class,
                tap(settings, R.id.linear_uninstall_protection)).setup().get();
        ((SwitchCompat) protection.findViewById(R.id.switchonoff)).setChecked(true);
        // setChecked alone, without a press, has already started the device-admin request.
        Intent admin = shadowOf(protection).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());

        // Hiding the icon stores the dial-launch preference and disables the launcher alias
        // component.
        press(settings.findViewById(R.id.hide_switch));
        assertTrue(prefs.getBooleanOrDefault(R.string.pref_key_dial_launch, false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "com.pridedor.clock.vault.SplashActivityAlias")));

        Intent share = tap(settings, R.id.shareWithFriendsText);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        Intent policy = tap(settings, R.id.textPrivacyPolicy);
        // The policy page is a bundled asset loaded into the WebView.
        PrivacyPolicyActivity policyScreen = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        WebView page = policyScreen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/Privacy_Policy/privacy_policy_inapp.html", shadowOf(page).getLastLoadedUrl());
        // A one-slot array lets the anonymous handler record whether the client called proceed or
        // cancel; it stays null if neither runs.
        final String[] answer = {null};
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.com/"));
        UiWait.confirm();
        // An untrusted certificate is answered with cancel, not proceed.
        assertEquals("cancel", answer[0]);
    }

    @Test
    public void fakeCoverAndThemesStoreTheChoice() {
        Intent magic = tap(settings(), R.id.linear_magic);
        assertEquals(LockFakeCoverPagerActivity.class.getName(), magic.getComponent().getClassName());
        // The cover at POSITION 1 is stored as 2; reading with a default of 3 makes a missing
        // preference fail as well.
        LockFakeCoverEgActivity cover = Robolectric.buildActivity(LockFakeCoverEgActivity.class, new Intent().putExtra("POSITION", 1)).setup().get();
        cover.findViewById(R.id.img_finger).performLongClick();
        assertEquals(2, prefs.getIntOrDefault(R.string.pref_is_fake_cover_selected, 3));

        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        RecyclerView grid = themes.findViewById(R.id.theme_recycler_view);
        // Layout creates the view holders that findViewHolderForAdapterPosition needs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Tapping the second of three themes stores it as JSON holding the quoted name Teal.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(prefs.getStringPref(R.string.pref_theme).contains("\"Teal\""));
    }
}

/*
 * End-to-end Robolectric tests of the ways into the vault. Long-pressing the clock screen's first
 * tab opens a time picker that first creates and later verifies a time-based password, and a
 * security answer lets the user recover it. A vault opened directly redirects to a PIN screen, and
 * a dialed secret code launches the vault through a broadcast receiver. Each step builds the next
 * activity from the intent the previous one started, and stored preferences carry the password and
 * answer between steps.
 */
package com.pridedor.clock.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.tabs.TabLayout;
import com.pridedor.clock.vault.receiver.CustomCallReceiver;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class VaultEntryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the clock screen and long-presses its first tab, then returns the intent that gesture
     * started. That intent's ACTION extra tells whether a password is being created or verified.
     */
    private Intent longPressClockTab() {
        com.pridedor.clock.activities.MainActivity clock = Robolectric.buildActivity(com.pridedor.clock.activities.MainActivity.class).setup().get();
        TabLayout tabs = clock.findViewById(R.id.main_tabs);
        tabs.getTabAt(0).view.performLongClick();
        return shadowOf(clock).getNextStartedActivity();
    }

    /**
     * Sets the picker to hour:minute and presses submit. It returns the intent started by that
     * press, or null when the press started nothing.
     */
    private static Intent submitTime(Activity tempActivity, int hour, int minute) {
        TimePicker picker = tempActivity.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        tempActivity.findViewById(R.id.btn_submit).performClick();
        return shadowOf(tempActivity).getNextStartedActivity();
    }

    /**
     * Clicks one digit button per character and then OK. Each char is mapped to its button by c -
     * '0', so the pin may hold only '0' to '9'; any other char indexes outside the array.
     */
    private static void typePin(Activity activity, String pin) {
        int[] digits = {R.id.pin_0, R.id.pin_1, R.id.pin_2, R.id.pin_3, R.id.pin_4, R.id.pin_5, R.id.pin_6, R.id.pin_7, R.id.pin_8, R.id.pin_9};
        for (char c : pin.toCharArray()) {
            activity.findViewById(digits[c - '0']).performClick();
        }
        activity.findViewById(R.id.pin_ok).performClick();
    }

    @Test
    public void createThePasswordFromTheClockThenUnlockWithIt() {
        Intent create = longPressClockTab();
        assertEquals(Utility.ACTION_CREATE_KEY, create.getStringExtra("ACTION"));
        TempActivity temp = Robolectric.buildActivity(TempActivity.class, create).setup().get();
        // The first submission of a new time starts nothing; the same time submitted again
        // confirms it and moves on to the security question.
        assertNull(submitTime(temp, 10, 30));
        Intent question = submitTime(temp, 10, 30);
        assertEquals(SetupSecurityQuestionActivity.class.getName(), question.getComponent().getClassName());
        // The chosen 10:30 is stored as the string "1030", the same value the PIN screen later
        // compares against.
        assertEquals("1030", new PreferenceUtils(app).getStringPref(R.string.pin_code_lock));

        SetupSecurityQuestionActivity setup = Robolectric.buildActivity(SetupSecurityQuestionActivity.class, question).setup().get();
        ((EditText) setup.findViewById(R.id.edit_question_answer)).setText("Rex");
        setup.findViewById(R.id.btn_submit).performClick();
        Intent vault = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vault.getComponent().getClassName());
        assertEquals("Rex", new PreferenceUtils(app).getStringPref(R.string.preference_security_answer));
        // Reached through setup, the vault stays open rather than finishing and redirecting as in
        // the PIN test below. A non-empty drawer shows that its menu was built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, vault).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(((ListView) main.findViewById(R.id.drawer_list)).getCount() > 0);

        // Now that a password exists, the same long press asks to verify instead of create.
        Intent verify = longPressClockTab();
        assertEquals(Utility.ACTION_VERIFY_PIN_KEY, verify.getStringExtra("ACTION"));
        TempActivity unlock = Robolectric.buildActivity(TempActivity.class, verify).setup().get();
        // 10:31 is one minute off, so it is rejected with a toast and nothing starts.
        assertNull(submitTime(unlock, 10, 31));
        assertEquals("Wrong Password!!", ShadowToast.getTextOfLatestToast());
        Intent opened = submitTime(unlock, 10, 30);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Password_match marks this vault launch as already verified.
        assertTrue(opened.getBooleanExtra("Password_match", false));
    }

    @Test
    public void recoveryTakesTheStoredAnswerInAnyCaseOnly() {
        PreferenceUtils prefs = new PreferenceUtils(app);
        prefs.putValue(R.string.preference_security_question, "In which city were you born?").commit();
        prefs.putValue(R.string.preference_security_answer, "Paris").commit();
        RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        // The question shown is read back from the stored preference.
        assertEquals("In which city were you born?", ((TextView) recover.findViewById(R.id.reset_textView_question)).getText().toString());

        ((EditText) recover.findViewById(R.id.reset_editText_answer)).setText("Rome");
        recover.findViewById(R.id.reset_button).performClick();
        // A wrong answer starts nothing.
        assertNull(shadowOf(recover).getNextStartedActivity());

        ((EditText) recover.findViewById(R.id.reset_editText_answer)).setText("PARIS");
        recover.findViewById(R.id.reset_button).performClick();
        // The stored "Paris" matches "PARIS", so the answer check ignores letter case.
        Intent vault = shadowOf(recover).getNextStartedActivity();
        assertEquals(Utility.ACTION_UPDATE_PASSWORD_KEY, vault.getStringExtra("ACTION"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, vault).setup().get();
        // The vault forwards at once to the time picker with the same update action, so a new
        // password can be set.
        Intent newPassword = shadowOf(main).getNextStartedActivity();
        assertEquals(TempActivity.class.getName(), newPassword.getComponent().getClassName());
        assertEquals(Utility.ACTION_UPDATE_PASSWORD_KEY, newPassword.getStringExtra("ACTION"));
    }

    @Test
    public void theVaultOpenedWithoutPasswordAsksThePinFirst() {
        new PreferenceUtils(app).putValue(R.string.pin_code_lock, "1030").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a password stored but no Password_match extra, the vault finishes itself and starts
        // the PIN screen.
        assertTrue(main.isFinishing());
        Intent pinIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PinCodeActivity.class.getName(), pinIntent.getComponent().getClassName());

        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, pinIntent).setup().get();
        typePin(pin, "1111");
        assertNull(shadowOf(pin).getNextStartedActivity());
        // After the wrong "1111", the screen stays open and its title switches to the wrong-PIN
        // text, ready for another try.
        assertEquals(app.getString(R.string.pin_wrong), ((TextView) pin.findViewById(R.id.pin_title)).getText().toString());
        typePin(pin, "1030");
        // The PIN screen accepts the same "1030" string that the clock password stored.
        Intent vault = shadowOf(pin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vault.getComponent().getClassName());
        assertTrue(vault.getBooleanExtra("Password_match", false));
    }

    /** The system hands a dialed secret code to the receiver as an ordered broadcast. */
    private void dialCode(Intent dial) {
        CustomCallReceiver receiver = new CustomCallReceiver();
        // A receiver handling an ordered broadcast needs a PendingResult. The shadow's create
        // factory is called by name, with result code 0, no data, no extras and ordered set to
        // true.
        receiver.setPendingResult(ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, true)));
        // Called directly with the application context, so any activity the receiver starts is
        // recorded on the application's shadow.
        receiver.onReceive(app, dial);
    }

    @Test
    public void theDialCodeOpensTheVaultOnlyWhenOnAndMatching() {
        PreferenceUtils prefs = new PreferenceUtils(app);
        // The code sits in the URI host. This intent is reused below, where it opens the vault
        // once dial launch is turned on.
        Intent dial = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://1234"));
        dialCode(dial);
        // With dial launch not turned on, even this code starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        prefs.putValue(R.string.pref_key_dial_launch, true).commit();
        // Turning the preference on is not enough by itself: 9999 is not the code that opens the
        // vault, so nothing starts.
        dialCode(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://9999")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dialCode(dial);
        Intent vault = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vault.getComponent().getClassName());
    }
}

/*
 * Drives the rewards screens end to end under Robolectric and checks what they do through the
 * wallet history, which the app keeps as a JSON list in shared preferences. Each test builds real
 * activities or fragments, clicks their views, lets the main looper run posted work, and then
 * reads toasts, dialogs, views and the parsed wallet. The ad classes answer every load with no
 * fill, so ad paths end in their fallbacks and never in a payout. Robolectric gives each test a
 * fresh application and fresh preferences, so the wallet starts empty and index 0 is the first
 * entry written.
 */
package com.pridedor.clock.vault.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.adsload.AdsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridedor.clock.vault.MainActivity;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.EarnMoneyModel;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceUtils prefs = new PreferenceUtils(app);

    /**
     * A missing preference gives an empty list rather than null, so size and isEmpty checks work
     * before anything has been paid.
     */
    private List<EarnMoneyModel> wallet() {
        String json = prefs.getStringPref(R.string.pref_wallet_history);
        return json == null ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType());
    }

    @Test
    public void theDailyRewardIsPaidOnceADay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Password_match", true)).setup().get();
        EarnTaskActivity rewards = new EarnTaskActivity();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, rewards).commitNow();
        rewards.getView().findViewById(R.id.linear_daily_earn).performClick();
        // The daily reward is stored as the string "0.3", and the dialog that follows shows the
        // same amount with a rupee sign.
        assertEquals("0.3", wallet().get(0).getEarn());
        TextView paid = ShadowDialog.getLatestDialog().findViewById(R.id.txt_view_earn);
        assertEquals("₹0.3", paid.getText().toString());

        // A second claim on the same day is refused with a toast and must not add a second entry.
        rewards.getView().findViewById(R.id.linear_daily_earn).performClick();
        assertEquals("Your Daily Earn limit is over", ShadowToast.getTextOfLatestToast());
        assertEquals(1, wallet().size());
    }

    @Test
    public void aSpinPaysTheSliceOnTopAndTheSeventhSpinOfADayIsRefused() {
        LuckyWheelActivity wheel = Robolectric.buildActivity(LuckyWheelActivity.class).setup().get();
        wheel.findViewById(R.id.btn_play).performClick();
        // Advancing ten seconds of looper time lets the wheel's posted and animated work finish
        // before its final rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Maps the final rotation to the slice under the pointer, 60 degrees per slice. For a
        // rotation of 3900, 3900 % 360 is 300, 360 - 300 is 60, and 60 / 60 gives slice 1.
        int slice = Math.round((360 - wheel.findViewById(R.id.lucky_wheel).getRotation() % 360) % 360 / 60);
        // Slices 0 and 1 pay their own index as the amount, dated today; any other slice must
        // leave the wallet empty.
        if (slice < 2) {
            assertEquals(String.valueOf(slice), wallet().get(0).getEarn());
            assertEquals(Utility.getCurrentDate(), wallet().get(0).getCreateDate());
        } else {
            assertTrue(wallet().isEmpty());
        }
        boolean sixthSlice = false;
        // getRandomIndex is private, so it is called by reflection; the test passes only if index
        // 5 turns up at least once in 200 draws.
        for (int i = 0; i < 200; i++) {
            sixthSlice |= (int) ReflectionHelpers.callInstanceMethod(wheel, "getRandomIndex") == 5;
        }
        assertTrue(sixthSlice);

        // Marks six spins as used today, under keys made of the day of the month, an underscore
        // and the spin number (on the 14th, 14_0 to 14_5), so the next click must be refused.
        for (int spin = 0; spin < 6; spin++) {
            prefs.putString(new Date().getDate() + "_" + spin, "true").commit();
        }
        wheel.findViewById(R.id.btn_play).performClick();
        assertEquals("Your Daily Reward limit over", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRewardedAdGetsNoFillClosesItsProgressAndPaysNothing() {
        LuckyWheelActivity wheel = Robolectric.buildActivity(LuckyWheelActivity.class).setup().get();
        new AdsUtil(wheel).loadRewardedVideoAd(wheel, 0, 3);
        // Idling runs the posted no-fill callback, so the failure path has finished before the
        // dialogs are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // A shown dialog may still be open only if it holds txt_negative_dialog; every other
        // dialog must have been dismissed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertEquals(shown.findViewById(R.id.txt_negative_dialog) != null, shown.isShowing());
        }
        // The failure dialog is the last one shown, and no reward entry was written.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_negative_dialog));
        assertTrue(wallet().isEmpty());
    }

    @Test
    public void inviteShowsTheStoredReferralId() {
        InviteActivity first = Robolectric.buildActivity(InviteActivity.class).setup().get();
        String id = ((TextView) first.findViewById(R.id.txt_referralId)).getText().toString();
        assertFalse(id.isEmpty());
        // A second, separate launch must show the same id, so the id persists across activity
        // instances and is not created anew each time.
        InviteActivity again = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals(id, ((TextView) again.findViewById(R.id.txt_referralId)).getText().toString());
    }

    @Test
    public void historyTotalsAndTheWithdrawRequest() {
        // Seeds one earning of 50 (isAdd true) and one withdrawal of 10 (isAdd false); the screen
        // must total them apart and show 50 - 10 = 40 as the balance, all with two decimals.
        prefs.putStringResource(R.string.pref_wallet_history, new Gson().toJson(Arrays.asList(
                new EarnMoneyModel("01-12-2026", "Daily Reward", "a", true, "50"),
                new EarnMoneyModel("02-12-2026", "Withdraw", "b", false, "10")))).commit();
        WalletHistoryActivity history = Robolectric.buildActivity(WalletHistoryActivity.class).setup().get();
        assertEquals("Total Earn: ₹50.00", ((TextView) history.findViewById(R.id.txt_total_earn)).getText().toString());
        assertEquals("Total Withdraw: ₹10.00", ((TextView) history.findViewById(R.id.txt_total_withdraw)).getText().toString());
        assertEquals("₹40.00", ((TextView) history.findViewById(R.id.txt_balance)).getText().toString());
        RecyclerView list = history.findViewById(R.id.buyer_recyclerview);
        // Measuring and laying out the list makes the RecyclerView bind its rows; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Row 0 holds the later stored entry, the withdrawal, so the list shows the history in
        // reverse of stored order.
        assertEquals("Withdraw", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_title)).getText().toString());
        // The recharge menu item opens the withdraw screen and passes the balance as the getData
        // extra, written as a double: 40.0.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_recharge));
        Intent withdraw = shadowOf(history).getNextStartedActivity();
        assertEquals("40.0", withdraw.getStringExtra("getData"));

        prefs.putStringResource(R.string.user_table, "{\"userID\":\"u1\"}").commit();
        PaytmActivity request = Robolectric.buildActivity(PaytmActivity.class, withdraw).setup().get();
        ((EditText) request.findViewById(R.id.edit_mobile_number)).setText("ab");
        // A mobile number of two letters is rejected: the click adds nothing, so the wallet still
        // holds only the two seeded entries.
        request.findViewById(R.id.btn_recharge).performClick();
        assertEquals(2, wallet().size());
        ((EditText) request.findViewById(R.id.edit_mobile_number)).setText("9876543210");
        // checkedPerformClick throws unless the button is shown and enabled, so it also proves
        // that the rejected click left the button usable.
        shadowOf((View) request.findViewById(R.id.btn_recharge)).checkedPerformClick();
        // The button is disabled as soon as the click is handled, before the looper runs the
        // posted work, so a second tap cannot fire it again.
        assertFalse(request.findViewById(R.id.btn_recharge).isEnabled());
        // Once the looper runs, the request is appended as a third entry, a withdrawal that is not
        // an addition, and the screen finishes itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, wallet().size());
        assertEquals("Withdraw", wallet().get(2).getTitle());
        assertEquals(false, wallet().get(2).isAdd());
        assertTrue(request.isFinishing());

        // A balance of 30 keeps the button enabled, while 20 disables it and raises a Low
        // Balance!! alert, so the limit lies above 20 and at or below 30.
        PaytmActivity minimum = Robolectric.buildActivity(PaytmActivity.class, new Intent().putExtra("getData", "30")).setup().get();
        assertTrue(minimum.findViewById(R.id.btn_recharge).isEnabled());
        PaytmActivity low = Robolectric.buildActivity(PaytmActivity.class, new Intent().putExtra("getData", "20")).setup().get();
        assertFalse(low.findViewById(R.id.btn_recharge).isEnabled());
        assertEquals("Low Balance!!", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}

/*
 * Screen listing ways to earn: a once-per-day reward, a link to the lucky wheel, an invite page
 * and sharing of the referral code. The daily reward stores the day of the month it was last
 * claimed, and it appends an entry to a JSON wallet history kept in preferences. Its
 * PreferenceUtils comes from the ads library rather than the app's utils package. onCreateView
 * sets context, preferenceUtils, adsUtil and walletHistoryType before bindViews, and the click
 * listeners depend on all four.
 */
package com.pridedor.clock.vault.reward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.EarnMoneyModel;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.adsload.AdsUtil;
import com.fenlavia.adsload.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EarnTaskActivity extends Fragment {
    private Context context;
    /**
     * Gson needs this captured type to rebuild ArrayList<EarnMoneyModel>, because the element type
     * is erased at runtime.
     */
    Type walletHistoryType;
    private View rootView;
    PreferenceUtils preferenceUtils;
    AdsUtil adsUtil;
    public EarnTaskActivity() {
        // Required empty public constructor
    }

    /**
     * Only constructs an AnalyticsTrackerManager with a "Screen" event named after this class and
     * view=true; the shown code makes no further call on it.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(EarnTaskActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(context, trackerModel);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_wallethistory, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.view_earn_task, null);
        context = getActivity();
        preferenceUtils = new PreferenceUtils(context);
        adsUtil = new AdsUtil(context);
        walletHistoryType = new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would never be invoked for
        // this fragment.
        setHasOptionsMenu(true);
        bindViews(rootView);
        trackScreenView();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_history) {
            Intent intent = new Intent(context, WalletHistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        // Every item is reported as handled, including ones other than action_history.
        return true;
    }

    private void bindViews(View rootView) {
        LinearLayout linearDailyEarn = rootView.findViewById(R.id.linear_daily_earn);
        LinearLayout linearAdsEarn = rootView.findViewById(R.id.linear_ads_earn);
        LinearLayout adsContainer = rootView.findViewById(R.id.linear_ads_container);
        LinearLayout linearInvite = rootView.findViewById(R.id.linear_invite);
        AppCompatButton btnShare = rootView.findViewById(R.id.btn_share);
        TextView txtReferralId = rootView.findViewById(R.id.txt_referralId);
        // When the key is absent, the text view keeps the value from its layout.
        if (preferenceUtils.getStringByKey("referral_id") != null)
            txtReferralId.setText(preferenceUtils.getStringByKey("referral_id"));
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReferral(txtReferralId.getText().toString());
            }
        });

        // Ads load unless the flag has been stored as false.
        boolean googleAdEnable = preferenceUtils.getBoolean(R.string.google_ad_enable, true);
        if (googleAdEnable) {
            adsUtil.loadAdMobNativeAds(adsContainer, 0, 1);
        }
        linearInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InviteActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        linearDailyEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: never claimed pays 0.3; a stored day that differs from today pays
                // 0.4; the same day shows a toast. For example, a claim on the 5th stores "5".
                // Tapping again on the 5th is refused, and tapping on the 6th pays 0.4 and stores
                // "6". Since only the day of the month is kept, the 5th of the next month also
                // counts as already claimed.
                if (preferenceUtils.getStringOrNull(R.string.pref_daily_earn) == null) {
                    adsUtil.showEarnSuccessDialog("0.3");
                    preferenceUtils.putString(R.string.pref_daily_earn, String.valueOf(new Date().getDate())).apply();
                    ArrayList<EarnMoneyModel> walletHistoryList = null;
                    String json = null;
                    if (preferenceUtils.getStringOrNull(R.string.pref_wallet_history) == null) {
                        walletHistoryList = new ArrayList<>();
                    } else {
                        // The history is read, the new entry is appended, and the whole list is
                        // written back as JSON; an absent key starts a new list.
                        walletHistoryList = new Gson().fromJson(preferenceUtils.getStringOrNull(R.string.pref_wallet_history), walletHistoryType);
                    }
                    walletHistoryList.add(new EarnMoneyModel(Utility.getCurrentDate(), "Daily Reward", "Earn Daily Reward Point", true, "0.3"));
                    json = new Gson().toJson(walletHistoryList);
                    preferenceUtils.putString(R.string.pref_wallet_history, json).apply();
                } else if (!preferenceUtils.getStringOrNull(R.string.pref_daily_earn).equals(String.valueOf(new Date().getDate()))) {
                    adsUtil.showEarnSuccessDialog("0.4");
                    preferenceUtils.putString(R.string.pref_daily_earn, String.valueOf(new Date().getDate())).apply();
                    ArrayList<EarnMoneyModel> walletHistoryList = null;
                    String json = null;
                    if (preferenceUtils.getStringOrNull(R.string.pref_wallet_history) == null) {
                        walletHistoryList = new ArrayList<>();
                    } else {
                        walletHistoryList = new Gson().fromJson(preferenceUtils.getStringOrNull(R.string.pref_wallet_history), walletHistoryType);
                    }
                    walletHistoryList.add(new EarnMoneyModel(Utility.getCurrentDate(), "Daily Reward", "Earn Daily Reward Point", true, "0.4"));
                    json = new Gson().toJson(walletHistoryList);
                    preferenceUtils.putString(R.string.pref_wallet_history, json).apply();
                } else {
                    Toast.makeText(context, "Your Daily Earn limit is over", Toast.LENGTH_SHORT).show();
                }
            }
        });
        linearAdsEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LuckyWheelActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

    }

    /**
     * Shares plain text made of the share message, the referral code and a store link built from
     * this app's package name.
     */
    public void shareReferral(String referral) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Calculator Vault Applock");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + "Download with my referral Code is " +
                referral + "\n" + (Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(sendIntent);
    }
}

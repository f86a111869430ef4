/*
 * Screen that makes sure a referral id exists, shows it and lets the user share it. The first
 * visit generates a random UUID and persists it under "referral_id", so later visits show the same
 * code. onCreate must create preferenceUtils before loadReferralCode, which reads and writes it.
 */
package com.pridedor.clock.vault.reward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.UUID;

public class InviteActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppCompatButton inviteButton;
    TextView referralText;
    private Context context;
    PreferenceUtils preferenceUtils;

    /**
     * Binds the views, ensures the id is stored, shows it and wires the invite button to
     * shareReferral.
     */
    private void loadReferralCode() {
        inviteButton = findViewById(R.id.btn_invite);
        referralText = findViewById(R.id.txt_referralId);
        // A new UUID is generated on every call, but it is stored only when the key is absent, so
        // the first stored value is kept.
        String referralId = UUID.randomUUID().toString();
        if (preferenceUtils.getStringPrefByKey("referral_id") == null)
            preferenceUtils.putString("referral_id", referralId).apply();
        // After the store above, the key is normally present, so the stored id replaces the layout
        // text.
        if (preferenceUtils.getStringPrefByKey("referral_id") != null)
            referralText.setText(preferenceUtils.getStringPrefByKey("referral_id"));
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReferral(referralText.getText().toString());
            }
        });
    }

    /**
     * Shows the toolbar with a fixed title and a back icon whose click runs onBackPressed.
     */
    public void styleToolbar(Context context, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Earn With Friends");
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.title_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends the same plain-text share as the earn screen, with the link built from
     * getPackageName().
     */
    public void shareReferral(String referral) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Calculator Vault AppLock");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + "Download with my referral Code is "
                + referral + "\n" + (Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(sendIntent);
    }

    /**
     * Sends a "Screen" view event named after this class by constructing an
     * AnalyticsTrackerManager.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(InviteActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_invite);
        toolbar = findViewById(R.id.toolbar);
        preferenceUtils = new PreferenceUtils(context);
        // Runs after setContentView, because styleToolbar works on the toolbar found in the
        // inflated layout.
        styleToolbar(context, toolbar);
        loadReferralCode();
        trackScreenView();
    }
}

/*
 * Builds the vault's settings screen and ties each row to an action: opening another screen,
 * toggling a stored flag, sharing the store link, or switching the launcher entry. onCreate sets
 * the layout and toolbar and creates the PreferenceUtils and AdsUtil helpers. It then runs
 * bindViews and after it setupClickListeners, since the listeners use the fields that bindViews
 * fills. Values are read and written through PreferenceUtils, keyed by string resources, and most
 * row taps send an analytics event through trackSettingClick. The hide switch is reset from the
 * stored dial-launch flag on every onResume, and a successful result from the language screen
 * recreates the activity.
 */
package com.pridedor.clock.vault;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.LocaleHelper;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.fenlavia.adsload.AdsUtil;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity {

    Toolbar toolbar;
    TextView txtTitle;
    ImageView imgBack;

    TextView changePasswordText;
    TextView changeSecurityQuestionText;
    SwitchCompat intruderSelfieSwitch;
    TextView versionText;
    TextView faceDownLockText;
    TextView uninstallProtectionText;
    TextView shareText;
    SwitchCompat customCallSwitch;
    TextView customCallText;
    TextView privacyPolicyText;
    SwitchCompat hideSwitch;
    TextView selectedLanguageText;

    LinearLayout changePasswordLayout;
    LinearLayout changeSecurityQuestionLayout;
    LinearLayout intruderLayout;
    LinearLayout faceDownLockLayout;
    LinearLayout uninstallProtectionLayout;
    LinearLayout changeLanguageLayout;
    LinearLayout advertiseLayout, magicLayout;

    PreferenceUtils preferenceUtils;
    private Context activityContext;
    AdsUtil adsUtil;

    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, to add a home-screen shortcut to
     * MainActivity, and records that in pref_is_app_installed. The install time and the ad-feature
     * flag are stored on every call. The broadcast is sent only while the flag is still false, so
     * a second call with the flag set sends nothing.
     */
    private void addLauncherShortcut() {

        boolean shortcutStatus = preferenceUtils.getBooleanOrDefault(R.string.pref_is_app_installed, false);
        preferenceUtils.putValue(R.string.pref_installed_time, System.currentTimeMillis()).apply();
        preferenceUtils.putValue(R.string.pref_is_ad_feature_apply, true).apply();
        if (!shortcutStatus) {
            Intent shortcutIntent = new Intent(activityContext.getApplicationContext(), MainActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            // The icon goes as a resource reference to R.mipmap.ic_launcher in this package rather
            // than as a bitmap.
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            activityContext.getApplicationContext(), R.mipmap.ic_launcher));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            activityContext.getApplicationContext().sendBroadcast(addIntent);
            preferenceUtils.putValue(R.string.pref_is_app_installed, true).apply();
        }
    }

    /**
     * Sends the matching UNINSTALL_SHORTCUT broadcast with the same name and MainActivity target
     * intent that addLauncherShortcut builds. It always clears pref_is_app_installed, which lets a
     * later addLauncherShortcut send its broadcast again.
     */
    private void removeLauncherShortcut() {
        Intent shortcutIntent = new Intent(activityContext.getApplicationContext(), MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        activityContext.getApplicationContext().sendBroadcast(addIntent);
        preferenceUtils.putValue(R.string.pref_is_app_installed, false).apply();
    }

    /**
     * Shows the saved language's display name. It finds the saved code in the language-code array
     * and takes the entry at the same index from the secondary array, so the arrays must stay
     * index-aligned. For example, if the saved code is the third code, the third secondary name is
     * shown. With no saved language or no match, the text keeps its layout value.
     */
    private void updateLanguageText() {
        if (LocaleHelper.getSavedLanguage(activityContext) != null) {
            String primaryLanguage[] = getResources().getStringArray(R.array.langugae_primary);
            String secondaryLanguage[] = getResources().getStringArray(R.array.langugae_secondary);
            String languageCode[] = getResources().getStringArray(R.array.langugae_code);
            for (int i = 0; i < primaryLanguage.length; i++) {
                if (LocaleHelper.getSavedLanguage(activityContext).equals(languageCode[i])) {
                    selectedLanguageText.setText(secondaryLanguage[i]);
                }
            }
        }
    }

    /**
     * Must run after setContentView, since it looks up the toolbar views; the back image just
     * delegates to onBackPressed.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.settings);
        imgBack = findViewById(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }

        });
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
    }

    /**
     * Sends one screen-view event named after this class, with a single view=true property; the
     * event is handed off by constructing AnalyticsTrackerManager, and the instance is not kept.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(SettingsActivity.class.getSimpleName());
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    /**
     * Fills the version text, sets each row's listener and seeds the intruder switch from
     * preferences. It then loads the native ad, shows the language name and logs the screen view.
     * It relies on bindViews having run first.
     */
    public void setupClickListeners() {

        try {
            // The version name comes from this installed package's own info; if the lookup throws,
            // the text keeps its layout value.
            PackageInfo pInfo = activityContext.getPackageManager().getPackageInfo(activityContext.getPackageName(), 0);
            versionText.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackSettingClick("Change Password");
                Intent passwordIntent = new Intent(activityContext, TempActivity.class);
                passwordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                passwordIntent.putExtra("ACTION", Utility.ACTION_UPDATE_PASSWORD_KEY);
                startActivity(passwordIntent);
            }

        });

        changeSecurityQuestionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackSettingClick("Change SecurityQuestion");
                Intent securityQuestionIntent = new Intent(activityContext, SetupSecurityQuestionActivity.class);
                securityQuestionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // FromSettings makes SetupSecurityQuestionActivity go back to SettingsActivity
                // after saving, and its non-null ACTION extra is what lets that screen move on at
                // all.
                securityQuestionIntent.putExtra("FromSettings", true);
                securityQuestionIntent.putExtra("ACTION", Utility.ACTION_UPDATE_PASSWORD_KEY);
                startActivity(securityQuestionIntent);
            }
        });

        // The switch is seeded before its listener is attached below, so this initial setChecked
        // neither saves nor tracks anything.
        intruderSelfieSwitch.setChecked(preferenceUtils.getBooleanOrDefault(R.string.pref_key_intruder_selfie, false));

        // Tapping anywhere on the row flips the switch.
        intruderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (intruderSelfieSwitch.isChecked()) {
                    intruderSelfieSwitch.setChecked(false);
                } else
                    intruderSelfieSwitch.setChecked(true);
            }

        });

        // Every change is tracked and saved, a row tap's setChecked included.
        intruderSelfieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trackSettingClick("Change IntruderSelfie");
                preferenceUtils.putValue(R.string.pref_key_intruder_selfie, isChecked);
                preferenceUtils.saveAndReset();
            }
        });

        faceDownLockLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackSettingClick("FaceDownLock");
                Intent faceDownIntent = new Intent(activityContext, MobileFaceDownActivity.class);
                faceDownIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(faceDownIntent);
            }

        });

        uninstallProtectionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackSettingClick("UninstallProtection");
                Intent uninstallProtectionIntent = new Intent(activityContext, UninstallProtectionActivity.class);
                uninstallProtectionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(uninstallProtectionIntent);
            }

        });

        // Started for a result with request code 5000, the same code onActivityResult checks
        // before recreating the screen in the chosen language.
        changeLanguageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent languageIntent = new Intent(activityContext, LanguageActivity.class);
                languageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                languageIntent.putExtra("action", "change");
                startActivityForResult(languageIntent, 5000);
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackSettingClick("ShareApp");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app message followed directly by the store page URL built
                // from this package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_app_message) + Uri.parse("http://play.google.com/store/apps/details?id=" + activityContext.getPackageName()));
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(sendIntent);
            }
        });
        magicLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent fakeCoverIntent = new Intent(activityContext, LockFakeCoverPagerActivity.class);
                fakeCoverIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(fakeCoverIntent);
            }

        });

        // Acts only when the user pressed the switch itself, so the setChecked in onResume does
        // not toggle the launcher state again. Checking stores the dial-launch flag, removes the
        // home shortcut and disables the SplashActivityAlias component. Unchecking adds the
        // shortcut back and re-enables the alias. DONT_KILL_APP keeps the process running through
        // the component change.
        hideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    PackageManager packageManager = activityContext.getPackageManager();
                    ComponentName componentName;
                    preferenceUtils.putValue(R.string.pref_key_dial_launch, isChecked);
                    preferenceUtils.saveAndReset();
                    if (isChecked) {
                        removeLauncherShortcut();
                        try {
                            PackageInfo info = packageManager.getPackageInfo(activityContext.getPackageName(), 0);
                            componentName = new ComponentName(info.packageName, "com.pridedor.clock.vault.SplashActivityAlias");
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        addLauncherShortcut();
                        try {
                            PackageInfo info = packageManager.getPackageInfo(activityContext.getPackageName(), 0);
                            componentName = new ComponentName(info.packageName, "com.pridedor.clock.vault.SplashActivityAlias");
                            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSettingClick("PrivacyPolicy");
                Intent intent = new Intent(activityContext, PrivacyPolicyActivity.class);
                intent.putExtra("url", "file:///android_asset/Privacy_Policy/privacy_policy_inapp.html");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });


        //Google ad implementation
        if (preferenceUtils.getBooleanOrDefault(R.string.google_ad_enable, Boolean.TRUE)) {
            adsUtil.loadAdMobNativeAds(advertiseLayout, 0, 1);
        }
        updateLanguageText();
        trackScreenView();
    }

    /**
     * Looks up every view field from activity_settings. It must run after setContentView and
     * before setupClickListeners, which dereferences these fields.
     */
    public void bindViews() {
        advertiseLayout = findViewById(R.id.layout_advertise);
        changePasswordText = findViewById(R.id.changePassword);
        changeSecurityQuestionText = findViewById(R.id.changeSecurityQuestion);
        intruderSelfieSwitch = findViewById(R.id.intruderSelfieSwitch);
        versionText = findViewById(R.id.versionInfoText);
        faceDownLockText = findViewById(R.id.faceDownLock);
        uninstallProtectionText = findViewById(R.id.uninstall_protection);
        shareText = findViewById(R.id.shareWithFriendsText);
        customCallSwitch = findViewById(R.id.customCallSwitch);
        hideSwitch = findViewById(R.id.hide_switch);
        magicLayout = findViewById(R.id.linear_magic);
        customCallText = findViewById(R.id.customCallText);
        privacyPolicyText = findViewById(R.id.textPrivacyPolicy);
        selectedLanguageText = findViewById(R.id.txt_selected_language);


        changePasswordLayout = findViewById(R.id.linear_change_password);
        changeSecurityQuestionLayout = findViewById(R.id.linear_change_security_question);
        faceDownLockLayout = findViewById(R.id.linear_facedownlock);
        uninstallProtectionLayout = findViewById(R.id.linear_uninstall_protection);
        intruderLayout = findViewById(R.id.linear_intruder);
        changeLanguageLayout = findViewById(R.id.linear_change_language);

    }

    /**
     * Only an RESULT_OK result for request 5000, from the language screen, recreates the activity
     * so its resources reload, and sets the app-wide language-changed flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                Log.e("TAG", "onActivityResult: ");
                recreate();
                App.Companion.getsInstance().setLanguageChanged(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreate after a language change keeps the flag that onActivityResult set.
        if (savedInstanceState == null) {
            App.Companion.getsInstance().setLanguageChanged(false);
        }
        // The activity itself serves as the context that the helpers, intents and listeners use.
        activityContext = this;
        setContentView(R.layout.activity_settings);
        setupToolbar();
        preferenceUtils = new PreferenceUtils(activityContext);
        adsUtil = new AdsUtil(activityContext);
        bindViews();
        setupClickListeners();
    }

    /**
     * Drops the AdsUtil reference once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsUtil != null) {
            adsUtil = null;
        }
    }

    /**
     * If the device screen is off when this activity pauses, finishAffinity closes it together
     * with the activities beneath it that share its affinity.
     */
    @Override
    public void onPause() {
        //App in background
        if (!Utility.isScreenOn(activityContext))
            ((Activity) activityContext).finishAffinity();

        super.onPause();
    }

    /**
     * Re-reads the dial-launch flag on every resume so the switch matches stored state after
     * returning from other screens; the listener's isPressed check ignores this change made in
     * code.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSwitch.setChecked(preferenceUtils.getBooleanOrDefault(R.string.pref_key_dial_launch, false));
    }

    /**
     * Leaving by the Home key also finishes this activity and those beneath it with the same
     * affinity.
     */
    @Override
    protected void onUserLeaveHint()    //Home Button Pressed
    {
        super.onUserLeaveHint();
        finishAffinity();
    }

    /**
     * Logs one "Setting Click" event whose Setting property names the row, such as "FaceDownLock";
     * every row shares the event name and differs only by that property.
     */
    public void trackSettingClick(String settingName) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Setting");
        trackerModel.setEvent_names("Setting Click");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("Setting", settingName);
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, trackerModel);
    }
}

/*
 * Builds the settings screen. It inflates the layout, binds every row and switch, and in
 * setupViews wires each row to a screen or a preference. Most rows start another activity with
 * FLAG_ACTIVITY_NO_USER_ACTION and send a Setting Click analytics event, while the two switches
 * write their state straight to preferences. The hide switch also disables or enables a launcher
 * alias component and removes or adds a home-screen shortcut. The language row returns through
 * onActivityResult to recreate MainActivity. context, preferenceUtils and adsUtil are set in
 * onCreateView and used by every later callback.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.LocaleHelper;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.fenlavia.adsload.AdsUtil;

import java.util.HashMap;

public class SettingFragment extends Fragment {



    TextView versionText, uninstallProtectionText, changePasswordText, faceDownLockText,
            shareText, customCallText, changeSecurityQuestionText, selectedLanguageText, privacyPolicyText;
    SwitchCompat hideSwitch, intruderSelfieSwitch, customCallSwitch;
    LinearLayout change_password_layout,change_security_question_layout, facedownlock_layout, intruderLayout, uninstall_protection_layout;
    LinearLayout advertise_Layout, magic_layout;
    LinearLayout language_layout;
    private View rootView;
    /**
     * The hosting activity, captured in onCreateView; onPause casts it to Activity.
     */
    private Context context;
    AdsUtil adsUtil;
    PreferenceUtils preferenceUtils;



    /**
     * Always stamps the install time and turns on the ad-feature flag. It broadcasts the
     * INSTALL_SHORTCUT request only while pref_is_app_installed is false, so repeated calls ask
     * for one shortcut. removeShortcut clears that flag, which lets the next call add the shortcut
     * again.
     */
    private void addShortcut() {
        boolean isShortcutAdded = preferenceUtils.getBooleanOrDefault(R.string.pref_is_app_installed, false);
        preferenceUtils.putValue(R.string.pref_installed_time, System.currentTimeMillis()).apply();
        preferenceUtils.putValue(R.string.pref_is_ad_feature_apply, true).apply();


        if (!isShortcutAdded) {
            Intent shortcutIntent = new Intent(context.getApplicationContext(), MainActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            context.getApplicationContext(), R.mipmap.ic_launcher));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // A plain broadcast: only launchers listening for this action respond, and nothing
            // reports back whether the shortcut was created.
            context.getApplicationContext().sendBroadcast(addIntent);
            preferenceUtils.putValue(R.string.pref_is_app_installed, true).apply();

        }

    }

    /**
     * Sends the matching UNINSTALL_SHORTCUT broadcast with the same target intent and name the
     * install used, then always resets the installed flag.
     */
    private void removeShortcut() {
        Intent shortcutIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.getApplicationContext().sendBroadcast(addIntent);
        preferenceUtils.putValue(R.string.pref_is_app_installed, false).apply();
    }

    /**
     * Looks up the saved language code in the code array and shows the entry at the same index of
     * the secondary array. The three arrays are treated as parallel, with the loop bounded by the
     * primary array's length. For example, if the saved code equals code_array[2],
     * secondaryLanguageArray[2] is shown. With no match the text is left as it was, and if a code
     * repeats, the last match wins.
     */
    private void updateLanguageText() {

        if (LocaleHelper.getSavedLanguage(getActivity()) != null) {
            String[] primaryLanguageArray = getResources().getStringArray(R.array.langugae_primary);
            String[] secondaryLanguageArray = getResources().getStringArray(R.array.langugae_secondary);
            String[] code_array = getResources().getStringArray(R.array.langugae_code);
            for (int i = 0; i < primaryLanguageArray.length; i++) {

                if (LocaleHelper.getSavedLanguage(getActivity()).equals(code_array[i])) {
                    selectedLanguageText.setText(secondaryLanguageArray[i]);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5000 is the request code the language row passes to startActivityForResult. On RESULT_OK
        // a MainActivity host is recreated and the App-level language-changed flag is set; other
        // results or hosts are ignored.
        if (requestCode == 5000) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("TAG", "onActivityResult: ");
                if (getActivity() instanceof MainActivity) {
                    getActivity().recreate();
                    App.Companion.getsInstance().setLanguageChanged(true);
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root. The order below matters: context comes before preferenceUtils and adsUtil, and
        // views are bound before setupViews uses them.
        rootView = inflater.inflate(R.layout.activity_settings_dark_mode, null);
        context = getActivity();
        preferenceUtils = new PreferenceUtils(context);
        adsUtil = new AdsUtil(context);
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ads helper together with the view; only onCreateView creates a new one.
        if (adsUtil != null) {
            adsUtil = null;
        }
    }

    @Override
    public void onPause() {
        // Finishes the host activity and those below it in its task when Utility.isScreenOn
        // reports false.
        if(!Utility.isScreenOn(context)) {
            ((Activity)context).finishAffinity();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the hide state on every resume. This setChecked does fire the hide listener,
        // but that listener acts only on a pressed switch, so no shortcut or component change
        // follows.
        hideSwitch.setChecked(preferenceUtils.getBooleanOrDefault(R.string.pref_key_dial_launch, false));

    }

    /**
     * Only looks up views. Every field set here is dereferenced in setupViews, so this must run
     * first.
     */
    public void bindViews(View view) {
        advertise_Layout = view.findViewById(R.id.layout_advertise);
        changePasswordText = view.findViewById(R.id.changePassword);
        changeSecurityQuestionText = view.findViewById(R.id.changeSecurityQuestion);
        intruderSelfieSwitch = view.findViewById(R.id.intruderSelfieSwitch);
        versionText = view.findViewById(R.id.versionInfoText);
        faceDownLockText = view.findViewById(R.id.faceDownLock);
        uninstallProtectionText = view.findViewById(R.id.uninstall_protection);
        shareText = view.findViewById(R.id.shareWithFriendsText);
        customCallSwitch = view.findViewById(R.id.customCallSwitch);
        hideSwitch = view.findViewById(R.id.hide_switch);
        magic_layout = view.findViewById(R.id.linear_magic);
        customCallText = view.findViewById(R.id.customCallText);
        privacyPolicyText = view.findViewById(R.id.textPrivacyPolicy);
        selectedLanguageText = view.findViewById(R.id.txt_selected_language);
        change_password_layout = view.findViewById(R.id.linear_change_password);
        change_security_question_layout = view.findViewById(R.id.linear_change_security_question);
        facedownlock_layout = view.findViewById(R.id.linear_facedownlock);
        uninstall_protection_layout = view.findViewById(R.id.linear_uninstall_protection);
        intruderLayout = view.findViewById(R.id.linear_intruder);
        language_layout = view.findViewById(R.id.linear_change_language);
    }

    /**
     * Sends one screen-view event with category Screen and view=true, using the same tracker call
     * as the click events.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(SettingsActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(context, trackerModel);
    }

    public void setupViews() {

        try {
            // Reads versionName of this package; if the lookup throws NameNotFoundException, the
            // version text keeps its layout value.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionText.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        change_password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                trackSettingClick("Change Password");

                Intent intent = new Intent(context, ConfigurePasswordActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops this launch from calling the host activity's
                // onUserLeaveHint. The other launches below add the flag for the same reason.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("ACTION", Utility.ACTION_UPDATE_PASSWORD_KEY);
                startActivity(intent);
            }
        });
        change_security_question_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackSettingClick("Change SecurityQuestion");
                Intent intent = new Intent(context, SetupSecurityQuestionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("FromSettings", true);
                intent.putExtra("ACTION", Utility.ACTION_UPDATE_PASSWORD_KEY);
                startActivity(intent);
            }
        });
        // Set before the listener below is attached, so this initial value is neither tracked nor
        // written back.
        intruderSelfieSwitch.setChecked(preferenceUtils.getBooleanOrDefault(R.string.pref_key_intruder_selfie, false));
        // Tapping the row flips the switch, and that fires the switch's change listener, so the
        // row and the switch share one tracking and save path.
        intruderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intruderSelfieSwitch.isChecked()) {
                    intruderSelfieSwitch.setChecked(false);
                } else {
                    intruderSelfieSwitch.setChecked(true);
                }
            }
        });
        intruderSelfieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trackSettingClick("Change IntruderSelfie");
                // Every change from the row or the switch is tracked and saved immediately through
                // saveAndReset.
                preferenceUtils.putValue(R.string.pref_key_intruder_selfie, isChecked);
                preferenceUtils.saveAndReset();
            }
        });
        facedownlock_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSettingClick("FaceDownLock");
                Intent intent = new Intent(context, MobileFaceDownActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        uninstall_protection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSettingClick("UninstallProtection");
                Intent uninstallProtectionIntent = new Intent(context, UninstallProtectionActivity.class);
                uninstallProtectionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(uninstallProtectionIntent);
            }
        });
        language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LanguageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action", "change");
                // The request code must match the check in onActivityResult, or the locale change
                // will not recreate the host.
                startActivityForResult(intent, 5000);
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackSettingClick("ShareApp");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is the share message with the store page link for this package
                // appended directly, with no separator added.
                Uri playLink = Uri.parse(
                        "http://play.google.com/store/apps/details?id="
                                + context.getPackageName());
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + playLink);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(sendIntent);
            }
        });
        magic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fakeCoverIntent = new Intent(context, LockFakeCoverPagerActivity.class);
                fakeCoverIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(fakeCoverIntent);
            }

        });
        hideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out programmatic changes such as the setChecked in onResume,
                // so only a user touch saves the choice and changes launcher state.
                if (buttonView.isPressed()) {
                    final PackageManager packageManager = context.getPackageManager();

                    // The preference is written before the component change, so a
                    // NameNotFoundException below still leaves the new choice saved.
                    preferenceUtils.putValue(R.string.pref_key_dial_launch, isChecked);
                    preferenceUtils.saveAndReset();


                    // Hiding the app disables the launcher alias; showing it enables the alias again.
                    if (isChecked) {


                        // Hiding removes the shortcut and clears the installed flag, so the next
                        // unhide adds a fresh one.
                        removeShortcut();


                        try {
                            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

                            // getPackageInfo supplies only the package name. The alias is
                            // addressed by a fixed class name, so renaming that component means
                            // changing both setComponentEnabledSetting calls. DONT_KILL_APP keeps
                            // the process running through the change.
                            packageManager.setComponentEnabledSetting(new ComponentName(pInfo.packageName, "com.pridedor.clock.vault.SplashActivityAlias"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Unhiding calls addShortcut, which adds the shortcut only if the flag was
                        // cleared, and then re-enables the alias.
                        addShortcut();

                        try {
                            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                            packageManager.setComponentEnabledSetting(new ComponentName(pInfo.packageName, "com.pridedor.clock.vault.SplashActivityAlias"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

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
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                // Points PrivacyPolicyActivity at a page bundled in the app's assets; that
                // activity loads whatever the url extra holds.
                intent.putExtra("url", "file:///android_asset/Privacy_Policy/privacy_policy_inapp.html");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        // Ads load unless google_ad_enable is stored as false; a missing key counts as enabled.
        if (preferenceUtils.getBooleanOrDefault(R.string.google_ad_enable, true)) {
            adsUtil.loadAdMobNativeAds( advertise_Layout, 0, 1);
        }
        updateLanguageText();
        trackScreenView();
    }

    /**
     * Sends one event with category Setting, name Setting Click and the given label under the
     * Setting key, for example "ShareApp" for the share row.
     */
    public void trackSettingClick(String settingName) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Setting");
        trackerModel.setEvent_names("Setting Click");
        HashMap<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("Setting", settingName);
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(context, trackerModel);
    }

}

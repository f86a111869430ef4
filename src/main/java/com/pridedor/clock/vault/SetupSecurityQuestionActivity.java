/*
 * Lets the user pick a security question and type an answer, stores both, and then opens either
 * the settings or the main screen. onCreate fills the spinner from question_list, preselects the
 * saved question and prefills the saved answer. When the intent's ACTION is the create key,
 * onCreate also adds a home-screen shortcut. The submit listener saves the pair and uses the
 * ACTION and FromSettings extras to decide whether to go on and where. The screen closes its
 * affinity when the device screen turns off or the user leaves.
 */
package com.pridedor.clock.vault;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

import java.util.HashMap;

public class SetupSecurityQuestionActivity extends BaseActivity {

Spinner questionSpinner;
EditText answerEditText;
Button submitButton;

PreferenceUtils preferenceUtils;

private ArrayAdapter questionAdapter;

/**
 * Sends the INSTALL_SHORTCUT broadcast for a shortcut to SplashActivity on each call. Around it,
 * it stores the install time and the ad-feature flag and marks pref_is_app_installed true.
 */
private  void addLauncherShortcut() {

    boolean shortcutStatus = preferenceUtils.getBooleanOrDefault(R.string.pref_is_app_installed, false);
    preferenceUtils.putValue(R.string.pref_installed_time, System.currentTimeMillis()).apply();
    preferenceUtils.putValue(R.string.pref_is_ad_feature_apply, true).apply();

        Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.mipmap.ic_launcher));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        preferenceUtils.putValue(R.string.pref_is_app_installed, true).apply();

}

private void setupSubmitListener()
{
    submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // validateAnswer rejects whitespace-only answers. The trimmed text is what gets saved.
            if(validateAnswer()&&!TextUtils.isEmpty(answerEditText.getText().toString()))
            {

                // The question is saved as its displayed text, which onCreate later matches
                // against question_list by exact equality. Both values are committed before
                // navigating, so the next screen reads the new pair.
                preferenceUtils.putValue(R.string.preference_security_question, questionSpinner.getSelectedItem().toString()).commit();
                preferenceUtils.putValue(R.string.preference_security_answer, answerEditText.getText().toString().trim()).commit();

                // With no ACTION extra the pair is saved but the screen stays open.
                if(getIntent().getStringExtra("ACTION") != null) {


                    boolean passwordSettingFromSetting = getIntent().getBooleanExtra("FromSettings", false);
                    // Password_match is passed on unchanged to the next screen.
                    boolean passwordSet = getIntent().getBooleanExtra("Password_match", false);
                    Intent nextIntent;

                    // Coming from settings returns to SettingsActivity; any other caller continues
                    // to MainActivity.
                    if (passwordSettingFromSetting) {
                        nextIntent = new Intent(SetupSecurityQuestionActivity.this, SettingsActivity.class);
                    } else {
                        nextIntent = new Intent(SetupSecurityQuestionActivity.this, MainActivity.class);
                    }

                    // Only first-time setup, where ACTION equals the create key ignoring case,
                    // shows the password-set toast.
                    if (getIntent().getStringExtra("ACTION") != null && getIntent().getStringExtra("ACTION").equalsIgnoreCase(Utility.ACTION_CREATE_KEY)) {
                        Toast.makeText(SetupSecurityQuestionActivity.this, getResources().getString(R.string.password_set), Toast.LENGTH_LONG).show();
                    }
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    nextIntent.putExtra("Password_match", passwordSet);
                    startActivity(nextIntent);
                    SetupSecurityQuestionActivity.this.finish();
                }
            }
        }
    });
}

/**
 * Fails and shows an inline error when the answer is empty after trimming, for example "   "; any
 * other text passes.
 */
private boolean validateAnswer()
{
    if(TextUtils.isEmpty(answerEditText.getText().toString().trim()))
    {
        answerEditText.setError(getString(R.string.enter_security_answer));
        return false;
    }
    return true;
}

public void trackScreenView() {
    TrackerModel trackerModel = new TrackerModel();
    trackerModel.setEvent_category("Screen");
    trackerModel.setEvent_names(SetupSecurityQuestionActivity.class.getSimpleName());
    HashMap<String, String> properties = new HashMap<>();
    properties.put("view", "true");
    trackerModel.setEvent_properties(properties);
    new AnalyticsTrackerManager(this, trackerModel);
}
@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);

        preferenceUtils = new PreferenceUtils(this);
        answerEditText = findViewById(R.id.edit_question_answer);
        submitButton = findViewById(R.id.btn_submit);
        questionSpinner = findViewById(R.id.spinner_question_list);

        String[] questionArray =  getResources().getStringArray(R.array.question_list);

        // Both the closed spinner and its dropdown rows get black text. The casts assume the
        // spinner item layout's root view is a TextView.
        questionAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, questionArray)

        {
            @Override

            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = super.getDropDownView(position, convertView, parent);

                ((TextView) view).setTextColor(Color.BLACK);

                return view;

            }

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                ((TextView) view).setTextColor(Color.BLACK);

                return view;

            }

        };

        questionSpinner.setAdapter(questionAdapter);

        // Preselects the previously saved question by finding its exact text in question_list.
        if(!TextUtils.isEmpty(preferenceUtils.getStringPref(R.string.preference_security_question)))
        {
            String lastQuestion = preferenceUtils.getStringPref(R.string.preference_security_question);

            String [] questions = getResources().getStringArray(R.array.question_list);
            int selectedPosition= -1;
            for(int i=0;i<questions.length;i++)
            {
                if(questions[i].equals(lastQuestion))
                {
                    selectedPosition=i;
                    break;
                }
            }
            questionSpinner.setSelection(selectedPosition);
        }

        // Prefills the stored answer so an update starts from the current value.
        if(!TextUtils.isEmpty(preferenceUtils.getStringPref(R.string.preference_security_answer)))
        {
            answerEditText.setText(preferenceUtils.getStringPref(R.string.preference_security_answer));
        }

        // An ACTION matching the create key in any case is rewritten as the exact key, and a
        // launcher shortcut is added. The ACTION_SET_SECURITY_QUESTION branch only normalises the
        // extra's case. The submit listener later reads these normalised values.
        if (getIntent().getStringExtra("ACTION") != null && getIntent().getStringExtra("ACTION").equalsIgnoreCase(Utility.ACTION_CREATE_KEY)) {
            getIntent().putExtra("ACTION", Utility.ACTION_CREATE_KEY);
            addLauncherShortcut();


        } else if (getIntent().getStringExtra("ACTION") != null && getIntent().getStringExtra("ACTION").equalsIgnoreCase("ACTION_SET_SECURITY_QUESTION")) {
            getIntent().putExtra("ACTION", "ACTION_SET_SECURITY_QUESTION");
        }
        setupSubmitListener();
        trackScreenView();
}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
        /**
         * Closes this activity and those beneath it with the same affinity if the device screen is
         * off when it pauses.
         */
        @Override
    protected void onPause() {
            //App in background
            if (!Utility.isScreenOn(this))
                finishAffinity();

            super.onPause();

    }
    /**
     * Leaving by the Home key also finishes this activity's affinity.
     */
    @Override
    protected void onUserLeaveHint()    //Home Button Pressed

    {
        super.onUserLeaveHint();
        finishAffinity();

    }
}

/*
 * Lets the user regain access by answering the stored security question. On a match of the trimmed
 * answer, compared without case, it opens MainActivity with the update-password action and a
 * Password_match flag, then finishes. A wrong answer shows a toast, and an empty field shows an
 * inline error. Like the other screens, it finishes the whole task when the screen goes off or the
 * user leaves.
 */
package com.pridedor.clock.vault;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

public class RecoverPasswordActivity extends BaseActivity {

    Button resetButton;
    TextInputEditText answerField;
    TextView questionText;
    PreferenceUtils preferenceUtils;

    public void trackScreenView() {

        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(RecoverPasswordActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to a fresh MainActivity: this activity is finished first, MainActivity
        // is started, and then the normal back handling runs.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Assumes the theme supplies an action bar; getSupportActionBar() returning null would
        // throw here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resetButton = findViewById(R.id.reset_button);
        questionText = findViewById(R.id.reset_textView_question);
        answerField = findViewById(R.id.reset_editText_answer);
        preferenceUtils = new PreferenceUtils(this);
        // When no question is stored, the text view keeps its layout text.
        if(preferenceUtils.getStringPref(R.string.preference_security_question) != null) {
            questionText.setText(preferenceUtils.getStringPref(R.string.preference_security_question));
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty. For example, "  " trims to length 0 and
                // gets the field error instead of a comparison.
                if (answerField.getText().toString().trim().length() > 0) {
                    // If no answer is stored, the preference is null and equalsIgnoreCase(null)
                    // returns false, so every input is rejected.
                    if (answerField.getText().toString().trim().equalsIgnoreCase(preferenceUtils.getStringPref(R.string.preference_security_answer))) {
                        Intent intent = new Intent(RecoverPasswordActivity.this, MainActivity.class);
                        intent.putExtra("ACTION", Utility.ACTION_UPDATE_PASSWORD_KEY);
                        intent.putExtra("Password_match", true);
                        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from calling
                        // onUserLeaveHint here, which would otherwise run finishAffinity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(RecoverPasswordActivity.this, R.string.answer_not_match, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    answerField.setError(getString(R.string.enter_valid_password));
                }

            }
        });
        trackScreenView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through the same onBackPressed, so both lead back to
        // MainActivity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if(!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by choice closes the task, just as a screen-off pause does.
        finishAffinity();
    }
}

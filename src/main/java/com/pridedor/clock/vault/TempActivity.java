/*
 * Runs a PIN screen that uses a time picker: the chosen hour and minute form a four-digit code,
 * for example 09:05 gives "0905". The "ACTION" extra selects the mode. Create mode takes the code
 * twice, stores it and opens security-question setup. Verify mode compares with the stored code
 * and opens MainActivity, or toasts and takes an intruder photo. Update mode takes the code twice,
 * stores it and finishes. firstEntryDone and firstEntry carry state between the two submits, and
 * updateUiForAction resets the picker and texts after each step. Without an ACTION extra, onCreate
 * binds no views and sets no listeners.
 */
package com.pridedor.clock.vault;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.pridedor.clock.vault.utils.IntruderCamera;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;

import java.util.Locale;

public class TempActivity extends AppCompatActivity {
    /**
     * Set once from the intent. Every later branch compares it case-insensitively with Utility's
     * action keys.
     */
    String action;
    PreferenceUtils preferenceUtils;
    /**
     * True between the first and second submit in create and update modes; a mismatch on the
     * second submit resets it to false.
     */
    boolean firstEntryDone = false;
    /**
     * The first code entered, kept for comparison with the second.
     */
    String firstEntry = null;
    TextView titleText, recoverPasswordText;
    AppCompatButton submitButton;
    TimePicker timePicker;

    /**
     * Stores the current picker value rather than firstEntry. They are equal here because this
     * runs only after the two entries match.
     */
    private void setPinAndOpenSecurityQuestion() {
        // %02d zero-pads hour and minute, and Locale.US keeps ASCII digits, so 9:05 becomes
        // "0905". apply() saves asynchronously before the next screen starts.
        preferenceUtils.putValue(R.string.pin_code_lock, (String.format(Locale.US, "%02d%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()))).apply();
        Intent securityQuestionIntent = new Intent(TempActivity.this, SetupSecurityQuestionActivity.class);
        securityQuestionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        securityQuestionIntent.putExtra("ACTION", "ACTION_SET_SECURITY_QUESTION");
        securityQuestionIntent.putExtra("Password_match", true);
        startActivity(securityQuestionIntent);
        finish();
    }

    private void verifyPin() {
        // Compares the picker's code with the one stored by create mode, which must already exist.
        if ((preferenceUtils.getStringPref(R.string.pin_code_lock).equalsIgnoreCase((String.format(Locale.US, "%02d%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()))))) {
            Intent intent = new Intent(TempActivity.this, MainActivity.class);
            intent.putExtra("Password_match", true);
            intent.putExtra("IS_RESET", false);
            startActivity(intent);
            overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
            finish();
        } else {
            Toast.makeText(TempActivity.this, "Wrong Password!!", Toast.LENGTH_SHORT).show();
            // On a mismatch the picker is not reset, so the user can adjust it and submit again.
            // Each wrong try calls IntruderCamera.takeSelfie.
            IntruderCamera.takeSelfie(this);
        }
    }

    private void setupClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create mode takes two submits: the first records firstEntry, and the second must
                // match it before the code is saved.
                if (action.equalsIgnoreCase(Utility.ACTION_CREATE_KEY)) {
                    if (firstEntryDone) {
                        String secondEntry = String.format(Locale.US, "%02d%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        if (firstEntry.equalsIgnoreCase(secondEntry)) {
                            setPinAndOpenSecurityQuestion();
                        } else {
                            Toast.makeText(TempActivity.this, "Password not match", Toast.LENGTH_LONG).show();
                            // Returns to the first-entry step. updateUiForAction then resets the
                            // picker to 12:00 and shows the setup instructions again.
                            firstEntryDone = false;
                            updateUiForAction();
                        }
                    } else {
                        firstEntryDone = true;
                        firstEntry = String.format(Locale.US, "%02d%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        updateUiForAction();
                    }
                } else if (action.equalsIgnoreCase(Utility.ACTION_VERIFY_PIN_KEY)) {
                    verifyPin();
                } else if (action.equalsIgnoreCase(Utility.ACTION_UPDATE_PASSWORD_KEY)) {
                    if (firstEntryDone) {
                        String secondEntry = String.format(Locale.US, "%02d%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        if (firstEntry.equalsIgnoreCase(secondEntry)) {
                            // Saves the picker value, which equals firstEntry at this point.
                            // finish() returns to the calling screen.
                            preferenceUtils.putValue(R.string.pin_code_lock, (String.format(Locale.US, "%02d%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()))).apply();
                            finish();
                        } else {
                            Toast.makeText(TempActivity.this, "Password not match", Toast.LENGTH_LONG).show();
                            firstEntryDone = false;
                            updateUiForAction();
                        }
                    } else {
                        firstEntryDone = true;
                        firstEntry = String.format(Locale.US, "%02d%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        updateUiForAction();
                    }
                }
            }
        });

        // Only visible in verify mode (see bindViews). Tapping it replaces this screen with
        // RecoverPasswordActivity in reset mode.
        recoverPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent recoverIntent = new Intent(TempActivity.this, RecoverPasswordActivity.class);
                recoverIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                recoverIntent.putExtra("ACTION", "action_reset_password");
                startActivity(recoverIntent);
                finish();
            }
        });
    }

    /**
     * Must run after action is set, because it reads action to decide whether the recovery link is
     * shown.
     */
    private void bindViews() {
        titleText = findViewById(R.id.txtTilte);
        submitButton = findViewById(R.id.btn_submit);
        timePicker = findViewById(R.id.timePicker);
        recoverPasswordText = findViewById(R.id.txtRecoverPassword);
        if (action.equalsIgnoreCase(Utility.ACTION_VERIFY_PIN_KEY)) {
            recoverPasswordText.setVisibility(View.VISIBLE);
        } else {
            recoverPasswordText.setVisibility(View.GONE);
        }
    }

    /**
     * Called at start and after each submit step. It resets the picker to 12:00 so every entry
     * starts from the same time. In create mode it also shows the instruction dialog for the
     * current step; update mode changes only the texts.
     */
    public void updateUiForAction() {
        timePicker.setCurrentHour(12);
        timePicker.setCurrentMinute(0);

        if (action.equalsIgnoreCase(Utility.ACTION_CREATE_KEY)) {
            if (firstEntryDone) {
                showConfirmPasswordDialog();
                titleText.setText(R.string.reenter_clock_vault_password);
                submitButton.setText(R.string.submit);
            } else {
                showSetupPasswordDialog();
                titleText.setText(R.string.set_clock_vault_password);
                submitButton.setText(R.string.continue_btn);
            }
        } else if (action.equalsIgnoreCase(Utility.ACTION_VERIFY_PIN_KEY)) {
            titleText.setText(R.string.enter_vault_password);
            submitButton.setText(R.string.submit);
        } else if (action.equalsIgnoreCase(Utility.ACTION_UPDATE_PASSWORD_KEY)) {
            if (firstEntryDone) {
                titleText.setText(R.string.reenter_clock_vault_password);
                submitButton.setText(R.string.submit);
            } else {
                titleText.setText(R.string.set_new_clock_vault_password);
                submitButton.setText(R.string.continue_btn);
            }
        }
    }

    /**
     * Inflates setup_password against the content view without attaching it, so layout params
     * resolve, then wraps it in an AlertDialog. Its positive text view only dismisses the dialog.
     */
    public void showSetupPasswordDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.setup_password, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        TextView headerTxt = dialogView.findViewById(R.id.txt_header);
        headerTxt.setText(getResources().getString(R.string.setup_password));
        TextView contentTxt = dialogView.findViewById(R.id.txt_dialog_content);
        contentTxt.setText(getResources().getString(R.string.setup_password_instruction));
        TextView positiveButton = dialogView.findViewById(R.id.txt_positive_btn);
        final AlertDialog alertDialog = builder.create();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Uses the same layout and behaviour as showSetupPasswordDialog, with the confirm-password
     * header and instructions.
     */
    public void showConfirmPasswordDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.setup_password, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        TextView headerTxt = dialogView.findViewById(R.id.txt_header);
        headerTxt.setText(getResources().getString(R.string.confirm_password));
        TextView contentTxt = dialogView.findViewById(R.id.txt_dialog_content);
        contentTxt.setText(getResources().getString(R.string.confirm_password_instruction));
        TextView positiveButton = dialogView.findViewById(R.id.txt_positive_btn);
        final AlertDialog alertDialog = builder.create();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_time);
        preferenceUtils = new PreferenceUtils(this);
        // Order matters: action must be set before bindViews reads it, views must exist before
        // updateUiForAction, and listeners are attached last.
        if (getIntent().getStringExtra("ACTION") != null) {
            action = getIntent().getStringExtra("ACTION");
            bindViews();
            updateUiForAction();
            setupClickListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

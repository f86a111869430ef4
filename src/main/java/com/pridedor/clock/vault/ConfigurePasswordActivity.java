/*
 * Screen where the user sets a PIN of at least four characters, entered twice. On submit the PIN
 * is validated, stored in preferences and passed to SplashActivity, which is started for result as
 * a first verification. On a matching result the create-key flow continues to
 * SetupSecurityQuestionActivity, while other flows confirm a changed password. The ACTION extra
 * chooses the flow, and the create flow also records first-install data. Destroying the activity
 * clears the logged-in flag.
 */
package com.pridedor.clock.vault;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;

import java.util.HashMap;

public class ConfigurePasswordActivity extends BaseActivity {


    EditText passwordField;
    EditText confirmPasswordField;
    Button submitButton;
    /**
     * Copied from the ACTION intent extra in onCreate and compared case-insensitively against the
     * create-key and reset actions in both submit and result handling.
     */
    String action = null;
    /**
     * Request code shared by startActivityForResult and the check in onActivityResult.
     */
    private static int passwordRequestCode = 100;

    /**
     * Runs on every create-key submit. The installed time and ad flag are rewritten each time,
     * while the home-screen shortcut broadcast and the installed flag happen only while
     * pref_is_app_installed is still false.
     */
    private void onFirstInstall() {
        boolean isInstalled = preferences.getBooleanOrDefault(R.string.pref_is_app_installed, false);
        preferences.putValue(R.string.pref_installed_time, (System.currentTimeMillis())).apply();
        preferences.putValue(R.string.pref_is_ad_feature_apply, (true)).apply();
        if (!isInstalled) {
            Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
            // Launcher broadcast action asking the home screen to add a shortcut that starts
            // MainActivity.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(intent);
            preferences.putValue(R.string.pref_is_app_installed, (true)).apply();
        }
    }

    /**
     * Checks run in order and stop at the first failure, setting the error on the field concerned.
     * Both inputs are trimmed, so " 12 " counts as "12" and fails the four-character minimum, and
     * "1234 " matches "1234".
     */
    private boolean validatePasswords() {
        if (passwordField.getText().toString().trim().isEmpty()) {
            passwordField.setError(getString(R.string.enter_password));
            return false;
        }
        if (passwordField.getText().toString().trim().length() < 4) {
            passwordField.setError(getString(R.string.set_minimum_password));
            return false;
        }
        if (confirmPasswordField.getText().toString().trim().isEmpty()) {
            confirmPasswordField.setError(getString(R.string.confirm_password));
            return false;
        }
        if (!passwordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            confirmPasswordField.setError(getString(R.string.not_match_password));
            return false;
        }
        return true;
    }

    public void trackScreenView()
    {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(ConfigurePasswordActivity.class.getSimpleName());
        HashMap<String, String> data = new HashMap<>();
        data.put("view", "true");
        trackerModel.setEvent_properties(data);
        new AnalyticsTrackerManager(this,trackerModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the verify screen returned OK with Password_match true; any other result
        // leaves this screen open for another try.
        if (requestCode == ConfigurePasswordActivity.passwordRequestCode && resultCode == Activity.RESULT_OK && data.getBooleanExtra("Password_match", false)) {
            if (action.equalsIgnoreCase(Utility.ACTION_CREATE_KEY)) {
                Intent intent = new Intent(this, SetupSecurityQuestionActivity.class);
                intent.putExtra("ACTION", Utility.ACTION_CREATE_KEY);
                intent.putExtra("Password_match", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            } else if (!action.equalsIgnoreCase("action_reset_password")) {
                Toast.makeText(this, R.string.password_changed_successfully, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_password);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.setup_background_color));
        }
        action = getIntent().getStringExtra("ACTION");
        if (getIntent().getStringExtra("ACTION") != null) {
            action = getIntent().getStringExtra("ACTION");
        }
        confirmPasswordField = findViewById(R.id.calc_confirm_password);
        passwordField = findViewById(R.id.calc_password);
        passwordField.setSelection(0);

        submitButton = findViewById(R.id.calc_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (validatePasswords()) {
                        // First-install bookkeeping runs before the PIN is stored, and only for
                        // the create-key flow.
                        if (action.equalsIgnoreCase(Utility.ACTION_CREATE_KEY)) {
                            onFirstInstall();
                        }
                        String passwordValue = passwordField.getText().toString().trim();
                        // The PIN is saved before verification, so it is already in preferences
                        // whatever the verify screen returns.
                        preferences.putValue(R.string.pin_code_lock, (passwordValue)).apply();
                        Intent intent = new Intent(ConfigurePasswordActivity.this, SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // SplashActivity receives the PIN and FIRST_VERIFY for its check; its
                        // answer comes back through onActivityResult.
                        intent.putExtra("PASSWORD", passwordValue);
                        intent.putExtra("FIRST_VERIFY", true);
                        startActivityForResult(intent, passwordRequestCode);
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        trackScreenView();
    }

    @Override
    protected void onDestroy() {
        // Every destruction, including after a successful setup, marks the user as logged out.
        preferences.putValue(R.string.pref_is_logged_in, (false)).apply();
        super.onDestroy();
    }
}

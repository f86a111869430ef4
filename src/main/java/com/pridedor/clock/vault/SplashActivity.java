/*
 * Runs the app's startup: after a two-second delay it checks runtime permissions, signs the user
 * in with Firebase Auth, makes sure a user record exists, and then opens the clock's main screen.
 * Control flows checkPermissions → continueAfterPermissions → getAllAccounts, which uses anonymous
 * sign-in on API 23+ and email/password sign-up from a device account below that. Every successful
 * auth path ends in ensureUserRegistered. On first run, getInformationFromIP fetches location data
 * and registerUser writes a Firestore document, stores the user id locally and opens language
 * selection, whose result finally leads to openMainScreen. Any failure shows a dialog whose
 * buttons restart at continueAfterPermissions, and the signed-in user is shared through the
 * App.Companion singleton.
 */
package com.pridedor.clock.vault;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.model.IPEntry;
import com.pridedor.clock.vault.model.UserEntry;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.LocaleHelper;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.shreyaspatil.MaterialDialog.AbstractDialog;
import com.shreyaspatil.MaterialDialog.MaterialDialog;
import com.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before checkPermissions starts the startup chain; onCreate is its only
     * reader.
     */
    private static int splashDelayMillis = 2000;
    /**
     * Used as the log tag when the Firestore user write fails.
     */
    public String logTag = SplashActivity.class.getSimpleName();
    /**
     * Created in onCreate. It holds the stored user record whose presence decides whether
     * registration runs.
     */
    PreferenceUtils preferenceUtils;
    /**
     * Assigned only in authenticateWithAccount and authenticateAnonymously. signInWithEmail and
     * registerUser dereference it, so they must run after one of those.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Shown by showProgress and hidden by hideProgress. The only hide happens after a successful
     * Firestore write.
     */
    private LinearLayout progressLayout;
    /**
     * Shows the current startup step, such as sign-up, sign-in or user generation.
     */
    private TextView loadingStatusText;

    /**
     * Anchor view for the snackbar shown when permissions are refused.
     */
    private RelativeLayout rootLayout;

    private void checkPermissions() {

        // The same three permissions are checked below and re-examined in
        // onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The non-short-circuit | evaluates all three checks. The result is true if any one of
            // the three is not granted.
            boolean permissionMissing =
                    ((checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
                            PackageManager.PERMISSION_GRANTED) | (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) | checkSelfPermission(Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED);
            if (permissionMissing) {
                // The answer arrives asynchronously in onRequestPermissionsResult under code 345,
                // which continues startup only if all three are granted.
                requestPermissions(permissions, 345);
            } else {
                continueAfterPermissions();
            }
        } else {
            // Below API 23 permissions are granted at install time, so startup continues directly.
            continueAfterPermissions();
        }
    }

    /**
     * Shared exit to the main screen, reached from ensureUserRegistered and from onActivityResult
     * after language selection.
     */
    private void proceedToMain() {
        openMainScreen();
    }

    // Continues startup after the permission check
    private void continueAfterPermissions() {
        // Also the retry entry point from both buttons of showNoConnectionDialog, so a retry
        // restarts authentication from scratch.
        getAllAccounts();
    }

    public void getAllAccounts() {
        // Progress stays visible through authentication and registration; only registerUser's
        // success callback hides it.
        showProgress();
        // Newer versions sign in anonymously, older ones use a device account
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            authenticateAnonymously();
        } else {
            authenticateWithAccount();
        }
    }

    /**
     * Runs only when no user record is stored. With a connection it GETs JSON from the IP lookup
     * endpoint, maps it through Gson to IPEntry and passes it to registerUser. On a Volley error,
     * or with no connection, it passes null, so registration still happens without location
     * fields.
     */
    public void getInformationFromIP() {
        if (Utility.isWifiOrMobileConnected(getApplicationContext())) {

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://ip-api.com/json", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            showProgress();
                            Log.d("Response", response.toString());
                            // Gson maps fields by name, so IPEntry's field names must match the
                            // response's JSON keys for values to be filled.
                            final IPEntry ipEntryResponse = new Gson().fromJson(response.toString(), IPEntry.class);
                            registerUser(ipEntryResponse);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    registerUser(null);
                }
            });
            // A new request queue is built for each call, and the request is queued on it.
            Volley.newRequestQueue(this).add(jsonObjectRequest);
        } else {
            registerUser(null);
        }
    }

    /**
     * Builds a "Screen" event named after this class with property view=true. Constructing
     * AnalyticsTrackerManager with the model is the only call made, so that constructor is what
     * handles the event.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(SplashActivity.class.getSimpleName());
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    /**
     * The user_table preference acts as the registration marker. Null means this device has not
     * registered, so location lookup and registration run; otherwise startup skips straight to the
     * main screen. Only registerUser's success callback writes it.
     */
    public void ensureUserRegistered() {
        if (preferenceUtils.getStringPref(R.string.user_table) == null) {
            getInformationFromIP();
        } else {
            proceedToMain();
        }
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks how to launch the clock MainActivity from the intent that opened this screen. A
     * SHOW_ALARMS action (compared case-insensitively) forwards open_tab with a default of 1.
     * Otherwise an existing open_tab extra is forwarded with a default of 0, and otherwise
     * MainActivity starts plainly. Every path calls finish, so Back does not return to the splash.
     */
    public void openMainScreen() {
        if (getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("android.intent.action.SHOW_ALARMS")) {
            Intent clockIntent = new Intent(this, com.pridedor.clock.activities.MainActivity.class);
            clockIntent.putExtra("open_tab", getIntent().getIntExtra("open_tab", 1));
            startActivity(clockIntent);
            finish();
            return;
        }

        // Because containsKey is checked first, the default 0 applies only when the extra exists
        // but is not an int.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("open_tab")) {
            Intent clockIntent = new Intent(this, com.pridedor.clock.activities.MainActivity.class);
            clockIntent.putExtra("open_tab", getIntent().getIntExtra("open_tab", 0));
            startActivity(clockIntent);
            finish();
            return;
        }

        Intent clockIntent = new Intent(this, com.pridedor.clock.activities.MainActivity.class);
        clockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(clockIntent);
        finish();
    }

    /**
     * Request code 2500 is matched in onActivityResult. That handler ignores the result code, so
     * leaving language selection without choosing still continues to the main screen.
     */
    public void openLanguageSelect() {
        Intent languageIntent = new Intent(this, LanguageActivity.class);
        languageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        languageIntent.putExtra("ACTION", "FIRST_LANGUAGE_SELECT");
        startActivityForResult(languageIntent, 2500);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2500) {
            proceedToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved locale is applied before setContentView, so the layout inflates with that
        // language's resources.
        LocaleHelper.setLanguage(this, LocaleHelper.getSavedLanguage(SplashActivity.this));
        setContentView(R.layout.activity_splash);
        rootLayout = findViewById(R.id.linear_root);
        progressLayout = findViewById(R.id.linear_progress);
        loadingStatusText = findViewById(R.id.loadingStat);
        preferenceUtils = new PreferenceUtils(getApplicationContext());
        // The Handler binds to the calling thread's looper, which is the main thread in onCreate.
        // The entire permission/auth/registration chain starts from this delayed post.
        new Handler().postDelayed(() -> checkPermissions(), splashDelayMillis);

        // Tracking runs at once, independent of the delayed startup chain.
        trackScreenView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 345) {
            try {
                // An empty result array means the request was cancelled. Nothing happens then, and
                // startup does not continue from here.
                if (grantResults.length > 0) {
                    // Each permission is seeded as granted and then overwritten with the real
                    // results. A permission missing from the result arrays therefore counts as
                    // granted, and get below never returns null.
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                    // Relies on permissions and grantResults having equal length, as the framework
                    // supplies them.
                    for (int i = 0; i < permissions.length; i++) {
                        Log.e("PER", "onRequestPermissionsResult: " + permissions[i] + "====>" + grantResults[i]);
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        continueAfterPermissions();

                    } else {
                        // The indefinite snackbar's SETTING action opens this app's system details
                        // page. Nothing in this class re-checks permissions when the user returns
                        // from there.
                        Snackbar snackBar = Snackbar.make(rootLayout, "Please Enable Permission for start Clock Vault", Snackbar.LENGTH_INDEFINITE).setAction("SETTING", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        snackBar.getView().setAlpha(0.9f);
                        snackBar.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Pre-API-23 path. It reuses an already signed-in Firebase user if there is one. Otherwise,
     * when online, it collects device account names that match the email pattern and tries to
     * create an account with the first one and a fixed password. A collision (the account already
     * exists) falls back to signInWithEmail with the same credentials. Weak-password and
     * invalid-credential errors are only logged, leaving startup stopped, and any other error
     * shows the retry dialog.
     */
    public void authenticateWithAccount() {
        loadingStatusText.setText("Auth  Sign up...");
        firebaseAuth = FirebaseAuth.getInstance();
        // Check is current user is stored or not
        App.Companion.getsInstance().setCurrentUser(firebaseAuth.getCurrentUser());
        if (App.Companion.getsInstance().getCurrentUser() == null) {
            // Check for internet
            if (Utility.isWifiOrMobileConnected(this)) {
                final ArrayList<String> accList = new ArrayList<>();

                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(this).getAccounts();
                for (Account account : accounts) {
                    if (emailPattern.matcher(account.name).matches()) {
                        accList.add(account.name);
                    }
                }
                // When no account name matches, a fixed placeholder address is used so account
                // creation still has an email.
                if (accList.size() == 0) {
                    accList.add("temp_cal@mail.example");
                }

                firebaseAuth.createUserWithEmailAndPassword(accList.get(0), "123456")
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                Log.d("TAG", "createUser:onComplete:" + task.isSuccessful());
                                if (task.isSuccessful()) {
                                    App.Companion.getsInstance().setCurrentUser(task.getResult().getUser());
                                    ensureUserRegistered();
                                } else {
                                    try {
                                        // Rethrows the task's exception so the catch clauses below
                                        // can branch on its type.
                                        throw task.getException();
                                    } catch (FirebaseAuthWeakPasswordException e) {
                                        e.printStackTrace();
                                    } catch (FirebaseAuthInvalidCredentialsException e) {
                                        e.printStackTrace();
                                    } catch (FirebaseAuthUserCollisionException e) {
                                        e.printStackTrace();
                                        signInWithEmail(accList.get(0), "123456");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("TAG", e.getMessage());
                                        showNoConnectionDialog(SplashActivity.this);
                                    }
                                }
                            }
                        });
            } else {
                showNoConnectionDialog(this);
            }
        } else {
            ensureUserRegistered();
        }
    }

    /**
     * Path for API 23+. It uses the same cached-user check as authenticateWithAccount, then signs
     * in anonymously when online. Success continues to ensureUserRegistered; failure shows a toast
     * and the retry dialog.
     */
    public void authenticateAnonymously() {
        loadingStatusText.setText("Auth  Sign-up...");
        firebaseAuth = FirebaseAuth.getInstance();
        // Check is current user is stored or not
        App.Companion.getsInstance().setCurrentUser(firebaseAuth.getCurrentUser());
        if (App.Companion.getsInstance().getCurrentUser() == null) {
            // Check for internet
            if (Utility.isWifiOrMobileConnected(getApplicationContext())) {
                // There is no current user
                firebaseAuth.signInAnonymously().addOnCompleteListener(this,

                        new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    App.Companion.getsInstance().setCurrentUser(task.getResult().getUser());
                                    ensureUserRegistered();
                                } else {
                                    Toast.makeText(SplashActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                    showNoConnectionDialog(SplashActivity.this);
                                }
                            }
                        });
            } else {
                showNoConnectionDialog(this);
            }
        } else {
            ensureUserRegistered();
        }
    }

    /**
     * Called only after a collision in authenticateWithAccount, which has already set
     * firebaseAuth. Whatever the failure type, the typed logging is followed by the retry dialog.
     */
    public void signInWithEmail(String uname, String password) {
        loadingStatusText.setText("Auth  Sign-in...");
        firebaseAuth.signInWithEmailAndPassword(uname, password).
                addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("TAG", "createUser:onComplete:" + task.isSuccessful());
                        if (task.isSuccessful()) {
                            App.Companion.getsInstance().setCurrentUser(task.getResult().getUser());
                            ensureUserRegistered();
                        } else {
                            try {
                                throw task.getException();
                            } catch (FirebaseAuthWeakPasswordException e) {
                                e.printStackTrace();
                            } catch (FirebaseAuthInvalidCredentialsException e) {
                                e.printStackTrace();
                            } catch (FirebaseAuthUserCollisionException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("TAG", e.getMessage());
                            }
                            showNoConnectionDialog(SplashActivity.this);
                        }
                    }
                });
    }


    /**
     * Builds a Firestore document holding build info, app version, the signed-in user's email if
     * any, location fields when ipEntry is non-null, and today's date, and writes it to
     * users/<uid>. On success it hides progress, saves a UserEntry with the uid as JSON under
     * user_table (so ensureUserRegistered skips registration next time) and opens language
     * selection. On failure it shows the retry dialog.
     */
    public void registerUser(IPEntry ipEntry) {
        loadingStatusText.setText("Generating user...");
        final String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        final String model = Build.MODEL;
        // Both stay null if the package lookup fails, and are then stored as null values under the
        // version keys.
        String versionName = null, versionCode = null;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Create a new Map object
        Map<String, Object> user = new HashMap<>();
        user.put("platform", "Android");
        user.put("app_version", versionName);
        user.put("app_version_code", versionCode);
        user.put("device_model", model);
        user.put("brand", brand);
        user.put("manufacturer", manufacturer);
        if (firebaseAuth.getCurrentUser() != null) {
            user.put("email", firebaseAuth.getCurrentUser().getEmail());
        }
        if (ipEntry != null) {
            user.put("countryCode", ipEntry.getCountryCode());
            user.put("lat", ipEntry.getLat());
            user.put("long", ipEntry.getLon());
            user.put("city", ipEntry.getCity());
        }

        Date curDate = Calendar.getInstance().getTime();
        // Formats day first with zero padding: day 5 of month 3 becomes "05-03-" followed by the
        // four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        String date = formatter.format(curDate);
        user.put("registerDate", date);

        // The uid comes from the App singleton, set by whichever auth path succeeded. set()
        // replaces any existing document with that id.
        FirebaseFirestore.getInstance().collection("users").document(App.Companion.getsInstance().getCurrentUser().getUid())
                .set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {
                        hideProgress();
                        UserEntry userEntry = new UserEntry();
                        userEntry.setUserID(App.Companion.getsInstance().getCurrentUser().getUid());
                        // commit() writes synchronously before language selection starts, so the
                        // registration marker is stored even if the app ends during that screen.
                        preferenceUtils.putStringResource(R.string.user_table, new Gson().toJson(userEntry)).commit();
                        openLanguageSelect();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(logTag, "Error adding document", e);
                        showNoConnectionDialog(SplashActivity.this);
                    }
                });
    }

    /**
     * Non-cancelable dialog, so the user must tap a button. Both Retry and Cancel dismiss it and
     * rerun continueAfterPermissions, so either choice restarts authentication.
     */
    public void showNoConnectionDialog(final Activity activity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.setTitle("No Connection!!!");
        // Name of an animation asset that the dialog library loads.
        builder.setAnimation("no_internet.json");
        builder.setMessage("Please Check Your Internet connection..");
        builder.setCancelable(false);

        builder.setPositiveButton("Retry", new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    continueAfterPermissions();
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                continueAfterPermissions();
            }
        });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }
}

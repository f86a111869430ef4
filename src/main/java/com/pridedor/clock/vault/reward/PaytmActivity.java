/*
 * Lets the user request a recharge of the whole wallet balance to a mobile number. The balance
 * arrives as the string extra "getData" from the history screen; initViews parses it and enables
 * submit only at 30 or more, otherwise a blocking dialog closes the screen. A valid tap stores a
 * request document in the Firestore "request_recharge" collection and, once the write succeeds,
 * appends a matching withdrawal to the local wallet history, so the history screen's balance drops
 * by that amount on return.
 */
package com.pridedor.clock.vault.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.EarnMoneyModel;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.model.UserEntry;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.pridedor.clock.vault.utils.Utility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaytmActivity extends AppCompatActivity {


    EditText mobileInput;
    TextView amountText;
    AppCompatButton rechargeButton;
    private Context context;
    /**
     * Balance taken from the intent and also the amount that gets sent; stays 0.0 when the extra
     * is absent.
     */
    double amount = 0.0;
    private static String logTag = PaytmActivity.class.getSimpleName();
    PreferenceUtils preferences;
    Toolbar toolbar;

    private void initViews() {

        mobileInput = findViewById(R.id.edit_mobile_number);
        amountText = findViewById(R.id.txt_recharge_amount);
        rechargeButton = findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submits only when both checks pass; the amount sent is always the full balance,
                // never a value the user types.
                if (isMobileNotEmpty(mobileInput)
                        && isValidMobile(mobileInput)) {

                    submitRechargeRequest(mobileInput.getText().toString(), String.valueOf(amount));
                    return;

                }

                // On failure both checks run in turn and each sets its own error, so when both
                // fail the later message is the one shown.
                if (!isMobileNotEmpty(mobileInput)) {
                    mobileInput.requestFocus();
                    mobileInput.setError("Please Enter Mobile Number");
                }

                if (!isValidMobile(mobileInput)) {
                    mobileInput.requestFocus();
                    mobileInput.setError("Please enter valid mobile number");
                }
            }
        });
        if (getIntent().getStringExtra("getData") != null) {
            // Double.parseDouble throws NumberFormatException on non-numeric text. Example: "45.5"
            // enables the button and shows "₹45.50"; "29.99" or a missing extra disables it at 30%
            // opacity and opens the low-balance dialog.
            amount = Double.parseDouble(getIntent().getStringExtra("getData"));
            if (amount >= 30) {
                rechargeButton.setEnabled(true);
                rechargeButton.setAlpha(1);
                amountText.setText("₹" + new DecimalFormat("0.00").format(amount));
            } else {
                rechargeButton.setEnabled(false);
                rechargeButton.setAlpha(0.3f);
                showLowBalanceDialog();
            }

        } else {
            rechargeButton.setEnabled(false);
            rechargeButton.setAlpha(0.3f);
            showLowBalanceDialog();
        }

    }


    /**
     * Sends a "Screen" event with view=true plus the raw balance string under "wallet" when the
     * extra is present.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(PaytmActivity.class.getSimpleName());

        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        if (getIntent().getStringExtra("getData") != null) {
            properties.put("wallet", getIntent().getStringExtra("getData"));
        }
        trackerModel.setEvent_properties(properties);

        new AnalyticsTrackerManager(PaytmActivity.this, trackerModel);
    }


    /**
     * Non-cancelable with a single button that finishes the activity, so a low balance always ends
     * this screen; on API 21 and above it uses the Material alert theme.
     */
    public void showLowBalanceDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setCancelable(false);
        builder.setTitle("Low Balance!!")
                .setMessage("Your balance amount is below to minimum,\n Minimum Balance is 30 Rs.is required to withdraw ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(R.drawable.ic_launcher)
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_request_recharge);
        toolbar = findViewById(R.id.toolbar);
        preferences = new PreferenceUtils(context);
        setupToolbar(context, toolbar);
        initViews();
        trackScreenView();

    }

    /**
     * Delegates to Android's Patterns.PHONE on the trimmed text; true only when the whole string
     * matches.
     */
    private boolean isValidMobile(EditText mobileNumber) {
        return Patterns.PHONE.matcher(mobileNumber.getText().toString().trim()).matches();
    }

    public void setupToolbar(Context context, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Request Recharge");
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.title_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Reads the user from the JSON stored under user_table; Gson returns null for a null string,
     * and then nothing is sent and no message appears.
     */
    private void submitRechargeRequest(String mobileNumber, String requestedAmount) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> request = new HashMap<>();

        UserEntry user = new Gson().fromJson(preferences.getStringPref(R.string.user_table), UserEntry.class);

        if (user != null) {
            // One request at a time: the button comes back only if this one fails.
            rechargeButton.setEnabled(false);
            request.put("user_id", user.getUserID());
            request.put("mob_number", mobileNumber);
            request.put("amount", requestedAmount);

            // add() creates a document with a generated ID; the listeners run once the write
            // succeeds or fails.
            db.collection("request_recharge")
                    .add(request)
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                        @Override
                        public void onSuccess(DocumentReference documentReference) {
                            Log.d(logTag, "DocumentSnapshot added with ID: " + documentReference.getId());

                            Type walletHistoryType = new TypeToken<ArrayList<EarnMoneyModel>>() {
                            }.getType();
                            // The wallet entry is written only after the server write succeeds, so
                            // a failed request leaves the balance unchanged. isAdd false makes the
                            // history count it as a withdrawal, with the same amount string that
                            // was sent, e.g. "45.5".
                            ArrayList<EarnMoneyModel> wallet = new Gson().fromJson(preferences.getStringPref(R.string.pref_wallet_history), walletHistoryType);
                            EarnMoneyModel earnMoneyModel = new EarnMoneyModel(Utility.getCurrentDate(),
                                    "Withdraw",
                                    "Request Withdraw Point",
                                    false
                                    , requestedAmount);
                            wallet.add(earnMoneyModel);
                            String json = new Gson().toJson(wallet);
                            preferences.putStringResource(R.string.pref_wallet_history, json).apply();


                            Toast.makeText(context, "Request Send Successfully", Toast.LENGTH_LONG).show();
                            // Closing the screen is why the button, disabled before the write, is
                            // never re-enabled on success.
                            finish();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(logTag, "Error adding document", e);
                            // Re-enabled only here, so the user can retry after a failed write.
                            rechargeButton.setEnabled(true);
                            Toast.makeText(context, "Request not sent, please try again", Toast.LENGTH_LONG).show();
                        }
                    });
        }

    }

    /**
     * Needs more than one non-space character, so a single digit counts as empty; a null EditText
     * also counts as empty.
     */
    private boolean isMobileNotEmpty(EditText mobileNumber) {
        return mobileNumber != null && mobileNumber.getText().toString().trim().length() > 1;
    }
}

/*
 * Shows the wallet built by the reward screens: total credits, total withdrawals, the balance
 * between them and every entry newest first. The stored JSON list is reread in onResume, so
 * returning from the recharge screen shows the withdrawal it just appended. The balance computed
 * there is also what the menu's recharge action passes to PaytmActivity.
 */
package com.pridedor.clock.vault.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.EarnMoneyModel;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class WalletHistoryActivity extends AppCompatActivity {


    TextView totalEarnText, balanceText, totalWithdrawText;
    /**
     * Sums from the latest getWalletData; onOptionsItemSelected reads them to derive the balance
     * it passes on.
     */
    double totalEarn = 0.0;
    double totalWithdraw = 0.0;
    RecyclerView historyList;
    PreferenceUtils preferences;
    Toolbar toolbar;
    private Context context;


    private void initViews() {
        historyList = findViewById(R.id.buyer_recyclerview);
        balanceText = findViewById(R.id.txt_balance);
        totalEarnText = findViewById(R.id.txt_total_earn);
        totalWithdrawText = findViewById(R.id.txt_total_withdraw);
        // Only layout and dividers are set here; the adapter is attached later in getWalletData,
        // once the data is read.
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context.getApplicationContext());
        ((LinearLayoutManager) linearLayoutManager).setAutoMeasureEnabled(true);
        historyList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(historyList.getContext(),
                DividerItemDecoration.VERTICAL);
        historyList.addItemDecoration(dividerItemDecoration);

    }

    public void setupToolbar(Context context, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Wallet History");
        setSupportActionBar(toolbar);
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
     * Rebuilds everything from stored JSON; the reset is needed because onResume calls this each
     * time the screen returns, and sums would otherwise pile up.
     */
    public void getWalletData(){
        totalEarn = 0.0;
        totalWithdraw = 0.0;
        Type walletHistoryType = new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType();
        if (preferences.getStringPref(R.string.pref_wallet_history) != null) {
            ArrayList<EarnMoneyModel> wallet = new Gson().fromJson(preferences.getStringPref(R.string.pref_wallet_history), walletHistoryType);
            for (int i = 0; i < wallet.size(); i++) {
                if (wallet.get(i).isAdd()) {
                    // Amounts are strings parsed as doubles. Example: credits "1" and "6" and a
                    // withdrawal "7.0" give total earn 7.00, total withdraw 7.00 and a balance of
                    // ₹0.00.
                    totalEarn += Double.parseDouble(wallet.get(i).getEarn());
                } else {
                    totalWithdraw += Double.parseDouble(wallet.get(i).getEarn());
                }
            }

            totalEarnText.setText("Total Earn: ₹" + new DecimalFormat("0.00").format(totalEarn));
            totalWithdrawText.setText("Total Withdraw: ₹" + new DecimalFormat("0.00").format(totalWithdraw));
            balanceText.setText("₹" + new DecimalFormat("0.00").format((totalEarn - totalWithdraw)));
            // Entries are stored in append order, so reversing shows the latest first; it happens
            // after summing, which doesn't depend on order.
            Collections.reverse(wallet);
            WalletHistoryAdapter historyAdapter = new WalletHistoryAdapter(context, wallet);
            historyList.setAdapter(historyAdapter);

        }else{
            // With no history both sums stay 0.0 from the reset, so recharge passes "0.0" and
            // PaytmActivity shows its low-balance dialog.
            totalEarnText.setText("Total Earn: ₹" + 0);
            totalWithdrawText.setText("Total Withdraw: ₹" + 0);
            balanceText.setText("₹" + 0);
        }
    }


    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(WalletHistoryActivity.class.getSimpleName());

        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);

        new AnalyticsTrackerManager(WalletHistoryActivity.this,trackerModel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_wallet_history);
        toolbar = findViewById(R.id.toolbar);
        preferences = new PreferenceUtils(context);
        setupToolbar(context, toolbar);
        initViews();
        trackScreenView();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_paytm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_recharge) {
            Intent intent = new Intent(context, PaytmActivity.class);
            // String.valueOf of a double, e.g. "7.0", which PaytmActivity parses back; the sums
            // are those from the last onResume.
            intent.putExtra("getData", String.valueOf((totalEarn - totalWithdraw)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
        return true;

    }

    /**
     * Runs after onCreate and on every return to this screen, keeping totals and list current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWalletData();
    }

}

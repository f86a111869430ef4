/*
 * Runs a six-segment prize wheel with a daily spin cap, then turns the landed segment into a
 * wallet credit, a "no win" dialog, or an offer to watch a rewarded ad. onCreate builds the
 * preferences, the ads helper and the Gson list type before initViews, because initViews loads a
 * native ad at once and the wheel listener later parses the wallet with that type. A tap on play
 * claims a daily slot in preferences, picks a random target and starts the wheel. The selection
 * callback clears the spinning flag and acts on the index, appending credits to the JSON wallet
 * history that the history screen totals.
 */
package com.pridedor.clock.vault.reward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.adsload.AdsUtil;
import com.fenlavia.adsload.Utility;
import com.pridedor.clock.vault.data.EarnMoneyModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class LuckyWheelActivity extends AppCompatActivity {
    PreferenceUtils preferences;
    Toolbar toolbar;
    private Context context;
    AdsUtil ads;
    List<LuckyItem> items = new ArrayList<>();
    /**
     * True from the moment a spin starts until the wheel reports its selection; taps in between
     * are ignored, so one spin can't claim a second daily slot or restart the animation.
     */
    boolean isSpinning;
    private ImageView imgBack;
    private LinearLayout linearAdvertise;




    /**
     * Picks a target segment uniformly from 0 to items.size() - 1, which is 0..5 with the six
     * items added in initViews; items must be non-empty here, since nextInt(0) throws
     * IllegalArgumentException.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        int size=items.size();
        int minimum=0;
        int rn = rand.nextInt(size) + minimum;
        return rn;
    }

    /**
     * Returns a turn count from 15 to 24 inclusive: n = 24 - 15 + 1 = 10, nextInt(10) gives 0..9,
     * so a draw of 9 yields 24 and a draw of 0 yields 15.
     */
    private int getRound() {
        Random r = new Random();

        int maximum = 24;
        int minimum = 15;

        int n = maximum - minimum + 1;

        int i = r.nextInt(n);

        return minimum + i;
    }


    /**
     * Wires the back button, fills the wheel and installs both listeners; it relies on
     * preferences, ads and walletHistoryType already being set, which the order in onCreate
     * ensures.
     */
    private void initViews() {

        final LuckyWheelView luckyWheelView = findViewById(R.id.lucky_wheel);
        imgBack = findViewById(R.id.img_back);
        linearAdvertise = findViewById(R.id.linear_advertise);
        // Starts loading a native ad into the placeholder as soon as the screen is built, so ads
        // must exist before this method runs.
        ads.loadAdMobNativeAds(linearAdvertise,0,1);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters: the selection listener acts on numeric indices, so reordering or
        // inserting items changes which outcome each segment leads to.
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.topText="1";
        luckyItem1.icon= R.drawable.ic_spin_1;
        items.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.topText="2";
        luckyItem2.icon= R.drawable.ic_spin_sorry;
        items.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.topText="3";
        luckyItem3.icon= R.drawable.ic_spin_3;
        items.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.topText="4";
        luckyItem4.icon= R.drawable.ic_spin_sorry;
        items.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.topText="5";
        luckyItem5.icon= R.drawable.ic_coin_small;
        items.add(luckyItem5);


        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.topText="6";
        luckyItem6.icon= R.drawable.ic_spin_2;
        items.add(luckyItem6);

        // Handed over only after all six items are added; getRandomIndex reads the same list to
        // bound its draw.
        luckyWheelView.setData(items);
        // setRound is called only here, so the turn count is drawn once per screen creation.
        luckyWheelView.setRound(getRound());

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSpinning) {

                    // Up to six spins per day, each recorded under a "<day of month>_<n>" key.
                    boolean isSpinFail=true;
                    for (int i=0;i<6;i++){
                        // Date.getDate() is the day of the month. Example: on the 14th after two
                        // spins, "14_0" and "14_1" exist, so i = 2 finds "14_2" null, stores
                        // "true" there and allows the spin; once "14_0" to "14_5" all exist the
                        // loop ends with isSpinFail still true.
                        if(preferences.getStringPrefByKey(new Date().getDate()+"_"+i)==null){
                            // The slot is written before the wheel starts, so a spin counts
                            // against the cap even if the screen is left before the result
                            // arrives.
                            preferences.putString(new Date().getDate()+"_"+i,"true").apply();
                            isSpinFail=false;
                            break;
                        }
                    }

                    if(isSpinFail){
                        Toast.makeText(context,"Your Daily Reward limit over",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Set before the animation starts so a fast second tap already sees it; an
                    // interstitial starts loading while the wheel turns.
                    isSpinning =true;
                    ads.loadAdMobInterstitial(0);
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                }
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // Every landed index is logged before any outcome handling, losing segments
                // included.
                trackSpin(String.valueOf(index));
               // Cleared before any dialog is shown, so the play button works again right away.
               isSpinning=false;
                // Indices 2 and 4 are the losing outcomes and never write to the wallet.
                if((index==2)||(index==4)){
                     ads.showFailEarnDialog();
                }else {

                   // For 3 and 5 nothing is credited here; their amount is only offered through
                   // the rewarded-ad dialog below.
                   if((index==5)||(index==3)){

                   }else {
                       ArrayList<EarnMoneyModel> wallet;
                       // Without stored history a new list is started; otherwise the JSON array is
                       // parsed with walletHistoryType, the entry appended and the whole list
                       // written back. The earn value is the index as a string, e.g. landing on 1
                       // adds a credit of "1".
                       if (preferences.getStringPref(R.string.pref_wallet_history) != null) {
                           wallet = new Gson().fromJson(preferences.getStringPref(R.string.pref_wallet_history), walletHistoryType);
                       } else {
                           wallet = new ArrayList<EarnMoneyModel>();
                       }
                       EarnMoneyModel earnMoneyModel = new EarnMoneyModel(Utility.getCurrentDate(),
                               "Daily Earn",
                               "Lucky Wheel Reward",
                               true,
                               String.valueOf(index));
                       wallet.add(earnMoneyModel);
                       String json = new Gson().toJson(wallet);
                       preferences.putStringResource(R.string.pref_wallet_history, json).apply();
                   }

                   // Index 1 shows "1" and index 6 shows "2"; any other index that got this far,
                   // such as 0, is credited above but shows no dialog.
                   if(index==1 ){
                       ads.showEarnSuccessDialog(String.valueOf(index));
                   }else if(index==6){
                       ads.showEarnSuccessDialog("2");
                   }else if((index==5)||(index==3)){

                       // OK dismisses and asks the ads helper for a rewarded video carrying the
                       // landed index as its amount; Cancel dismisses this dialog and the helper's
                       // earn dialog, so this path writes no wallet entry.
                       AlertDialog.Builder builder = new AlertDialog.Builder(context);
                       builder.setTitle("Watch Ad and Chance to win " + index+"Rs.")
                               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       dialog.dismiss();
                                       ads.loadRewardedVideoAd(context,0,index);

                                   }
                               })
                               .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       dialog.dismiss();
                                       ads.dismissEarnDialog();


                                   }
                               });
                       builder.create().show();

                   }
               }

            }
        });

    }

    /**
     * Generic type arguments are erased at runtime, so this TypeToken-built type tells Gson to
     * produce ArrayList<EarnMoneyModel>; assigned in onCreate before initViews.
     */
    Type walletHistoryType;

    /**
     * Sends one "Screen" event named after this class with view=true; the event is handed off by
     * constructing AnalyticsTrackerManager, and the instance is not kept.
     */
    public void trackScreenView() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(LuckyWheelActivity.class.getSimpleName());

        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);

        new AnalyticsTrackerManager(LuckyWheelActivity.this,trackerModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_lucky_wheel);
        toolbar = findViewById(R.id.toolbar);
        preferences = new PreferenceUtils(context);
        ads = new AdsUtil(context);

        // Must be built before initViews, since spin results parse the wallet with it.
        walletHistoryType = new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType();

        setupToolbar(context, toolbar);
        initViews();
        trackScreenView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallethistory, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the wallet history; returns true for every item, marking any selection as handled.
        if (item.getItemId() == R.id.action_history) {
            Intent intent = new Intent(context, WalletHistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
        return true;

    }

    public void setupToolbar(Context context, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Lucky Wheel");
        // Making the toolbar the action bar is what lets the menu inflated in onCreateOptionsMenu
        // appear in it.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.title_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Logs one spin; point carries the landed index as a string.
     */
    public void  trackSpin(String point){

        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("LuckyWheel");
        trackerModel.setEvent_names("LuckyWheel Click");

        HashMap<String, String> properties = new HashMap<>();
        properties.put("spin", "true");
        properties.put("point", point);
        trackerModel.setEvent_properties(properties);

        new AnalyticsTrackerManager(LuckyWheelActivity.this,trackerModel);
    }
}

/*
 * Lets the user pick the app language from a list, then either returns to the caller or restarts
 * the app so the new language takes effect. onCreate stores the context, wires the toolbar and
 * list, then fills the list from three resource arrays. A language change reported by the adapter
 * recreates this screen. When the "action" extra is "change", the submit button asks before
 * restarting. Otherwise submit and back both make sure a saved language exists, defaulting to
 * "en", and finish with RESULT_OK.
 */
package com.pridedor.clock.vault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.adapter.LanguageAdapter;
import com.pridedor.clock.vault.model.LanguageEntry;
import com.pridedor.clock.vault.utils.LocaleHelper;
import com.pridedor.clock.vault.utils.Utility;
import com.shreyaspatil.MaterialDialog.AbstractDialog;
import com.shreyaspatil.MaterialDialog.MaterialDialog;
import com.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.util.ArrayList;

public class LanguageActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView titleText;
    ImageView backButton;
    RecyclerView recyclerView;
    AppCompatButton submitButton;
    /**
     * Set to this activity at the start of onCreate; setupViews, loadLanguages and the click
     * handlers all read it afterwards.
     */
    private Context context;

    /**
     * The three arrays are read in parallel by index, so the secondary and code arrays need at
     * least as many entries as the primary one. Entry i pairs primary[i], secondary[i] and
     * code[i].
     */
    private void loadLanguages(){

        String[] primaryLanguages= getResources().getStringArray(R.array.langugae_primary);
        String[] secondaryLanguages= getResources().getStringArray(R.array.langugae_secondary);
        String[] languageCodes= getResources().getStringArray(R.array.langugae_code);

        ArrayList<LanguageEntry> languageEntryArrayList= new ArrayList<>();
        for (int i = 0; i < primaryLanguages.length; i++) {
            languageEntryArrayList.add(new LanguageEntry(primaryLanguages[i], secondaryLanguages[i], languageCodes[i]));
        }

        LanguageAdapter languageAdapter= new LanguageAdapter(context, languageEntryArrayList);
        languageAdapter.setLanguageActionListener(new LanguageAdapter.LanguageActionListener() {
            @Override
            public void onLanguageChanged() {
                // Recreating the activity rebuilds the views, so the list and titles are shown
                // again with the newly chosen locale.
                recreate();
            }
        });
        // recyclerView must already have been set by setupViews, which is why onCreate calls that
        // first.
        recyclerView.setAdapter(languageAdapter);

    }

    private void setupViews() {

        recyclerView= findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setVisibility(View.VISIBLE);

        submitButton= findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is compared ignoring case, so "Change" also takes the dialog path. A
                // missing extra or any other value takes the finish path.
                if (getIntent()!=null && getIntent().getStringExtra("action")!=null &&
                        getIntent().getStringExtra("action").equalsIgnoreCase("change"))
                {
                    showChangeLanguageDialog();

                } else {

                    // Guarantees a saved language before leaving: if none was ever chosen, "en" is
                    // stored.
                    if(LocaleHelper.getSavedLanguage(context)==null){
                        LocaleHelper.setLanguage(context, "en");
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void setupToolbar(){
        toolbar= findViewById(R.id.toolbar);
        titleText = findViewById(R.id.txtTitle);
        titleText.setText(getResources().getString(R.string.choose_language));

        backButton= findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back follows the same rule as submit: it defaults to "en" if nothing is saved,
                // then reports RESULT_OK.
                if(LocaleHelper.getSavedLanguage(context)==null){
                    LocaleHelper.setLanguage(context, "en");
                }

                setResult(RESULT_OK);
                finish();
            }
        });

        // Only the toolbar object gets this title. The visible heading is titleText, which is set
        // above.
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so the user must press one of its two
     * buttons. "Later" only dismisses the dialog and keeps this screen open.
     */
    public void showChangeLanguageDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.setAnimation("2099-new-notification-bell.json");
        builder.setTitle("Language Change");
        builder.setMessage("To Apply Language Changes, App need to Reopen ");
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(android.R.string.yes), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if(LocaleHelper.getSavedLanguage(context)==null){
                            LocaleHelper.setLanguage(context, "en");
                        }

                        // finishAffinity closes every activity of this task before MainActivity is
                        // started with the "Password_match" flag and the update-language action.
                        // The app therefore reopens fresh under the new locale.
                        finishAffinity();
                        Intent intent= new Intent(LanguageActivity.this, MainActivity.class);
                        intent.putExtra("Password_match", true);
                        intent.putExtra("ACTION", Utility.ACTION_UPDATE_LANGUAGE_KEY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.later), new AbstractDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AbstractDialog dialog = builder.build();

        // RelativeLayout.LayoutParams takes raw pixels, so the animation is 300 by 300 px at any
        // screen density. It is centred horizontally.
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(300, 300);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dialog.getAnimationView().setLayoutParams(params);

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context= this;
        setContentView(R.layout.activity_language);

        // setupToolbar looks up the toolbar again, so this assignment is repeated there.
        toolbar = findViewById(R.id.toolbar);

        setupToolbar();
        setupViews();

        // Runs after setupViews because it installs the adapter on the RecyclerView found there.
        loadLanguages();
    }

}

/*
 * Shows a web page inside a WebView under a toolbar with a back arrow; the page address comes from
 * the launching intent's "url" extra. onCreate binds the toolbar views and then the WebView. It
 * applies the settings before the client is installed and loading starts, so configureWebSettings
 * must run before loadPolicyPage. The client keeps http and https links inside the view, hands
 * other schemes to outside apps, toasts load errors and asks the user about certificate errors.
 * The whole task is closed when the screen goes off or the user leaves the app.
 */
package com.pridedor.clock.vault;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.pridedor.clock.vault.data.TrackerModel;
import com.pridedor.clock.vault.utils.AnalyticsTrackerManager;
import com.pridedor.clock.vault.utils.Utility;

import java.util.HashMap;

public class PrivacyPolicyActivity extends BaseActivity {

    private WebView webView;
    ImageView backButton;
    TextView titleText;
    Toolbar toolbar;


    /**
     * Installs the WebViewClient before calling loadUrl, so the first navigation already goes
     * through it; without an intent nothing is installed or loaded.
     */
    private void loadPolicyPage() {
        if (this.getIntent() != null) {

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // A load error can arrive after the activity has started finishing. The
                    // isFinishing check skips the toast in that case, and any exception from
                    // showing the toast is only logged.
                    try {
                        if (!isFinishing())
                            Toast.makeText(PrivacyPolicyActivity.this,
                                    "Error:" + description, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               final SslErrorHandler handler, SslError error) {
                    // Builds a dialog naming the certificate problem; the WebView keeps the load
                    // pending until the handler is called from one of the buttons.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PrivacyPolicyActivity.this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    builder.setTitle(getString(R.string.certificate_error_title));
                    StringBuilder message = new StringBuilder();
                    // Only the primary error picks the text. Any error kind not listed here, such
                    // as SslError.SSL_DATE_INVALID, falls back to the generic certificate message.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            message.append(getString(R.string.certificate_error_not_yet_valid));
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message.append(getString(R.string.certificate_error_mismatched));
                            break;
                        case SslError.SSL_EXPIRED:
                            message.append(getString(R.string.certificate_error_expired));
                            break;
                        case SslError.SSL_UNTRUSTED:
                            message.append(getString(R.string.certificate_error_untrusted));
                            break;
                        default:
                            message.append(getString(R.string.certificate_error));
                            break;
                    }
                    // Both branches append the same continue prompt after a newline.
                    // System.lineSeparator() exists only from API 19, so older devices read the
                    // line.separator property instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // Kitkat and above only.
                        message.append(System.lineSeparator()).append(getString(R.string.certificate_error_continue));
                    else
                        message.append(System.getProperty("line.separator")).append(getString(R.string.certificate_error_continue));

                    builder.setMessage(message.toString());

                    builder.setPositiveButton(getString(R.string.prompt_continue), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.promt_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the handler stops the load, and finish() then closes the
                            // screen, since it has no page to show.
                            handler.cancel();
                            finish();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links with any other scheme, for example mailto: or tel:, go to whatever app
                    // handles ACTION_VIEW. If no app does, startActivity throws and the error is
                    // only logged.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning true in both branches tells the WebView the URL was handled
                        // here. For web links, the explicit loadUrl below is what keeps navigation
                        // inside this view.
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    /**
     * Binds the custom toolbar, sets the screen title and makes the back arrow act like the system
     * back button. The toolbar's own title is blanked so only txtTitle shows.
     */
    private void initViews(){
        toolbar = findViewById(R.id.toolbar);
        titleText =  findViewById(R.id.txtTitle);
        titleText.setText(getResources().getString(R.string.privacy_and_policies));
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }
    /**
     * Reports one screen-view event with category Screen, this class's simple name and view=true.
     * Constructing AnalyticsTrackerManager is the whole call; the object is not kept.
     */
    public void trackScreenView() {

        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names(PrivacyPolicyActivity.class.getSimpleName());
        HashMap<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);
    }



    public void configureWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
        // The WebView is looked up after initViews and must be set before configureWebSettings and
        // loadPolicyPage dereference it.
        webView = findViewById(R.id.webview);
        configureWebSettings();
        loadPolicyPage();
        trackScreenView();

    }



    @Override
    protected void onPause() {
        // Finishes this activity and those below it in the task whenever Utility.isScreenOn
        // reports false during a pause.
        if(!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs when the user leaves by choice, for example with Home, and finishes the whole task.
        // Launches that carry FLAG_ACTIVITY_NO_USER_ACTION do not trigger this callback on the
        // activity they leave.
        finishAffinity();
    }
}

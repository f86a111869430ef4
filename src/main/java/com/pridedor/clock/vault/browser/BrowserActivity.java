/*
 * Runs the in-app browser. WebView callbacks feed the URL, progress and favicon into
 * BrowserViewModel, whose page state the layout binds to, while the address bar, site shortcuts
 * and bookmarks sheet all open pages through loadUrl. The view model keeps the display state and
 * the WebView keeps the navigation history, which onBackPressed walks before leaving the screen.
 */
package com.pridedor.clock.vault.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.browser.bookmarks.BookmarksDialog;
import com.pridedor.clock.vault.databinding.ActivityBrowserBinding;

/**
 * The private browser: an address bar, a page, the favourite sites while no page is open, and
 * bookmarks kept in the vault's database.
 */
public class BrowserActivity extends BrowserBaseActivity {
    private ActivityBrowserBinding binding;
    private BrowserViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_browser);
        binding.setLifecycleOwner(this);
        // This must come after super.onCreate, because the Dagger base activity injects
        // viewModelFactory there.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(BrowserViewModel.class);
        viewModel.getPageViewState().observe(this, binding::setViewState);
        ImageView bookmarkButton = findViewById(R.id.imageViewAddBookmark);
        viewModel.isPageBookmarked().observe(this, bookmarked ->
                bookmarkButton.setImageResource(bookmarked ? R.drawable.ic_bookmarked : R.drawable.ic_bookmark));
        // getTitle can be null before a page loads; toggleBookmark turns a null title into an
        // empty string.
        bookmarkButton.setOnClickListener(v -> viewModel.toggleBookmark(binding.webView.getTitle()));

        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Progress 1 shows the loading bar, since the view state shows it for any value
                // from 1 to 99; the 100 sent on finish hides it.
                viewModel.onPageLoading(url, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                viewModel.onPageLoading(url, 100);
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // getUrl can be null while nothing is loaded, and onPageLoading calls equals on
                // the URL it receives, so a null must not reach it.
                if (view.getUrl() != null) {
                    viewModel.onPageLoading(view.getUrl(), newProgress);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                viewModel.onFaviconReceived(icon);
            }
        });

        binding.addressBar.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions arrive with a null event, while a hardware Enter key comes with a
            // KeyEvent, so both cases are checked.
            if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                loadUrl(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        binding.facebookLayout.setOnClickListener(v -> loadUrl("https://m.facebook.com"));
        binding.youtubeLayout.setOnClickListener(v -> loadUrl("https://m.youtube.com"));
        binding.twitterLayout.setOnClickListener(v -> loadUrl("https://mobile.twitter.com"));
        binding.instagramLayout.setOnClickListener(v -> loadUrl("https://www.instagram.com"));
        binding.backButton.setOnClickListener(v -> onBackPressed());
        binding.bookmarksButton.setOnClickListener(v -> new BookmarksDialog().show(getSupportFragmentManager(), "bookmarks"));
    }

    /** Opens the address; one without a scheme is taken as a web address. */
    public void loadUrl(String address) {
        if (address.isEmpty()) {
            return;
        }
        String url = address.contains("://") ? address : "http://" + address;
        // Updating the state before the WebView starts hides the start panes and shows the bar at
        // once, before onPageStarted arrives.
        viewModel.onPageLoading(url, 1);
        binding.webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history; only when there is none does the screen
        // close.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Robolectric test of the vault's browser. It loads a local HTML file through the address bar,
 * bookmarks it and reopens it from the bookmarks sheet. It then checks that the bookmark outlives
 * the activity, and that pressing add-bookmark on a page already bookmarked removes it. Bookmark
 * rows appear asynchronously, so the test polls the sheet's RecyclerView through UiWait.
 */
package com.pridedor.clock.vault.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.UiWait;
import com.pridedor.clock.vault.databinding.ActivityBrowserBinding;
import com.pridedor.clock.vault.databinding.ItemBookmarkBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static RecyclerView openBookmarks(BrowserActivity browser) {
        browser.findViewById(R.id.imageViewBookmarks).performClick();
        // Clicking the bookmarks icon shows a DialogFragment tagged "bookmarks". Idling commits
        // that fragment transaction, so the fragment and its dialog exist before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("bookmarks");
        return sheet.getDialog().findViewById(R.id.recyclerViewBookmarks);
    }

    /** The rows the sheet shows, once laid out. */
    private static int rows(RecyclerView list) {
        // A RecyclerView has no child views until it is measured and laid out. Doing both on each
        // call makes the child count follow the adapter's current data, which is why the method
        // can be polled.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildCount();
    }

    @Test
    public void browseBookmarkReopenAndRemove() throws Exception {
        File page = new File(app.getFilesDir(), "page.html");
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><head><title>Local</title></head><body>Hello</body></html>");
        }
        String url = "file://" + page.getAbsolutePath();

        ActivityController<BrowserActivity> first = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity browser = first.get();
        ActivityBrowserBinding binding = DataBindingUtil.findBinding(browser.findViewById(R.id.webView));
        // The status layout shows before any page is loaded and is hidden once a URL is submitted
        // from the address bar.
        assertEquals(View.VISIBLE, binding.statusLayout.getVisibility());
        binding.addressBar.setText(url);
        // Simulates the keyboard's Go action, the path that submits the typed address.
        binding.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView shadow records the last URL it was asked to load; no page is rendered.
        assertEquals(url, shadowOf(binding.webView).getLastLoadedUrl());
        assertEquals(View.GONE, binding.statusLayout.getVisibility());

        browser.findViewById(R.id.imageViewAddBookmark).performClick();
        RecyclerView list = openBookmarks(browser);
        // The bookmark is added and the list is filled off the main thread, so the single row is
        // awaited rather than asserted.
        UiWait.await(() -> rows(list) == 1);
        ((ItemBookmarkBinding) DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(0).itemView)).card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(binding.webView).getLastLoadedUrl());
        // The first activity is destroyed before a second one is built, so a row in the new sheet
        // shows the bookmark was kept beyond that activity.
        first.pause().stop().destroy();

        BrowserActivity again = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        RecyclerView kept = openBookmarks(again);
        UiWait.await(() -> rows(kept) == 1);
        again.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.imageViewAddBookmark).performClick();
        // Pressing add-bookmark on a page that is already bookmarked removes it, and the open
        // sheet drops to zero rows.
        UiWait.await(() -> rows(kept) == 0);
    }
}

/*
 * An immutable snapshot of the browser page that the layout binds to. BrowserViewModel replaces it
 * whole on each change, and the visibility and drawable getters work out view values from its
 * three fields.
 */
package com.pridedor.clock.vault.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pridedor.clock.vault.R;

/**
 * What the browser screen shows of its page: the address, the loading progress, the favicon, and
 * the start panes while no page is open.
 */
public class BrowserPageViewState {
    private final String url;
    private final int loadingProgressPercent;
    private final Bitmap favicon;

    public BrowserPageViewState(String url, int loadingProgressPercent, Bitmap favicon) {
        this.url = url;
        this.loadingProgressPercent = loadingProgressPercent;
        this.favicon = favicon;
    }

    public String getUrl() {
        return url;
    }

    public int getLoadingProgressPercent() {
        return loadingProgressPercent;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public int getLoadingProgressBarVisibility() {
        // Visible only strictly between 0 and 100: the initial 0 and a finished 100 both hide the
        // bar, while the 1 sent at a page start shows it.
        return loadingProgressPercent > 0 && loadingProgressPercent < 100 ? View.VISIBLE : View.GONE;
    }

    /** The start panes show until a page is opened. */
    public int getStatusViewVisibility() {
        return url == null || url.isEmpty() ? View.VISIBLE : View.GONE;
    }

    public Drawable getFaviconDrawable(Context context) {
        // Falls back to the generic world icon until a favicon arrives for the current URL.
        return favicon != null ? new BitmapDrawable(context.getResources(), favicon) : ContextCompat.getDrawable(context, R.drawable.ic_world);
    }
}

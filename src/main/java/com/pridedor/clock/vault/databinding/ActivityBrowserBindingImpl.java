/*
 * Binds a BrowserPageViewState to the browser screen. The constructor finds the views,
 * setViewState or invalidateAll marks dirty bits and requests a rebind, and executeBindings later
 * reads the state and writes the address text, favicon, progress bar and layout visibilities.
 * mDirtyFlags is the only shared mutable state, and every read or write of it happens under the
 * object's lock. executeBindings takes and clears it in one step, so changes that arrive during a
 * pass are kept for the next one.
 */
package com.pridedor.clock.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.lujun.androidtagview.TagContainerLayout;

import com.pridedor.clock.vault.BR;
import com.pridedor.clock.vault.R;
import com.pridedor.clock.vault.browser.BrowserPageViewState;
import com.pridedor.clock.vault.utils.binding.ImageBindingAdapterKt;

public class ActivityBrowserBindingImpl extends ActivityBrowserBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final ProgressBar progressBar;

  @NonNull
  private final LinearLayout footerLayout;

  @NonNull
  private final RelativeLayout contentLayout;

  // we initialize all bindings to -1 since at some point we need to do a check
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Maps view ids to slots in the bindings array for views found by id. Slots 0 to 6 hold views
    // that the layout marked for binding, so they need no entry here. For example, R.id.webView
    // maps to 17, and bindings[17] becomes webView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.imageViewBack, 7);
    sViewsWithIds.put(R.id.imageViewBookmarks, 8);
    sViewsWithIds.put(R.id.layoutFacebook, 9);
    sViewsWithIds.put(R.id.layoutYoutube, 10);
    sViewsWithIds.put(R.id.layoutTwitter, 11);
    sViewsWithIds.put(R.id.layoutInstagram, 12);
    sViewsWithIds.put(R.id.title_hot, 13);
    sViewsWithIds.put(R.id.tag_container, 14);
    sViewsWithIds.put(R.id.imageViewWorldColorful, 15);
    sViewsWithIds.put(R.id.textViewEmptyTitle, 16);
    sViewsWithIds.put(R.id.webView, 17);
  }

  public ActivityBrowserBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(
        bindingComponent,
        root,
        mapBindings(
            bindingComponent,
            root,
            18,
            sIncludes,
            sViewsWithIds));
  }

  private ActivityBrowserBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts must match the base constructor's positional order. For example, bindings[2] goes
    // second and so lands in faviconView, not in backButton.
    super(
        bindingComponent,
        root,
        0 /* _localFieldCount=0 */,
        (EditText) bindings[1],
        (AppCompatImageView) bindings[2],
        (AppCompatImageView) bindings[7],
        (AppCompatImageView) bindings[8],
        (AppCompatImageView) bindings[15],
        (LinearLayout) bindings[9],
        (LinearLayout) bindings[12],
        (LinearLayout) bindings[4],
        (LinearLayout) bindings[11],
        (LinearLayout) bindings[10],
        (TagContainerLayout) bindings[14],
        (AppCompatTextView) bindings[16],
        (AppCompatTextView) bindings[13],
        (WebView) bindings[17]);
    // Each bound view was found through its tag, so the tag is cleared once the view is found.
    this.addressBar.setTag(null);
    faviconView.setTag(null);
    this.statusLayout.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.progressBar = (ProgressBar) bindings[3];
    this.progressBar.setTag(null);
    this.footerLayout = (LinearLayout) bindings[5];
    this.footerLayout.setTag(null);
    this.contentLayout = (RelativeLayout) bindings[6];
    this.contentLayout.setTag(null);
    setRootTag(root);
    // Runs last so the first pass sees every view field assigned; it sets the flags to 2 and
    // requests a rebind.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True from construction on, because mDirtyFlags starts at -1 with every bit set and
      // invalidateAll then sets it to 2.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 2 requests a full rebind; the 0x3 mask in executeBindings reacts to it as well as to
      // bit 1.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the viewState variable is accepted. For any other id the value is ignored, and
    // returning false tells the caller it was not set.
    if (BR.viewState == variableId) {
      setViewState((BrowserPageViewState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0, no observable field is tracked, so no field change causes a
    // rebind.
    return false;
  }

  @Override
  public void setViewState(@Nullable BrowserPageViewState ViewState) {
    this.mViewState = ViewState;
    synchronized (this) {
      // Bit 1 marks a new view state; it is ORed in so a pending full invalidation is not lost.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Copying and clearing under the lock means a setViewState that races with this pass sets
      // bits again and triggers another pass instead of being erased.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int viewStateLoadingProgressPercent = 0;
    java.lang.String viewStateUrl = null;
    int viewStateStatusViewVisibility = 0;
    int viewStateLoadingProgressPercentVisibility = 0;
    android.graphics.drawable.Drawable faviconDrawable = null;
    // Read once into a local so the whole pass works on one state object even if mViewState is
    // replaced meanwhile.
    com.pridedor.clock.vault.browser.BrowserPageViewState viewState = mViewState;

    if ((dirtyFlags & 0x3L) != 0) {

      // With a null state every value keeps its default: null text and favicon, progress 0, and
      // visibility 0, which is View.VISIBLE. The status, footer and content layouts and the
      // progress bar therefore stay shown.
      if (viewState != null) {
        // read viewState.loadingProgressPercent
        viewStateLoadingProgressPercent = viewState.getLoadingProgressPercent();
        faviconDrawable = viewState.getFaviconDrawable(getRoot().getContext());

        // read viewState.statusViewVisibility
        viewStateStatusViewVisibility = viewState.getStatusViewVisibility();
        // read viewState.url
        viewStateUrl = viewState.getUrl();

        // read viewState.loadingProgressBarVisibility
        viewStateLoadingProgressPercentVisibility = viewState.getLoadingProgressBarVisibility();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.addressBar, viewStateUrl);
      ImageBindingAdapterKt.setImageDrawable(this.faviconView, faviconDrawable);
      // statusLayout, footerLayout and contentLayout all take the same statusViewVisibility value,
      // so they are shown or hidden together.
      this.statusLayout.setVisibility(viewStateStatusViewVisibility);
      this.progressBar.setProgress(viewStateLoadingProgressPercent);
      this.progressBar.setVisibility(viewStateLoadingProgressPercentVisibility);
      this.footerLayout.setVisibility(viewStateStatusViewVisibility);
      this.contentLayout.setVisibility(viewStateStatusViewVisibility);
    }
  }
}

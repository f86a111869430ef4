/*
 * Binds a BookmarkItemViewState to one bookmark row. setViewState records the state, marks bit 1
 * and requests a rebind; executeBindings then reads the title, subtitle, image URL and image
 * visibility and pushes them into the row's views. The dirty bits live in mDirtyFlags, which is
 * touched only under the object's lock. invalidateAll sets bit 2, and the 0x3 mask in
 * executeBindings reacts to either bit.
 */
package com.pridedor.clock.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pridedor.clock.vault.BR;
import com.pridedor.clock.vault.browser.bookmarks.BookmarkItemViewState;
import com.pridedor.clock.vault.utils.binding.ImageBindingAdapterKt;

public class ItemBookmarkBindingImpl extends ItemBookmarkBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final RelativeLayout mboundView0;

  @NonNull
  private final AppCompatTextView titleText;

  @NonNull
  private final AppCompatTextView subtitleText;

  @NonNull
  private final AppCompatImageView thumbnailImage;

  // we initialize all bindings to -1 since at some point we need to do a check
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // There is no id map, so all five views are found through layout tags, and their indices 0 to
    // 4 come straight from the layout. For example, the card is bindings[3] and the thumbnail is
    // bindings[4].
    sViewsWithIds = null;
  }

  public ItemBookmarkBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(
        bindingComponent,
        root,
        mapBindings(
            bindingComponent,
            root,
            5,
            sIncludes,
            sViewsWithIds));
  }

  private ItemBookmarkBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(
        bindingComponent,
        root,
        0 /* _localFieldCount=0 */,
        (CardView) bindings[3]);
    // Each tag is cleared once the view has been found through it.
    this.card.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleText = (AppCompatTextView) bindings[1];
    this.titleText.setTag(null);
    this.subtitleText = (AppCompatTextView) bindings[2];
    this.subtitleText.setTag(null);
    this.thumbnailImage = (AppCompatImageView) bindings[4];
    this.thumbnailImage.setTag(null);
    setRootTag(root);
    // Schedules the first bind after every field is set; until that bind runs, hasPendingBindings
    // stays true.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Other ids return false, so the caller knows the value was not taken.
    if (BR.viewState == variableId) {
      setViewState((BookmarkItemViewState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setViewState(@Nullable BookmarkItemViewState ViewState) {
    this.mViewState = ViewState;
    synchronized (this) {
      // ORed in so a pending full invalidation (bit 2) survives.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Copied and cleared together under the lock, so a state set during this pass triggers
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    BookmarkItemViewState viewState = mViewState;
    int viewStateImageViewVisibility = 0;
    java.lang.String viewStateTitleText = null;
    java.lang.String viewStateSubtitleText = null;
    java.lang.String viewStateImageUrl = null;

    if ((dirtyFlags & 0x3L) != 0) {

      // A null state leaves the texts and the image URL null and the visibility at 0, which is
      // View.VISIBLE, so the card stays shown.
      if (viewState != null) {
        // read viewState.subtitleText
        viewStateSubtitleText = viewState.getSubtitleText();
        // read viewState.imageUrl
        viewStateImageUrl = viewState.getImageUrl();
        // read viewState.titleText
        viewStateTitleText = viewState.getTitleText();
        // read viewState.imageViewVisibility
        viewStateImageViewVisibility = viewState.getImageViewVisibility();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

      // The card's visibility comes from imageViewVisibility; no other view's visibility is set in
      // this method.
      this.card.setVisibility(viewStateImageViewVisibility);
      TextViewBindingAdapter.setText(this.titleText, viewStateTitleText);
      TextViewBindingAdapter.setText(this.subtitleText, viewStateSubtitleText);
      ImageBindingAdapterKt.loadImageUrl(this.thumbnailImage, viewStateImageUrl);
    }
  }
}

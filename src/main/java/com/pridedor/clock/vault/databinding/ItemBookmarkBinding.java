/*
 * Exposes a bookmark row's card view and its current BookmarkItemViewState. The constructor sets
 * the card once, subclasses store new states in mViewState through setViewState, and getViewState
 * returns the last state stored, or null before any has been set.
 */
package com.pridedor.clock.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pridedor.clock.vault.browser.bookmarks.BookmarkItemViewState;

abstract public class ItemBookmarkBinding extends ViewDataBinding {
  @NonNull
  public final CardView card;

  @Bindable
  protected BookmarkItemViewState mViewState;

  protected ItemBookmarkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView card) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card = card;
  }

  public abstract void setViewState(@Nullable BookmarkItemViewState viewState);

  @Nullable
  public BookmarkItemViewState getViewState() {
    return mViewState;
  }
}

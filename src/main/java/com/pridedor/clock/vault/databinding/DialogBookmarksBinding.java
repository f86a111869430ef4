/*
 * Exposes the bookmarks dialog's back button and bookmark list as final fields set once by the
 * constructor; this binding carries no data variable, so callers work with the views directly.
 */
package com.pridedor.clock.vault.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

abstract public class DialogBookmarksBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final RecyclerView bookmarksList;

  protected DialogBookmarksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton, RecyclerView bookmarksList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.bookmarksList = bookmarksList;
  }
}

/*
 * Locates the bookmarks dialog's views and satisfies the binding lifecycle without binding any
 * data. The constructor fills the fields and calls invalidateAll to mark the binding dirty, and
 * executeBindings only clears that mark.
 */
package com.pridedor.clock.vault.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pridedor.clock.vault.R;

public class DialogBookmarksBindingImpl extends DialogBookmarksBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout mboundView0;

  // we initialize all bindings to -1 since at some point we need to do a check
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The back button and the list are found by id into slots 1 and 2. Slot 0, the root
    // LinearLayout, comes from its tag, which is why three slots are passed to mapBindings.
    sViewsWithIds.put(R.id.imageViewBack, 1);
    sViewsWithIds.put(R.id.recyclerViewBookmarks, 2);
  }

  public DialogBookmarksBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(
        bindingComponent,
        root,
        mapBindings(
            bindingComponent,
            root,
            3,
            sIncludes,
            sViewsWithIds));
  }

  private DialogBookmarksBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(
        bindingComponent,
        root,
        0 /* _localFieldCount=0 */,
        (AppCompatImageView) bindings[1],
        (RecyclerView) bindings[2]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
      // A single bit is enough because nothing else in this class sets flags.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id without storing the value, since the class holds no variable field.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only resets the flags, so hasPendingBindings becomes false after the first pass.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}

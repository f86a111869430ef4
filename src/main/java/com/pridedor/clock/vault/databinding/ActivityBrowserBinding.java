/*
 * Holds typed references to the browser screen's views and its current BrowserPageViewState, so
 * callers reach widgets through fields instead of looking them up. Each view field is final and is
 * set once by the constructor, which a concrete subclass calls after it has found the views in the
 * inflated layout. The view state lives in mViewState and is read back through getViewState.
 * setViewState is left to the subclass, so that it can record the change and schedule a rebind
 * that pushes the state into the views.
 */
package com.pridedor.clock.vault.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import co.lujun.androidtagview.TagContainerLayout;

import com.pridedor.clock.vault.browser.BrowserPageViewState;

abstract public class ActivityBrowserBinding extends ViewDataBinding {
  @NonNull
  public final EditText addressBar;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView bookmarksButton;

  @NonNull
  public final LinearLayout facebookLayout;

  @NonNull
  public final LinearLayout instagramLayout;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final LinearLayout twitterLayout;

  @NonNull
  public final LinearLayout youtubeLayout;

  @NonNull
  public final TagContainerLayout tagContainer;

  @NonNull
  public final AppCompatTextView emptyTitleText;

  @NonNull
  public final AppCompatTextView titleHotText;

  @NonNull
  public final WebView webView;

  @NonNull
  public final AppCompatImageView worldImageView;

  @NonNull
  public final AppCompatImageView faviconView;

  @Bindable
  protected BrowserPageViewState mViewState;

  /**
   * Arguments are positional and do not follow the field declaration order. faviconView comes
   * second, right after addressBar, so a caller that passed views in field order would put them
   * into the wrong fields.
   */
  protected ActivityBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText addressBar, AppCompatImageView faviconView, AppCompatImageView backButton,
      AppCompatImageView bookmarksButton, AppCompatImageView worldImageView,
      LinearLayout facebookLayout, LinearLayout instagramLayout,
      LinearLayout statusLayout, LinearLayout twitterLayout, LinearLayout youtubeLayout,
      TagContainerLayout tagContainer, AppCompatTextView emptyTitleText,
      AppCompatTextView titleHotText, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressBar = addressBar;
    this.backButton = backButton;
    this.bookmarksButton = bookmarksButton;
    this.worldImageView = worldImageView;
    this.faviconView = faviconView;
    this.facebookLayout = facebookLayout;
    this.instagramLayout = instagramLayout;
    this.statusLayout = statusLayout;
    this.twitterLayout = twitterLayout;
    this.youtubeLayout = youtubeLayout;
    this.tagContainer = tagContainer;
    this.emptyTitleText = emptyTitleText;
    this.titleHotText = titleHotText;
    this.webView = webView;
  }

  /**
   * Implementations must store the value in mViewState, because getViewState only returns that
   * field.
   */
  public abstract void setViewState(@Nullable BrowserPageViewState viewState);

  @Nullable
  public BrowserPageViewState getViewState() {
    return mViewState;
  }
}

/*
 * Two data-binding setters for AppCompatImageView: one sets a drawable directly, the other loads a
 * picture from a string address through Glide.
 */
package com.pridedor.clock.vault.utils.binding

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** Binding adapter: the view shows the drawable, or nothing. */
fun setImageDrawable(view: AppCompatImageView, drawable: Drawable?) {
    view.setImageDrawable(drawable)
}

/** Binding adapter: the view shows the picture at the address, when there is one. */
fun loadImageUrl(view: AppCompatImageView, url: String?) {
    // Null or empty clears the view at once rather than leaving its previous picture in place.
    if (url.isNullOrEmpty()) {
        view.setImageDrawable(null)
        return
    }
    Glide.with(view.context).load(url).into(view)
}

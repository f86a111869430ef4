package com.pridedor.clock.vault.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse ImageEngine backed by Glide. Each method builds a one-off request for uri and loads it
 * straight into imageView.
 */
public class Glide4Engine implements ImageEngine {

    /**
     * Resizes to resize by resize, a square whatever the source shape. This body matches b with
     * the same parameters, so keep the two alike.
     */
    @Override
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .a(resize, resize)
                .b(placeholder)
                .b();
        RequestBuilder<Bitmap> builder = Glide.d(context)
                .a();
        builder.a(uri);
        builder.a(options)
                .a(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .a(resize, resize)
                .b(placeholder)
                .b();
        RequestBuilder<Bitmap> builder = Glide.d(context)
                .a();
        builder.a(uri);
        builder.a(options)
                .a(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .a(resizeX, resizeY)
                .a(Priority.HIGH)
                .d();
        // Typed as GifDrawable, unlike the placeholder variants, with HIGH priority and separate
        // width and height.
        RequestBuilder<GifDrawable> builder = Glide.d(context)
                .c();
        builder.a(uri);
        builder.a(options)
                .a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .a(resizeX, resizeY)
                .a(Priority.HIGH)
                .d();

        // Same options as the overload above, but uri and options are chained straight off
        // Glide.d(context) with no typed builder.
        Glide.d(context)
                .a(uri)
                .a(options)
                .a(imageView);
    }

}

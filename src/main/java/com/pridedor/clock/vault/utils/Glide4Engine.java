/*
 * Implements Matisse's image-loading hooks with Glide: square, centre-cropped thumbnails and full
 * images fitted inside a given box. Each method first builds RequestOptions, then starts a Glide
 * request bound to the context, loads the uri, applies the options and targets the ImageView.
 */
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

public class Glide4Engine implements ImageEngine {

    /**
     * Resizes to resize by resize, a square whatever the source shape. This body matches
     * loadGifThumbnail, so keep the two alike.
     */
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap();
        builder.load(uri);
        // The options are applied before into, which is the call that starts the request.
        builder.apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();
        // Loading a GIF as a bitmap gives a still frame, so grid thumbnails do not animate.
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap();
        builder.load(uri);
        builder.apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // fitCenter keeps the aspect ratio inside resizeX by resizeY; for example, a 400 by 200
        // GIF in a 100 by 100 box shows at 100 by 50. HIGH priority puts this request ahead of
        // normal-priority thumbnail requests.
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();
        // asGif decodes into an animated GifDrawable, unlike the bitmap thumbnails.
        RequestBuilder<GifDrawable> builder = Glide.with(context)
                .asGif();
        builder.load(uri);
        builder.apply(options)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();

        // Same options as the overload above, but uri and options are chained straight off
        // Glide.with(context) with no typed builder.
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }
}

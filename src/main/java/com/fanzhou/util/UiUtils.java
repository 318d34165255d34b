/*
 * Each call starts a Glide request tied to the lifecycle of the given context and shows the
 * placeholder while the image loads.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Loads images into views with Glide. */
public class UiUtils {

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder also serves as the error image, so a failed load keeps showing it.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void loadResizedImage(Context context, String url, ImageView imageView, int placeholder,
                                        int error, int width, int height) {
        // override makes Glide decode the image at width by height pixels instead of the view's
        // size.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error).override(width, height))
                .into(imageView);
    }
}

/*
 * A single shared instance that loads an image URL with Picasso, resized to the given pixel size,
 * into the view; the context comes from the view.
 */
package com.valrira.spmd.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(String url, ImageView imageView, int width, int height) {
        Picasso.with(imageView.getContext()).load(url).resize(width, height).into(imageView);
    }
}

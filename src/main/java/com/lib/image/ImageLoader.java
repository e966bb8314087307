package com.lib.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures from a URL into image views (Glide).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** The placeholder shows while loading and stays when the URL is empty or fails. */
    public void displayImage(ImageView imageView, String url, int placeholderRes) {
        Glide.with(imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}

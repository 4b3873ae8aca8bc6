package com.dalmeria.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.dalmeria.sdk.core.BitmapLoader;

/** Loads an image off the main thread and hands it on on it (core.BitmapLoader). */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ValueCallback<Bitmap> callback) {
        BitmapLoader.load(url, callback);
    }
}

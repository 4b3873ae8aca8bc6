package com.dalmeria.sdk.bind;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.widget.ImageView;

/** Puts an image that image.ImageLoader loaded on the icon view; without an image the icon's own load task runs. */
public final class ImageResultCallback implements ValueCallback<Bitmap> {

    public final ImageView iconView;
    public final ImageLoadTask loadTask;

    public ImageResultCallback(ImageView iconView, ImageLoadTask loadTask) {
        this.iconView = iconView;
        this.loadTask = loadTask;
    }

    @Override
    public void onReceiveValue(Bitmap bitmap) {
        if (bitmap == null) {
            loadTask.run();
            return;
        }
        iconView.setImageBitmap(bitmap);
    }
}

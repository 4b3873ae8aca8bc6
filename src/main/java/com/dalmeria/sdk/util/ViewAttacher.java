package com.dalmeria.sdk.util;

import android.graphics.Rect;
import android.view.View;

/** Screen geometry of views. */
public final class ViewAttacher {

    private ViewAttacher() {}

    /** The view's bounds in screen coordinates. */
    public static Rect getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

}

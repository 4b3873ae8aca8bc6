package com.dalmeria.sdk.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** Screen geometry of views, and attaching a view to a parent. */
public final class ViewAttacher {

    private ViewAttacher() {}

    /** The view's bounds in screen coordinates. */
    public static Rect getBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Moves the view into the parent at the index (-1 = last), with the given layout params or, when
     * null, its own.
     */
    public static void attach(View view, ViewGroup parent, ViewGroup.LayoutParams params, int index) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
    }

}

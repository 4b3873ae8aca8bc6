/*
 * Makes a global-layout listener fire once. On the first global layout, it unregisters itself from
 * the view's tree observer and then forwards the callback to the wrapped listener.
 */
package com.dalmeria.sdk.util;

import android.view.View;
import android.view.ViewTreeObserver;

/** Hands the view's first global layout to the listener, then stops listening. */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    public final ViewTreeObserver.OnGlobalLayoutListener listener;

    public GlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // Removing first means a layout triggered by the forwarded callback cannot call this
        // wrapper again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener.onGlobalLayout();
    }
}

package com.dalmeria.sdk.widget;

import android.view.MotionEvent;
import android.view.View;

/** The touch listener of a styled button (ButtonStyler): the button is dimmed while it is pressed; the tap goes on. */
public abstract class ClickTracker implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.7f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
        return false;
    }
}

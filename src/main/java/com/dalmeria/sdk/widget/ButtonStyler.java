package com.dalmeria.sdk.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.Button;

/** Colours a call-to-action button: its fill (the template's rounded shape) in the colour, white text, and the touch listener. */
public final class ButtonStyler {

    private ButtonStyler() {
    }

    public static void applyColor(Button button, int color, ClickTracker tracker) {
        Drawable background = button.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
            background.invalidateSelf();
        } else {
            button.setBackgroundColor(color);
        }
        button.setTextColor(-1);
        button.setOnTouchListener(tracker);
    }
}

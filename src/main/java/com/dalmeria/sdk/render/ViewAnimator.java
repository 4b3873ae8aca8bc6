package com.dalmeria.sdk.render;

import android.view.View;
import android.view.ViewGroup;

/** Joins a template's view to the ad: a tap on it goes to the content with the template's kind and click type. */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    public static void animate(ViewGroup adView, View view, final int kind, final AdContent content, final int type) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                content.onViewClicked(clicked, kind, type);
            }
        });
    }
}

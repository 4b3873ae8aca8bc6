/*
 * Runs on the CTA button's thread. It styles the template's current ctaButton with the listener's
 * color and a click listener flagged true. Unboxing that color is safe here, because
 * CtaColorListener posts this task only when textColor is non-null.
 */
package com.dalmeria.sdk.takeover;

import android.widget.Button;

import com.dalmeria.sdk.widget.ButtonStyler;

public final class CtaColorTask implements Runnable {
    public final CtaColorListener trigger;

    public CtaColorTask(CtaColorListener ctaColorListener) {
        trigger = ctaColorListener;
    }

    @Override
    public final void run() {
        CtaColorListener ctaColorListener = trigger;
        AdTemplate template = ctaColorListener.template;
        Button button = template.ctaButton;
        int color = ctaColorListener.textColor;
        if (button == null) {
            return;
        }
        ButtonStyler.applyColor(button, color, new CtaClickListener(template, button, true));
    }
}

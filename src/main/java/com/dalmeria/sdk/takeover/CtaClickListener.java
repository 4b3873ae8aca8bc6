/*
 * Carries the template, the CTA view and a flag for ClickTracker. show() builds it with false, and
 * CtaColorTask builds it with true.
 */
package com.dalmeria.sdk.takeover;

import android.widget.TextView;

import com.dalmeria.sdk.widget.ClickTracker;

public final class CtaClickListener extends ClickTracker {
    public final boolean enabled;
    public final TextView target;
    public final AdTemplate template;

    public CtaClickListener(AdTemplate adTemplate, TextView textView, boolean z) {
        template = adTemplate;
        target = textView;
        enabled = z;
    }
}

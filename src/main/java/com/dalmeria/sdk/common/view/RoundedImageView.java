/*
 * Rounds the image by giving the view an outline provider and clipping its drawing to that
 * outline.
 */
package com.dalmeria.sdk.common.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An image clipped to rounded corners (the end card's icon). */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCornerRadius(final int radiusPx) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read when the outline is built, not when the radius is set,
                // and a radius of 0 gives square corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
            }
        });
        // Without clipping, the outline would shape only the shadow, and the image's corners would
        // still be drawn square.
        setClipToOutline(true);
    }
}

/*
 * Finishes an animate-to move. When the animation ends, it clears the owner's current animation,
 * applies the stored target frame and reports completion with the callback id given at
 * construction.
 */
package com.dralanix.uniwebview;

import android.view.animation.Animation;

public final class AnimateToListener implements Animation.AnimationListener {
    public final UniWebViewCore owner;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final String callbackId;
    public AnimateToListener(UniWebViewCore owner, int left,int top,int right,int bottom,String callbackId) {
        this.owner = owner;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.callbackId = callbackId;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

        // Cleared first, so the owner's animation field is already null when the frame is updated
        // and the event is sent.
        this.owner.animation = null;
        owner.updateFrame(left,top,right,bottom);
        // The event is keyed by the container's name and carries the stored callback id unchanged.
        owner.dispatcher.sendEvent(owner.container.getName(), WebViewEventType.AnimateToFinished, callbackId);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

}

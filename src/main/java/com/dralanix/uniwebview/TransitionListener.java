/*
 * Completes a show or hide transition. When its animation ends, it clears the owner's current
 * animation and reports which transition finished, along with the callback id given at
 * construction. For a hide, it also makes the content view invisible before sending the event.
 */
package com.dralanix.uniwebview;

import android.view.View;
import android.view.animation.Animation;

public final class TransitionListener implements Animation.AnimationListener {
    public final UniWebViewCore owner;
    /**
     * True selects the show-finished event; false hides the view and then sends the hide-finished
     * event.
     */
    public final boolean show;
    public final String callbackId;

    public TransitionListener(UniWebViewCore owner, boolean show,String callbackId) {
        this.owner = owner;
        this.show = show;
        this.callbackId = callbackId;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.animation = null;
        if (show) {
            this.owner.dispatcher.sendEvent(
                    owner.container.getName(), WebViewEventType.ShowTransitionFinished, callbackId
            );
        } else {
            // The view is hidden only after the hide animation ends, so it stays on screen while
            // the animation runs.
            this.owner.contentView.setVisibility(View.INVISIBLE);
            this.owner.dispatcher.sendEvent(
                    owner.container.getName(), WebViewEventType.HideTransitionFinished, callbackId
            );
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

}

/*
 * Holds an anchored view's gravity, which picks applyShift's direction, and an optional landing
 * whose view's margin also moves.
 */
package com.dalmeria.sdk.ad;

public final class ViewAnchor {
    public final com.dalmeria.sdk.core.landing.ActivityState landing;
    public final int gravity;

    public ViewAnchor(com.dalmeria.sdk.core.landing.ActivityState landing, int gravity) {
        this.landing = landing;
        this.gravity = gravity;
    }
}

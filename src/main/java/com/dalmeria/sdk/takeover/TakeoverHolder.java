/*
 * Keeps a reference to one MediaTakeover and holds nothing else.
 */
package com.dalmeria.sdk.takeover;

public final class TakeoverHolder {
    public final MediaTakeover takeover;

    public TakeoverHolder(MediaTakeover takeover) {
        this.takeover = takeover;
    }
}

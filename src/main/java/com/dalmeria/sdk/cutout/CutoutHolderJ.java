/*
 * A FullscreenAdDelegate that holds a ClientConfig host and adds no behavior of its own.
 */
package com.dalmeria.sdk.cutout;

import com.dalmeria.sdk.model.FullscreenAdDelegate;

public final class CutoutHolderJ extends FullscreenAdDelegate {
    public final ClientConfig host;

    public CutoutHolderJ(ClientConfig host) {
        this.host = host;
    }
}

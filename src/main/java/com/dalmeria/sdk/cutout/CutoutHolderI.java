/*
 * Only stores its ClientConfig host; it defines no behavior beyond FullscreenAdDelegate.
 */
package com.dalmeria.sdk.cutout;

import com.dalmeria.sdk.model.FullscreenAdDelegate;

public final class CutoutHolderI extends FullscreenAdDelegate {
    public final ClientConfig host;

    public CutoutHolderI(ClientConfig host) {
        this.host = host;
    }
}

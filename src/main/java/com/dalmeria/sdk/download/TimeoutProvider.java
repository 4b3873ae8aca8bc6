/*
 * Gives the download timeout from the host config on each call: the header's width when it is
 * positive, otherwise 30 × 1000 = 30,000. An absent header yields 0 and so the default. A present
 * but null header uses Vector2.DEFAULT_INSTANCE, whose width then decides the result.
 */
package com.dalmeria.sdk.download;

import com.dalmeria.sdk.cutout.CutoutHolderL;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.Vector2;
import com.dalmeria.sdk.resource.TimeoutSource;

public final class TimeoutProvider implements TimeoutSource {

    public final CutoutHolderL host;

    public TimeoutProvider(CutoutHolderL host) {
        this.host = host;
    }

    @Override
    public final int getTimeoutMillis() {
        EventBatch config = host.host.getConfig();
        Vector2 fly;
        if (config.hasHeader()) {
            fly = config.header;
            if (fly == null) {
                fly = Vector2.DEFAULT_INSTANCE;
            }
        } else {
            fly = null;
        }
        int w = fly != null ? fly.width : 0;
        int defVal = (int) (30 * 1000L);
        return w > 0 ? w : defVal;
    }
}

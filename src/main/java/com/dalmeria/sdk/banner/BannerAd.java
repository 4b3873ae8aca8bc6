package com.dalmeria.sdk.banner;

import com.dalmeria.sdk.event.BaseEvent;

/** A banner ad; its holder keeps the refresh event that the impression report reads. */
public class BannerAd {

    public final Holder holder = new Holder();

    public static final class Holder {
        public BaseEvent event;
    }

}

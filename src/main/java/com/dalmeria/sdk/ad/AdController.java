package com.dalmeria.sdk.ad;

import com.dalmeria.sdk.proto.AdContentInfo;

/** A loaded ad's state: the ad data once it arrived, and the response metadata (the DSP's name). */
public final class AdController {

    public final Holder holder = new Holder();

    public static final class Holder {
        public AdContentInfo adData;
        public Metadata metadata;
        /** The title its media shows (MediaTakeover's overlay), and the views of its slots. */
        public com.dalmeria.sdk.media.TitleInfo titleInfo;
        public java.util.ArrayList slotViews;
    }

    public static final class Metadata {
        public String name;
    }

}

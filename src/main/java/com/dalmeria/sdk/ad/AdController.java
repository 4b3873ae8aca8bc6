package com.dalmeria.sdk.ad;

import android.text.TextUtils;

import com.dalmeria.sdk.media.MediaAsset;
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

    /** The ad's image (its imageUrl), or null without ad data or image. */
    public MediaAsset getFirstMedia() {
        return holder.adData == null || TextUtils.isEmpty(holder.adData.imageUrl) ? null : new MediaAsset(holder.adData.imageUrl);
    }

    /** The ad's media file (its videoUrl, an animated image for an interstitial), or null without ad data or file. */
    public MediaAsset getSecondMedia() {
        return holder.adData == null || TextUtils.isEmpty(holder.adData.videoUrl) ? null : new MediaAsset(holder.adData.videoUrl);
    }
}

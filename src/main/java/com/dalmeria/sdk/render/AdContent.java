package com.dalmeria.sdk.render;

import android.view.View;

import com.dalmeria.sdk.proto.AdContentInfo;

/**
 * What a template shows and where its views' taps go (ViewAnimator.animate): the ad (BaseAd), or
 * takeover.FullScreenAdRenderer for views placed without the ad's clicks.
 */
public interface AdContent {

    /** The ad's texts (title, description); null when there are none. */
    AdContentInfo getTextInfo();

    /** A tap on a template's view: slot is the template's kind, depth its click type. */
    void onViewClicked(View view, int slot, int depth);
}

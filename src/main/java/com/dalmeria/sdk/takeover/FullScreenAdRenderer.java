package com.dalmeria.sdk.takeover;

import android.view.View;

import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.render.AdContent;

/** AdTemplate.NO_ANIMATION: the content of views placed without the ad's clicks (a tap does nothing). */
public final class FullScreenAdRenderer implements AdContent {

    @Override
    public AdContentInfo getTextInfo() {
        return null;
    }

    @Override
    public void onViewClicked(View view, int slot, int depth) {
    }
}

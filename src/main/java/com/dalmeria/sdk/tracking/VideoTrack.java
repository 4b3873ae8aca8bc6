/*
 * Tracker subtype for video event URLs; TrackSender.report chooses impression or click reporting
 * from the tag prefix.
 */
package com.dalmeria.sdk.tracking;

import androidx.annotation.NonNull;

import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.RetryPolicy;

import java.util.List;

public class VideoTrack extends Tracker {
    /**
     * Private; built reflectively by Tracker.create.
     */
    private VideoTrack(@NonNull AdHost sender, String url, String tag, List<String> macroKeys, RetryPolicy retryPolicy) {
        super(sender, url, tag, macroKeys, retryPolicy);
    }
}

package com.dalmeria.sdk.tracking;

import com.dalmeria.sdk.impression.ViewTracker;

import java.util.ArrayList;
import java.util.List;

/** An ad's media events (0: the media bound to its view, MediaTakeover.bindViews), and the view tracker of its bind. */
public final class MediaTracker {

    public final List<Integer> events = new ArrayList<>();
    public ViewTracker viewTracker;

    public void trackEvent(int event) {
        events.add(event);
    }
}

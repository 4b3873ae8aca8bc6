/*
 * Contract that accepts an analytics Event with a boxed Boolean, which may be null, and answers a
 * boolean query about an Event.
 */
package com.opera.ads.d;

import analytics.Event;

public interface s_2 {
    void a(Event adEvent, Boolean isSeen);
    boolean b(Event adEvent);
}

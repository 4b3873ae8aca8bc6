/*
 * Single-method contract that takes request info, a placement string and a g_2 listener, with a
 * void result.
 */
package com.opera.ads.j;

import ads.config.AdRequestInfo;
import com.opera.ads.o.g_2;

public interface c_2 {
    void a(AdRequestInfo adRequestInfo, String placement, g_2 listener);
}

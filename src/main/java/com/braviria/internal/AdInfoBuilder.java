/*
 * Plain mutable record of an ad's loading state with no methods; its lists start empty, autoplay
 * starts on and both timestamps start at -1.
 */
package com.braviria.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AdInfoBuilder {
   public JSONObject config;
   public boolean isLoading;
   public boolean isReady;
   public int retryCount;
   public List listeners = new ArrayList<>();
   public List pendingEvents = new ArrayList<>();
   public boolean autoPlay = true;
   public long startTime = -1L;
   public long expireTime = -1L;
}

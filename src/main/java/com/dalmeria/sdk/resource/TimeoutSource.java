package com.dalmeria.sdk.resource;

/** Gives the creative downloads' timeout (download.TimeoutProvider reads it from the config). */
public interface TimeoutSource {

    int getTimeoutMillis();

}

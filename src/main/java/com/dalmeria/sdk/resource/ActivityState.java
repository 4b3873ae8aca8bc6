package com.dalmeria.sdk.resource;

/** Marks a download's callback as holding an ad's load state (download.DownloadListener). */
public interface ActivityState {
}

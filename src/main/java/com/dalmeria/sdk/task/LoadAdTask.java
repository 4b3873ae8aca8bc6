package com.dalmeria.sdk.task;

/** The creative download of a video ad; label names it in the load and impression reports. */
public final class LoadAdTask {

    public String label;

}

package com.dalmeria.sdk.impression;

/** The view tracker a media template's bind installs on the ad (BaseAd.viewTracker) and shares with its media tracker. */
public final class ViewTracker {
}

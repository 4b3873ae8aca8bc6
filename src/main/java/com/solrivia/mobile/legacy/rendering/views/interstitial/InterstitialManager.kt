package com.solrivia.mobile.legacy.rendering.views.interstitial

/**
 * Coordinates the interstitials that a banner's creative opens; the banner's AdViewManager owns one.
 */
class InterstitialManager

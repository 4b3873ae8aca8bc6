package com.opera.ads.interstitial

import app.interstitial.InterstitialAdController
import com.opera.ads.internal.ad.AdLoadListener

/** Told when an interstitial ad has loaded (the InterstitialAdController) or failed to. */
interface InterstitialAdLoadListener : AdLoadListener<InterstitialAdController>

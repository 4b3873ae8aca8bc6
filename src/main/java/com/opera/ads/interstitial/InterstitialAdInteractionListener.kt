package com.opera.ads.interstitial

import com.opera.ads.internal.fullscreenad.AdInteractionListener

/** Told when a shown interstitial ad is displayed, clicked, dismissed or fails. */
interface InterstitialAdInteractionListener : AdInteractionListener

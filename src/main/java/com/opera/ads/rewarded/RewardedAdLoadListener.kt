package com.opera.ads.rewarded

import com.opera.ads.internal.ad.AdLoadListener
import rewarded.ads.RewardedAd2

/** Told when a rewarded ad has loaded (the RewardedAd2) or failed to. */
interface RewardedAdLoadListener : AdLoadListener<RewardedAd2>

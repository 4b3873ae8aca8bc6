package com.opera.ads.rewarded

import com.opera.ads.OnUserRewardedListener
import com.opera.ads.internal.fullscreenad.AdInteractionListener

/** Told when a shown rewarded ad is displayed, clicked, dismissed or fails, and when it rewards the user. */
interface RewardedAdInteractionListener : AdInteractionListener, OnUserRewardedListener

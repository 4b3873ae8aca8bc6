package presenter

import com.opera.ads.OnUserRewardedListener
import com.opera.ads.internal.fullscreenad.AdInteractionListener

/** Hands a rewarded ad's events, the reward among them, to the caller's listeners. */
class UserRewardedPresenter(
    adShownListener: AdInteractionListener,
    userRewardedListener: OnUserRewardedListener,
) : AdInteractionListener by adShownListener, OnUserRewardedListener by userRewardedListener

package presenter

import com.opera.ads.internal.fullscreenad.AdInteractionListener

/** Hands a full-screen ad's events to the caller's listener. */
class DefaultAdPresenter(adShownListener: AdInteractionListener) : AdInteractionListener by adShownListener

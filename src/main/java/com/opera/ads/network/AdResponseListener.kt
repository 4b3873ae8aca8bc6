package com.opera.ads.network

/** Base for listeners that receive ads parsed by [AdResponseHandler]. */
abstract class AdResponseListener(
    handler: AdResponseHandler,
) : ResponseListener.ResponseListenerBase(handler)

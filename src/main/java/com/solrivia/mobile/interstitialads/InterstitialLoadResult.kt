package com.solrivia.mobile.interstitialads

import com.solrivia.mobile.ResponseData

/**
 * What an interstitial or rewarded load returns.
 */
sealed class InterstitialLoadResult

data class InterstitialLoadSuccess(val responseData: ResponseData) : InterstitialLoadResult()

data class InterstitialLoadFailure(val error: String) : InterstitialLoadResult()

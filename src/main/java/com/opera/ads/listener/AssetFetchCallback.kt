package com.opera.ads.listener

import ads.model.AdData3

/** Told the ads parsed from an auction response, and the response's HTTP code. */
typealias AssetFetchCallback = (Result<List<AdData3>>, Int) -> Unit

/** Told the ad chosen for a request, or why there is none. */
typealias AssetLoadListener = (Result<AdData3>) -> Unit

/*
 * Parses the server response as JSON into an AdBidConfig.
 */
package com.braviria.internal

internal suspend fun fetchAdBidConfig(loader: ServerResponseWrapper): AdBidConfig = AdBidConfig(loader.parseJson())

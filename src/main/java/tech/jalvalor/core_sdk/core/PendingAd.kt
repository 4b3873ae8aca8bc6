package tech.jalvalor.core_sdk.core

/** An ad request waiting for its impression, keyed by its request id. */
class PendingAd(val adRequestId: String)

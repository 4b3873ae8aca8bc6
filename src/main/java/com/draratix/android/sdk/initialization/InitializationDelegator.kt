package com.draratix.android.sdk.initialization

/** The party that runs an initialization and receives its outcome. */
interface InitializationDelegator

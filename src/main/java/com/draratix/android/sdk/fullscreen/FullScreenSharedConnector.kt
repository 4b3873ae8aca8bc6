package com.draratix.android.sdk.fullscreen

/** The fullscreen ad's connection to its view model, under the name the presenters use. */
typealias FullScreenSharedConnector = k0

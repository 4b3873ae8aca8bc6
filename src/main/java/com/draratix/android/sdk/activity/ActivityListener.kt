package com.draratix.android.sdk.activity

/** The Activity that hosts a fullscreen ad's presenter (DraraTixOfferViewerActivity). */
interface ActivityListener

package com.draratix.android.sdk.consent

/** The consent controller role of the application module. */
interface ConsentControllerRole

package com.draratix.android.sdk.analytics

/** The client-error analytics role of the application module. */
interface ClientErrorAnalyticsRole

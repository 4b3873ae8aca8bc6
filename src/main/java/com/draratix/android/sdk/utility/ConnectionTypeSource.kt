package com.draratix.android.sdk.utility

/** Tells the device's connection type. */
interface ConnectionTypeSource

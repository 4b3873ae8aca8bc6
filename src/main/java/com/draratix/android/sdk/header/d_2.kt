package com.draratix.android.sdk.header

/** The header's presenter. */
interface d_2

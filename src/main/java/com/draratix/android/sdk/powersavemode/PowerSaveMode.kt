package com.draratix.android.sdk.powersavemode

/** The power-save mode listener role of the application module. */
interface PowerSaveMode

package com.draratix.android.sdk.core

/** The core script's storage, as the core upgrader holds it. */
interface CoreScriptStorage

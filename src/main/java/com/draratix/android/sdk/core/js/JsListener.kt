package com.draratix.android.sdk.core.js

/** A party waiting on the core, told of its result through the engine. */
interface JsListener

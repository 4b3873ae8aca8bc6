package com.draratix.android.sdk.core.js

typealias a_2 = JsEngine

package com.draratix.android.sdk.initialization

typealias g_2 = InitializationDelegator

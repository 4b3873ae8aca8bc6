package com.draratix.android.sdk.core

/** The outcome of initialization handed to the app. */
data class InitResult @JvmOverloads constructor(val isSuccess: Boolean, val message: String? = null)

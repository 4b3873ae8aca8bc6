package com.draratix.android.sdk

import app.init.SdkConstants
import com.draratix.android.sdk.core.DraraTixIf

/** The SDK's public entry: DraraTix.initialize(context, distributorId, listener) and the rest of DraraTixIf. */
object DraraTix : DraraTixIf by SdkConstants.instance.draraTix

package com.draratix.android.sdk.analytics

/** The request-parameter source a presenter reports with (app.permission.RequestParamsProvider). */
typealias EventController = RequestParamListener

package app.init

typealias PrerenderInformation = com.draratix.android.sdk.api.data.RequiredInformation

package app.presentation2

typealias RequiredInformation = com.draratix.android.sdk.api.data.RequiredInformation

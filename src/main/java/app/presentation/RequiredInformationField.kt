package app.presentation

typealias RequiredInformationField = com.draratix.android.sdk.api.data.RequiredInformation

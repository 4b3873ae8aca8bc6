package com.draratix.android.sdk.presentation

/** The application module's registry of the view models in use. */
interface ViewModelRegistryApi

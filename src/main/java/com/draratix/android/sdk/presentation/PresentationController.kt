package com.draratix.android.sdk.presentation

/** The session's presentation controller (app.presentation2.DefaultPresentationController). */
interface PresentationController

package com.draratix.android.sdk.presentation

/** The session's part in presentation: what the presentation controller hands its results to. */
interface PresentationDelegator

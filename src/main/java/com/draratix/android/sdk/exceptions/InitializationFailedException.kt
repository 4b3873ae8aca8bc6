/*
 * Signals a failed initialization with one fixed message for every throw.
 */
package com.draratix.android.sdk.exceptions

class InitializationFailedException : Exception("DraraTix initialization failed")

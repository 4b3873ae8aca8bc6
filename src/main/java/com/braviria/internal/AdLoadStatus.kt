package com.braviria.internal

/**
 * An ad's life: NEW, LOADING, READY once loaded, SHOWING, then FINISHED, or ERROR at any step.
 */
internal enum class AdLoadStatus { NEW, LOADING, READY, SHOWING, FINISHED, ERROR }

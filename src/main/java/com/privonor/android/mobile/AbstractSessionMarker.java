package com.privonor.android.mobile;

/**
 * Empty marker base class.
 */
public abstract class AbstractSessionMarker
{}

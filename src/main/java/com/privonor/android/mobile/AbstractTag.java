/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.privonor.android.mobile;

public abstract class AbstractTag {}

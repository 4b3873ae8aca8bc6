/*
 * Declares a memberless abstract class; only its subclasses can be instantiated.
 */
package com.privonor.android.mobile;

public abstract class EmptyAbstractBaseOne {}

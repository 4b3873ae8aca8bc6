/*
 * Abstract class with no members, usable only as a supertype.
 */
package com.privonor.android.mobile;

public abstract class Marker {
}

/*
 * Declares an empty abstract class with no members and no behavior.
 */
package com.privonor.android.mobile;

public abstract class Placeholder10 {
}

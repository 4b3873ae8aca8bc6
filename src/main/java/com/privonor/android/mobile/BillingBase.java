/*
 * An abstract base type with no members and no behaviour of its own.
 */
package com.privonor.android.mobile;

public abstract class BillingBase {
}

/*
 * Declares a final class with no members; it cannot be subclassed.
 */
package com.dralanix.uniwebview;

public final class UniWebViewHelper {
}

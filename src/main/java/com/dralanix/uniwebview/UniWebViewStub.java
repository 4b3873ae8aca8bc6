/*
 * Declares a final, memberless class; only its implicit default constructor exists.
 */
package com.dralanix.uniwebview;

public final class UniWebViewStub {
}

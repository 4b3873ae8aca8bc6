/*
 * Declares an interface with no methods; implementing it adds no obligations.
 */
package com.dralanix.uniwebview;

public interface UniWebViewListener {
}

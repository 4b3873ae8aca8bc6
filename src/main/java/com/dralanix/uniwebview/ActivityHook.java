/*
 * Declares an interface with no members; implementing it requires nothing.
 */
package com.dralanix.uniwebview;

public interface ActivityHook {
}

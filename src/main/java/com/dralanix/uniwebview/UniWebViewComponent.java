/*
 * Declares an abstract class with no members, so subclasses inherit nothing.
 */
package com.dralanix.uniwebview;

public abstract class UniWebViewComponent {
}

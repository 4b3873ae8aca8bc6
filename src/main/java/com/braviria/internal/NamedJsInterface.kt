/*
 * Base for JavaScript-bridge objects whose toString, callable from JavaScript, returns className.
 */
package com.braviria.internal

import android.webkit.JavascriptInterface

internal abstract class NamedJsInterface(internal val className: String) {
    @JavascriptInterface
    override fun toString(): String {
        return className
    }
}

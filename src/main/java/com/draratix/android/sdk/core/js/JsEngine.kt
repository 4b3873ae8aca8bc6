package com.draratix.android.sdk.core.js

/** The JavaScript engine that runs the SDK's core. */
interface JsEngine {
    /** Runs the script and returns its value. */
    fun evaluate(script: String): Any?

    /** Runs the script for its value. */
    fun evaluateForResult(script: String): Any? = evaluate(script)

    /** Runs the script, ignoring its value. */
    fun evaluateJavascript(script: String) {
        evaluate(script)
    }

    /** Exposes the object's public methods to the script under the given global name. */
    fun addInterface(name: String, obj: Any)
}

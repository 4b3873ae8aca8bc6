/*
 * Sends a client error into the JS engine as a dispatchCEC call built from an error type, a
 * message and a severity.
 */
package clienterror

import com.draratix.android.sdk.core.js.JsEngine
import app.imagecache.ErrorType

class ClientErrorController(val jsEngine: JsEngine) {
    fun sendClientError(
        draraTixErrorType: ErrorType,
        errorMessage: String,
        severity: Int
    ) {
        val error = draraTixErrorType.name

        // Escape characters that would end or break the single-quoted JS string literal
        val safeMessage = errorMessage
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")

        // Example: message it's with severity 2 gives message:'it\'s' and severity:2, with the
        // number left unquoted and the type set to the enum name.
        val errorMessageJs = "dispatchCEC({ message:'$safeMessage', type:'$error', severity:$severity })"
        jsEngine.evaluateJavascript(errorMessageJs)
    }
}

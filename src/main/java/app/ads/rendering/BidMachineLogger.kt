/*
 * Adapts LoggerInstance to the n_2 calls: d goes to the debug path, while c and f share the error
 * path. Each path calls one n_2 method when data is present and another when it is null.
 */
package app.ads.rendering

import io.bidmachine.rendering.internal.n_2
import io.bidmachine.util.log.LoggerInstance

class BidMachineLogger : LoggerInstance {

    override fun d(data: Any?, message: () -> String) {
        logDebug(data, message)
    }

    override fun c(data: Any?, message: () -> String) {
        logError(data, message)
    }

    override fun f(data: Any?, message: () -> String) {
        logError(data, message)
    }

    private fun logDebug(data: Any?, message: () -> String) {
        // Returning first means the message lambda is never invoked when j() is false.
        if (!n_2.j()) return
        if (data != null) {
            n_2.b(data, message.invoke())
        } else {
            n_2.c(message.invoke())
        }
    }

    private fun logError(data: Any?, message: () -> String) {
        if (!n_2.j()) return
        if (data != null) {
            n_2.g(data, message.invoke())
        } else {
            n_2.h(message.invoke())
        }
    }
}

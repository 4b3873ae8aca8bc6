package com.braviria.internal

internal class NotifyAdViewErrorMessage : Function0<String> {
    override fun invoke(): String = "NotifyAdViewError failed"

    companion object {
        /**
         * One shared instance is enough, since the message text never changes.
         */
        val instance: Function0<String> = NotifyAdViewErrorMessage()
    }
}

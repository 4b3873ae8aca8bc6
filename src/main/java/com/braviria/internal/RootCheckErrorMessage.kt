package com.braviria.internal

internal class RootCheckErrorMessage : Function0<String> {
    override fun invoke(): String = "Couldn't check whether device is rooted"

    companion object {
        /**
         * One shared instance is enough, since the message text never changes.
         */
        val instance: Function0<String> = RootCheckErrorMessage()
    }
}

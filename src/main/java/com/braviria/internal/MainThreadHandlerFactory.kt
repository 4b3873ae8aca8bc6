/*
 * Creates a new Handler bound to the main looper, so posted work runs on the UI thread.
 */
package com.braviria.internal

import android.os.Handler
import android.os.Looper

internal object MainThreadHandlerFactory : () -> Handler {

    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}

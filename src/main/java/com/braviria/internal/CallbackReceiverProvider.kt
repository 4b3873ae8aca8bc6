/*
 * Reads the ResultReceiver stored under the "callback" argument key; missing arguments or a
 * missing receiver throw instead of yielding null.
 */
package com.braviria.internal

import android.os.ResultReceiver
import androidx.core.os.BundleCompat

internal class CallbackReceiverProvider(private val fragment: AdWebFragment) : () -> ResultReceiver {
    override fun invoke(): ResultReceiver =
        requireNotNull(
            BundleCompat.getParcelable(fragment.requireArguments(), "callback", ResultReceiver::class.java)
        )
}

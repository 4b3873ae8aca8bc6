/*
 * Adapts a Play services success listener to a Kotlin callback by casting the result to
 * AppSetIdInfo; any other result type throws ClassCastException.
 */
package com.braviria.internal

import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener

internal class SuccessListenerAdapter(
    private val callback: (AppSetIdInfo) -> Unit,
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        callback(result as AppSetIdInfo)
    }
}

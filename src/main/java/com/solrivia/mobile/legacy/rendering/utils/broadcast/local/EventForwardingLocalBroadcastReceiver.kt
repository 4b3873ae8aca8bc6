/*
 * A BroadcastReceiver that passes on only the intents whose broadcastId extra matches its own,
 * handing each intent's action to the listener. register attaches a receiver to the application
 * context for the browser-close action.
 */
package com.solrivia.mobile.legacy.rendering.utils.broadcast.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Forwards the engine's broadcasts (browser open / close …) of one ad load, told apart by
 * broadcastId, to a listener.
 */
class EventForwardingLocalBroadcastReceiver(
    private val broadcastId: Int,
    private val listener: EventForwardingBroadcastListener,
) : BroadcastReceiver() {

    fun interface EventForwardingBroadcastListener {
        fun onEvent(action: String)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without the extra reads as -1 and is dropped, unless this receiver's id is
        // itself -1.
        if (intent.getIntExtra(EXTRA_BROADCAST_ID, -1) != broadcastId) return
        intent.action?.let { listener.onEvent(it) }
    }

    fun register(context: Context, receiver: BroadcastReceiver) {
        val filter = IntentFilter(ACTION_BROWSER_CLOSE)
        // API 33 added the overload that takes an export flag; RECEIVER_NOT_EXPORTED keeps other
        // apps from sending to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.applicationContext.registerReceiver(receiver, filter)
        }
    }

    companion object {
        const val ACTION_BROWSER_CLOSE = "com.solrivia.mobile.legacy.rendering.browser.close"
        const val EXTRA_BROADCAST_ID = "broadcastId"
    }
}

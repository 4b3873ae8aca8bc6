package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer

/**
 * The default event dispatcher: each event goes to the engine object named by the context, as a
 * message to the method named after the event type.
 */
object Defaults : EventDispatcher {
    override fun sendEvent(context: String, eventType: WebViewEventType, arg: String?) {
        UnityPlayer.UnitySendMessage(context, eventType.name, arg ?: "")
    }

    override fun sendErrorEvent(context: String, eventType: WebViewEventType, error: ErrorInfo) {
        UnityPlayer.UnitySendMessage(context, eventType.name, error.toJson())
    }
}

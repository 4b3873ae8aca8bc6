package com.braviria.internal


internal class VisibilityParentLog(private val element: Any?) : () -> String {
    override fun invoke(): String {
        // The element is printed as it stands when the message is built.
        return "VisibilityTracker Parent visibility is not visible: " + element
    }
}

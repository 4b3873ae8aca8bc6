package com.braviria.internal

import kotlin.jvm.internal.Ref

internal class VisibilityParentLog(private val elementRef: Ref.ObjectRef<*>) : () -> String {
    override fun invoke(): String {
        // Reads elementRef when invoked, so the element current at logging time is printed.
        return "VisibilityTracker Parent visibility is not visible: " + elementRef.element
    }
}

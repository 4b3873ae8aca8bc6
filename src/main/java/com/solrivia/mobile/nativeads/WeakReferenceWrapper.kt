package com.solrivia.mobile.nativeads

import java.lang.ref.WeakReference

/**
 * Holds an object only weakly; get returns null once the object is garbage-collected.
 */
class WeakReferenceWrapper<T : Any>(obj: T) {
    private val objRef = WeakReference(obj)
    fun get(): T? = objRef.get()
}

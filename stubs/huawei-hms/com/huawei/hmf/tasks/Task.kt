// Stand-in for Huawei's task API (com.huawei.hmf.tasks), which no registry serves: a task that is
// finished with a result or an exception and hands it to the listeners added to it.
package com.huawei.hmf.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

class Task<T> private constructor(private val result: T?, private val exception: Exception?) {
    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (exception == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (exception != null) listener.onFailure(exception)
        return this
    }

    companion object {
        fun <T> success(result: T) = Task(result, null)
        fun <T> failure(exception: Exception) = Task<T>(null, exception)
    }
}

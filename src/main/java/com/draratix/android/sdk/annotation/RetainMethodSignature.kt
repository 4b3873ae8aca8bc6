package com.draratix.android.sdk.annotation

/** Marks a method that the JavaScript core calls by name, so its name and signature must stay. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class RetainMethodSignature

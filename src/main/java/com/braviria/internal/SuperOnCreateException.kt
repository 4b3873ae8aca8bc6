/*
 * AptError2 for a failed super#onCreate call in BraviriaActivity, wrapping the cause under code
 * 10025.
 */
package com.braviria.internal

internal class SuperOnCreateException(cause: Exception) :
    AptError2(
        10025,
        "Couldn't call super#onCreate in BraviriaActivity",
        cause
    )

/*
 * A public AptError2 with the fixed code 10005, constructible only inside the module.
 */
package com.braviria.internal

class NetworkException internal constructor(message: String, cause: Throwable?) :
    AptError2(
        10005,
        message,
        cause,
    )

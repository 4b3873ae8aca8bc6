/*
 * An HttpException carrying a message and a numeric code, both passed straight to its parent.
 */
package com.braviria.internal

internal class MessageCodeException(
    message: String,
    code: Int,
) : HttpException(message, code)

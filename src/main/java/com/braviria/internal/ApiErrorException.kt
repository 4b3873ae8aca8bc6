/*
 * An HttpException whose cause is always an AdErrorWithCode, with code and message passed straight
 * through.
 */
package com.braviria.internal

internal class ApiErrorException(
    code: Int,
    message: String,
    cause: AdErrorWithCode
) : HttpException(
    code,
    message,
    cause
)

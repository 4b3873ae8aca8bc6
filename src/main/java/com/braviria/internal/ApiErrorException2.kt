/*
 * An AptError2 carrying the fixed code 10022 and no cause.
 */
package com.braviria.internal

internal class ApiErrorException2(message: String) : AptError2(10022, message, null)

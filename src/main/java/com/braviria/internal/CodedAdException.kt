/*
 * Builds an ad error with the fixed code 19 from a message and an optional cause.
 */
package com.braviria.internal

class CodedAdException(message: String, e: Throwable?) : AptError2(19, message, e)

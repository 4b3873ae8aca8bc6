/*
 * An AptError2 that always carries code 1, with a message and an optional cause.
 */
package com.braviria.internal

internal class AptMessageException : AptError2 {

	constructor(message: String) : super(1, message, null)

	constructor(
		message: String,
		cause: Throwable?
	) : super(1, message, cause)
}

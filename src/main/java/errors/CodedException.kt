/*
 * A Throwable that carries an integer code alongside an optional message.
 */
package errors

class CodedException(val code: Int, message: String? = null): Throwable(message)

/*
 * Holds a value whose check already failed: further requires are ignored and evaluate reports the
 * stored message according to the verification mode.
 */
package window.core

import androidx.window.core.Logger
import androidx.window.core.WindowStrictModeException
import window.core.Validator.VerificationMode

internal class FailedVerification<T : Any>(
    private val value: T,
    private val tag: String,
    private val message: String,
    private val logger: Logger,
    private val verificationMode: VerificationMode
) : Validator<T>() {

    /**
     * Built eagerly at construction, so STRICT mode throws the same exception on every evaluate.
     */
    private val exception = WindowStrictModeException(formatMessage(value, message))
        .also {
            // Drop the top two stack entries.
            it.stackTrace = it.stackTrace.drop(2).toTypedArray()
        }

    /**
     * Returns itself unchecked, keeping the first failure's message.
     */
    override fun require(message: String, condition: (T) -> Boolean) = this

    override fun evaluate(): T? {
        return when (verificationMode) {
            VerificationMode.STRICT -> throw exception
            VerificationMode.LOG -> {
                logger.a(tag, formatMessage(value, message))
                null
            }
            VerificationMode.QUIET -> null
        }
    }
}

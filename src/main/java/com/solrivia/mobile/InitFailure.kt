/*
 * Carries an initialization error message as one InitResult outcome.
 */
package com.solrivia.mobile

public data class InitFailure(val error: String) : InitResult()

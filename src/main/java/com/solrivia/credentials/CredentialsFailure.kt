/*
 * Failed credentials result that carries only an error message string.
 */
package com.solrivia.credentials

data class CredentialsFailure(val error: String) : CredentialsResult()

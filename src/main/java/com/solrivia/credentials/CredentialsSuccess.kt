/*
 * Successful credentials result that wraps the loaded CredentialsResponse.
 */
package com.solrivia.credentials

data class CredentialsSuccess(val credentialsResponse: CredentialsResponse) : CredentialsResult()

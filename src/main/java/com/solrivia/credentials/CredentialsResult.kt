/*
 * Sealed base type for credentials outcomes, matched by CredentialsSuccess or CredentialsFailure.
 */
package com.solrivia.credentials

sealed class CredentialsResult

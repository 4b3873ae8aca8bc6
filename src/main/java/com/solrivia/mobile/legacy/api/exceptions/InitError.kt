/*
 * Holds an optional error string in a read-only property; marked deprecated.
 */
package com.solrivia.mobile.legacy.api.exceptions

@Deprecated("")
class InitError(val error: String?)

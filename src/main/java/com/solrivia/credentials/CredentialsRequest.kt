package com.solrivia.credentials

import java.util.Date

/**
 * openDate stays private; getOpenDate truncates, so 1999 ms gives "1".
 */
data class CredentialsRequest(val formats: List<String>, private val openDate: Date) {
    // Open date as Unix time in whole seconds
    fun getOpenDate(): String = (openDate.time / 1000).toString()
}

/*
 * Shares one mutable credentials response; IP updates are dropped while none is held.
 */
package com.solrivia.mobile.credentialsHolder

import com.solrivia.credentials.CredentialsResponse

object CredentialsHolder {
    var credentialsResponse: CredentialsResponse? = null

    fun updateIp(ip: String) {
        credentialsResponse = credentialsResponse?.copy(ipv4 = ip)
    }
}

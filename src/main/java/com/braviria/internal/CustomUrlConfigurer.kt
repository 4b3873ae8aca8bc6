/*
 * Wraps a request configurer. After the wrapped block runs, it sets the URL, the custom-URL source
 * and GET, overriding anything that block chose.
 */
package com.braviria.internal

import java.net.URL

internal fun createCustomUrlConfigurer(
    url: URL,
    builderConfigurer: PendingRequest.() -> Unit
): PendingRequest.() -> Unit = {
    builderConfigurer(this)
    this.url = url
    type = AdUrlSource.CUSTOM_URL
    method = RequestMethod.GET
}

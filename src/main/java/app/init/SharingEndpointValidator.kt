/*
 * Checks the endpoint with URLUtil and reports an invalid one as a client error through the
 * application module's error controller.
 */
package app.init

import android.webkit.URLUtil
import app.imagecache.ErrorType

class SharingEndpointValidator(
    private val controller: SdkController,
    private val endpoint: String
) {
    suspend operator fun invoke() {
        val errorController = controller.applicationModule.e()
        if (!URLUtil.isValidUrl(endpoint)) {
            val message = "Invalid Endpoint: $endpoint"
            errorController.sendClientError(ErrorType.HYPRErrorInvalidEndpoint, message, 4)
        }
    }
}

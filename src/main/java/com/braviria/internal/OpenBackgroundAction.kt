package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.net.Uri
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

internal class OpenBackgroundAction(
    private val viewModel: AdViewModel,
    private val url: String,
    private val useCache: Boolean,
    private val retries: Int
) {
    suspend operator fun invoke() {
        try {
            withContext(MainThreads.backgroundContext.value) {
                SendAdRequestLambda(viewModel.useCase.repository as AdsRepository, url, useCache, retries)()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // The URL is percent-encoded so its reserved characters cannot break up the message
            // text.
            val msg = "Couldn't openBackground: ${Uri.encode(url)}"
            val e = BraviriaException(msg, error)
            Logger.Tag.ADS.logError(e, StringSupplier(msg))
            // Failures are reported to the view model as a NativeError instead of being rethrown,
            // so any Exception other than cancellation ends here.
            viewModel.emit(NativeError(e, OpenUriError))
        }
    }
}

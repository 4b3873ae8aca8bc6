/*
 * Loads the stored video file for the view model's bid and publishes it to mutableVideoSourceFile.
 * If the load fails, it logs a NetworkException and emits a NativeError of kind LOAD_FAILURE to
 * the same view model instead.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.net.Uri

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

internal class LoadFileJob(
    private val target: VideoViewModel,
    private val uriString: String
) {
    suspend fun run() {
        try {
            val viewModel: AdViewModel = target
            // If the repository is not an AdsRepository, the cast throws and is reported as a load
            // failure below.
            val repository = viewModel.useCase.repository as AdsRepository
            // Storage is read on the IO dispatcher, and the result is assigned back on the
            // caller's context.
            val data = withContext(MainThreads.ioDispatcher.value) {
                repository.loadDataFromStorage(viewModel.bidId, uriString)
            }
            target.mutableVideoSourceFile.value = data
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The URI is percent-encoded before it goes into the log and error text.
            val text = "Couldn't load file: ${Uri.encode(uriString)}"
            val message = text.let {
                NetworkException(it, e.unwrap())
            }.also {
                Logger.Tag.ADS.error(it, StringSupplier(text))
            }
            target.emit(NativeError(message, ErrorKind.LOAD_FAILURE))
        }
    }
}

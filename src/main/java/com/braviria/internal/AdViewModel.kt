/*
 * Shared state for an ad screen tied to one bid id, which subclasses extend. Ad events go through
 * a shared flow that keeps the latest event, and observers collect it via events; openState and
 * openResult are LiveData signals. Background color, orientation, ad state and safe area are
 * volatile, so a write on one thread is seen by readers on others. openUri is the way out of the
 * ad: it emits an event, starts a VIEW activity and signals openResult, or it logs the failure and
 * emits a NativeError.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal abstract class AdViewModel(
    application: Application,
    internal val bidId: String,
    protected val defaultAdsDir: File,
    internal val useCase: RepositoryHolder
) : AndroidViewModel(application) {

    companion object {
        const val LOG_LEVEL = 0
    }

    @Volatile
    internal var hidden = false
    
    var onClosed: (() -> Float)? = null

    private val mutableOpenState = MutableLiveData<Unit>()
    val openState: MutableLiveData<Unit> = mutableOpenState

    private val mutableOpenResult = MutableLiveData<Unit>()
    val openResult: MutableLiveData<Unit> = mutableOpenResult

    /**
     * A replay of 1 hands the latest event to a collector that subscribes late; with 20 extra
     * slots, tryEmit fails only when a subscriber lags more than 21 events behind.
     */
    internal val mutableEvents = MutableSharedFlow<AdEvent>(
        replay = 1,
        extraBufferCapacity = 20
    )
    val events: SharedFlow<AdEvent> = mutableEvents.asSharedFlow()

    @Volatile
    var backgroundColor = Color.BLACK
        set(value) {
            field = value
        }

    @Volatile
    var orientation: Orientation = Orientation.AUTO
        set(value) {
            field = value
        }

    @Volatile
    var adState: AdState = AdState.UNKNOWN
        set(value) {
            field = value
        }

    /**
     * Writable only within the module; other code reads the latest rectangle.
     */
    @Volatile
    var safeArea: Rect = Rect()
        internal set

    /** The ad's page: the bid's cached index.html, under the host the asset loader serves (AssetWebViewClient). */
    val pageUrl: String?
        get() = File(defaultAdsDir, bidId).listFiles(FilenameFilter(IndexHtmlFilter))?.firstOrNull()
            ?.let { "https://appassets.androidplatform.net${it.canonicalPath}" }

    /**
     * Does not suspend: the Boolean from tryEmit is discarded, so an event that does not fit the
     * buffer is dropped.
     */
    open fun emit(event: AdEvent) {
        mutableEvents.tryEmit(event)
    }

    /**
     * isExternal picks the event emitted before launching, AdFlagEvent for external links and
     * AdSourceEvent for JS ones, and the failure message uses the same split.
     */
    fun openUri(uri: String, isExternal: Boolean) {
        try {
            if (isExternal) {
                emit(AdFlagEvent(uri))
            } else {
                emit(AdSourceEvent(uri))
            }
            // NEW_TASK is needed because the activity is started from the Application context
            // rather than from an Activity.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            getApplication<Application>().startActivity(intent)
            // Set only when startActivity did not throw. LiveData.setValue must run on the main
            // thread, so openUri has to be called there.
            mutableOpenResult.value = Unit
        } catch (e: Exception) {
            // The URI is percent-encoded for the log message; e.g. a space becomes %20.
            val encodedUrl = Uri.encode(uri)
            val message = "Couldn't open by " +
                    (if (isExternal) "external" else "JS") + ": $encodedUrl"
            val braviriaException = BraviriaException(message, e)
            Logger.Tag.ADS.error(braviriaException) { message }
            emit(NativeError(braviriaException, OpenUriError))
        }
    }

}

package com.braviria.internal

import android.content.res.AssetManager
import java.io.File

/**
 * The repository a shown ad's view model works with (RepositoryHolder hands it on as EventMarker):
 * the bid's cached files, downloads into the ads directory and analytics.
 */
internal class AdsRepository(
    val cacheDirProvider: Supplier2,
    val eventTracker: EventTracker,
    val assetManager: AssetManager,
    val fileDownloader: Client,
) : EventMarker {

    /** The ads directory, resolved on each call. */
    val directoryProvider: () -> File = { cacheDirProvider.get() as File }

    /** The cached file [fileName] of bid [bidId]; FileNotFoundException when it isn't there. */
    suspend fun loadDataFromStorage(bidId: String, fileName: String): File =
        CacheFileLookup(this, bidId, fileName)()
}

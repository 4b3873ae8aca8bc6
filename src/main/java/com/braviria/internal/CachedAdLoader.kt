/*
 * Waits for the session's main job and then its secondary job to finish, and only then builds the
 * cached ad.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import kotlinx.coroutines.coroutineScope

internal class CachedAdLoader(
    private val session: AdCacheManager,
    private val format: AdFormat2,
    private val request: AdRequest,
) {

    suspend fun load(): Any {
        session.mainJob.join()
        session.secondaryJob.join()

        // coroutineScope makes load return only after every coroutine that CacheCreationJob
        // launches on this scope completes, and a child failure propagates here.
        return coroutineScope { CacheCreationJob(request, format, session).run(this) }
    }
}

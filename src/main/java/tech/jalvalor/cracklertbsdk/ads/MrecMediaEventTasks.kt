package tech.jalvalor.cracklertbsdk.ads

import com.iab.omid.library.crackletech.adsession.media.InteractionType
import kotlinx.coroutines.CoroutineScope

/** Reports the MREC video's pause (the view hidden) to the OM session. */
class PauseTask(private val video: CrackleRtbMrecVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try { video.mediaEvents?.pause() } catch (_: Throwable) {}
    }
}

/** Reports the MREC video's volume, muted, to the OM session. */
class MuteTask(private val video: CrackleRtbMrecVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try { video.mediaEvents?.volumeChange(0f) } catch (_: Throwable) {}
    }
}

/** Reports the MREC video's skip to the OM session. */
class SkipTask(private val video: CrackleRtbMrecVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try { video.mediaEvents?.skipped() } catch (_: Throwable) {}
    }
}

/** Reports a click on the MREC video, its end card or a link it opened, to the OM session. */
class ClickVideoTask(private val video: CrackleRtbMrecVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try { video.mediaEvents?.adUserInteraction(InteractionType.CLICK) } catch (_: Throwable) {}
    }
}

/** Finishes the MREC video's OM session when the view is destroyed. */
class SessionStopTask(private val video: CrackleRtbMrecVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.adSession?.finish()
            video.adSession = null
        } catch (_: Throwable) {}
    }
}

package com.opera.ads.crypto

import ads.config.ScopeHolder
import android.content.Context
import android.widget.FrameLayout
import com.opera.ads.network.HttpClient
import com.opera.ads.network.ResponseListener
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The view that holds an ad's content. */
open class AdContainerView(context: Context) : FrameLayout(context) {
    companion object {
        /** Fetches the URL that the SDK config names once the delay has passed, within the timeout. */
        fun schedule(context: Context, url: String, delay: Duration, timeout: Duration) {
            ScopeHolder.ioScope.launch {
                delay(delay)
                HttpClient.enqueue(
                    url = url,
                    requestConfigurator = { get() },
                    clientConfigurator = { callTimeout(timeout.inWholeMilliseconds, java.util.concurrent.TimeUnit.MILLISECONDS) },
                    callback = ResponseListener.EmptyResponseListener,
                )
            }
        }
    }
}

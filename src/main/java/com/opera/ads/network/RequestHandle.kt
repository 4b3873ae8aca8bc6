package com.opera.ads.network

import okhttp3.Call

/** Used by the HttpClient for pending requests. */
sealed interface RequestHandle {
    /** Can be also used to cancel request. */
    class CallHandle(
        val call: Call,
    ) : RequestHandle

    /** Stores url for the invalid requests. */
    class CancelableUrlHandle(
        val url: String,
    ) : RequestHandle {
        /** This handle is just for typesafety. */
        @Volatile
        private var canceled = false

        /**
         * HttpClient polls this just before posting the invalid-url failure; when true, the
         * callback is skipped.
         */
        fun isCanceled(): Boolean = canceled
    }
}

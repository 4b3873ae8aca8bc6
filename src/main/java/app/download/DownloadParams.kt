/*
 * Holds immutable download options, which only Builder can create; it starts from checking for an
 * existing file and not using the HTTP cache.
 */
package app.download

internal class DownloadParams private constructor(
        val checkExisting: Boolean,
        val useCache: Boolean,
        val timeoutMillis: Long
) {

    internal class Builder {
        private var checkExisting = true
        private var useCache = false
        private var timeoutMillis: Long = 0

        fun setCheckExisting(checkExisting: Boolean) = apply {
            this.checkExisting = checkExisting
        }

        fun setUseCache(useCache: Boolean) = apply { this.useCache = useCache }

        fun build(): DownloadParams {
            return DownloadParams(checkExisting, useCache, timeoutMillis)
        }
    }

    companion object {

        /**
         * timeoutMillis stays at 0 here, which OkHttp's callTimeout treats as no timeout.
         */
        val DEFAULT = Builder()
                .build()
    }
}

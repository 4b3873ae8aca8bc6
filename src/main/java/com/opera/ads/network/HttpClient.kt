package com.opera.ads.network

import ads.config.JsonConfig
import ads.util.MainThread2
import app.download.MediaTypes
import app.download.UserAgentInterceptor
import app.download.toHttpUrl
import app.download.toHttpUrlOrNull
import app.download.toRequestBody
import android.content.Context
import android.os.StatFs
import errors.CodedException
import kotlin.time.Duration.Companion.minutes
import kotlinx.serialization.SerializationStrategy
import androidx.core.math.MathUtils
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * Asynchronous results reach ResponseListener.onResult only through deliverIfNotCanceled, after
 * parse has run on the response thread.
 */
object HttpClient {
    /** Timeout applied to the client. */
    private val timeoutMillis: Long = 5.minutes.inWholeMilliseconds

    /**
     * Must be set by init before client is first read; otherwise the lazy initializer throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    /** Client configured once on first use. */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().run {
            with(Dispatcher()) {
                maxRequestsPerHost = 16
                this@run.dispatcher(this)
            }
            val okhttpCacheFile = File(appContext.cacheDir, "okhttp.T3Jo36nuHr4ikyZzT2Fokw")
            // The cache is attached only if its directory exists or can be created; otherwise the
            // client runs without a disk cache.
            okhttpCacheFile.takeIf { it.exists() || it.mkdirs() }?.let { cacheDir ->
                val minSize = 5 * 1024 * 1024L
                val maxSize = 50 * 1024 * 1024L
                // One percent of free space on the cache volume, clamped to 5–50 MiB. Example: 2
                // GiB free gives about 20 MiB; 200 MiB free gives 2 MiB, raised to 5 MiB.
                val cacheSize =
                    MathUtils.clamp(
                        kotlin
                            .runCatching {
                                // Any failure reading volume statistics falls back to the 5 MiB
                                // minimum.
                                val statFs = StatFs(appContext.cacheDir.path)
                                (statFs.blockSizeLong * statFs.availableBlocksLong) / 100
                            }.getOrDefault(minSize),
                        minSize,
                        maxSize,
                    )
                cache(Cache(cacheDir, cacheSize))
            }
            addInterceptor(UserAgentInterceptor(appContext))
            callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            proxySelector(
                object : ProxySelector() {
                    // An IllegalArgumentException from the system selector yields a direct
                    // connection instead of a failed call.
                    override fun select(uri: URI): List<Proxy> =
                        try {
                            getDefault().select(uri)
                        } catch (e: IllegalArgumentException) {
                            listOf(Proxy.NO_PROXY)
                        }

                    override fun connectFailed(
                        uri: URI,
                        sa: SocketAddress,
                        ioe: IOException,
                    ) {
                        getDefault().connectFailed(uri, sa, ioe)
                    }
                },
            )
            build()
        }
    }

    /** HttpClient initialization to be called once on app start. */
    fun init(context: Context) {
        // The application context is kept so the long-lived client holds no Activity reference.
        appContext = context.applicationContext
        // Creates the client and its cache in the background.
        Thread { client }.apply { priority = Thread.NORM_PRIORITY + 1 }.start()
    }

    /** Fetches URL via GET http method. Parses response using ResponseHandler. */
    fun get(
        url: String,
        useCache: Boolean,
        callback: ResponseListener,
    ): RequestHandle =
        enqueue(
            url = url,
            requestConfigurator = { get() },
            clientConfigurator = { if (!useCache) cache(null) },
            callback = callback,
        )

    /**
     * Makes a POST request with body of given object serialized and passes the response to callback.
     * @return RequestHandle that can be used to cancel request.
     */
    fun <T> postJson(
        url: String,
        body: T,
        serializer: SerializationStrategy<T>,
        callback: ResponseListener,
    ): RequestHandle = postText(url, json = JsonConfig.defaultJson().encodeToString(serializer, body), callback)

    /**
     * Makes a POST request with the [json] string in body and passes the response to callback.
     * @return RequestHandle that can be used to cancel request.
     */
    fun postText(
        url: String,
        json: String,
        callback: ResponseListener,
    ): RequestHandle = postWithType(url, json, MediaTypes.jsonMediaType, callback)

    /**
     * Makes a POST request with the [content] string in body and passes the response to callback.
     * @return RequestHandle that can be used to cancel request.
     */
    fun postWithType(
        url: String,
        content: String,
        type: MediaType,
        callback: ResponseListener,
    ): RequestHandle = postBody(url, requestBody = content.toRequestBody(type), callback)

    /**
     * Makes a request to given URL configured by given Request builder.
     * Can be cancelled using RequestHandle.
     * */
    fun request(
        url: String,
        requestConfigurator: Request.Builder.() -> Unit,
        callback: ResponseListener,
    ): RequestHandle =
        enqueue(
            url = url,
            requestConfigurator = requestConfigurator,
            clientConfigurator = null,
            callback = callback,
        )

    /**
     * Makes a request to given URL configured by given Request builder.
     * Can be cancelled using RequestHandle.
     * */
    fun enqueue(
        url: String,
        requestConfigurator: Request.Builder.() -> Unit,
        clientConfigurator: (OkHttpClient.Builder.() -> Unit)?,
        callback: ResponseListener,
    ): RequestHandle {
        // An unparsable URL does not throw: the failure goes through the same posted delivery as
        // network results, with code 0 and no headers, and a handle is still returned.
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null) {
            val handle = RequestHandle.CancelableUrlHandle(url)
            val e = CodedException(9100, "Invalid url: $url")
            deliverIfNotCanceled(callback, handle::isCanceled, 0, null, Result.failure(e))
            return handle
        }
        val call = buildCall(httpUrl, requestConfigurator, clientConfigurator)
        call.enqueue(
            object : Callback {
                fun deliver(
                    call: Call,
                    code: Int,
                    headers: Headers?,
                    result: Result<Any?>,
                ) = deliverIfNotCanceled(callback, call::isCanceled, code, headers, result)

                override fun onFailure(
                    call: Call,
                    e: IOException,
                ) {
                    // Transport errors reach the listener as code 100 with HTTP code 0; the
                    // IOException itself is not passed on.
                    deliver(call, 0, null, Result.failure(CodedException(100)))
                }

                override fun onResponse(
                    call: Call,
                    response: Response,
                ) {
                    // The response is closed once parsing finishes and delivery is posted, so
                    // parse must read the body fully before returning.
                    response.use {
                        val result =
                            runCatching {
                                // Non-2xx responses become failures with code 100, but the real
                                // HTTP code and headers are still delivered; the body is never
                                // parsed.
                                if (!response.isSuccessful) {
                                    throw CodedException(100)
                                }
                                callback.parse(response)
                            }
                        deliver(call, response.code, response.headers, result)
                    }
                }
            },
        )
        return RequestHandle.CallHandle(call)
    }

    /**
     * Makes a POST request with given body and passes the response to callback.
     * @return RequestHandle that can be used to cancel request.
     */
    fun postBody(
        url: String,
        requestBody: RequestBody,
        callback: ResponseListener,
    ): RequestHandle =
        request(
            url = url,
            requestConfigurator = { post(requestBody) },
            callback = callback,
        )

    /**
     * Performs a blocking network request and returns the response headers with the parsed result.
     * @param requestConfigurator is applied to request builder.
     * @param clientConfigurator optional client configurator.
     * @param responseHandler is applied over response on the thread where response read occurs.
     */
    fun execute2(
        url: String,
        requestConfigurator: Request.Builder.() -> Unit,
        clientConfigurator: (OkHttpClient.Builder.() -> Unit)?,
        responseHandler: ResponseHandler2,
    ): Pair<Headers, Any?> =
        buildCall(url.toHttpUrl(), requestConfigurator, clientConfigurator)
            .execute()
            .run {
                // Blocking variant: an IOException from execute or a non-2xx status (code 100)
                // throws to the caller, and the response is closed either way.
                use {
                    if (!isSuccessful) {
                        throw CodedException(100)
                    }
                    headers to responseHandler.parse(it)
                }
            }

    /** Builds OkHttp call. */
    fun buildCall(
        url: HttpUrl,
        requestConfigurator: Request.Builder.() -> Unit,
        clientConfigurator: (OkHttpClient.Builder.() -> Unit)?,
    ): Call {
        var call: OkHttpClient = client
        val request =
            Request.Builder().url(url).apply(requestConfigurator).build()
        if (clientConfigurator != null) {
            // A derived client is built only when a configurator is given, so changes such as
            // dropping the cache apply to this call alone.
            call = call.newBuilder().apply(clientConfigurator).build()
        }
        return call.newCall(request)
    }

    private fun deliverIfNotCanceled(
        callback: ResponseListener,
        canceled: () -> Boolean,
        code: Int,
        headers: Headers?,
        result: Result<Any?>,
    ) {
        // Cancellation is checked inside the posted task, so a cancel issued after the response
        // arrived but before the task runs still suppresses onResult.
        MainThread2.postWithOptionalDelay(Runnable { if (!canceled()) callback.onResult(code, headers, result) })
    }
}

/*
 * Persists ad messages to a file store and sends them over HTTP, retrying failures. saveMessage
 * enriches a message and writes it to storage. processQueue is throttled and needs connectivity;
 * it walks the stored keys, skips messages whose retry time has not come, and sends the rest. A
 * successful send deletes the message and publishes it on responseFlow, while a failure either
 * drops it onto errorFlow or rewrites it with one more attempt. A minimum-priority worker thread,
 * started at construction, runs flushBlocking, which blocks inside runBlocking on
 * SendingQueueFlusher.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.statement.HttpStatement
import io.ktor.http.isSuccess
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class SendingQueue(
  private val deviceInfo: DeviceInfoProvider,
  private val httpClient: HttpClient,
  private val enricher: ParamsCollector,
  private val requestFactory: UrlResolver,
  private val responseFactory: HttpRequestSender,
  internal val storage: MessageFileStore,
  override val coroutineContext: CoroutineContext,
) : CoroutineScope {

  internal val responseFlow by lazy(RandomIdSupplier)
  internal val events by lazy(EventsFlowSupplier(this))
  internal val errorFlow by lazy(RandomStringProvider)
  internal val eventFlow = lazy(ErrorFlowSource(this))
  private val dispatcher by lazy(SendingDispatcherFactory(this))

  
    internal val lock = ReentrantLock()
    
  internal val condition = lock.newCondition()
  @Volatile private var lastSendTimestamp = 0L

  /** Set while the app is in the background (SessionEventCollector), with the time it went there. */
  @Volatile internal var isPaused = false
  @Volatile internal var pausedAt = 0L

  
  /**
   * The thread is only created here, and init starts it; minimum priority lets the scheduler
   * favour other threads over sending.
   */
  internal val workerThread = Thread({ flushBlocking() }, "BraviriaSendingQueueThread").apply {
    priority = Thread.MIN_PRIORITY
  }

  
  @Volatile
  private var running = true

  /**
   * running is declared above this block, so it is already true when the worker starts; moving
   * init above it would let the worker read the default false.
   */
  init {
    // The worker sends the stored messages for the queue's whole life.
    workerThread.start()
  }

  
    /**
     * Enrichment runs on the caller's context and the file write runs on the background context; a
     * null id from the write is logged as a queue error, not thrown.
     */
    suspend fun sendMessage(queue: SendingQueue, message: AdMessage) {
        val enriched = queue.enricher.buildConfig(message)
        val storedId = withContext(MainThreads.backgroundContext.value) { WriteMessageJob(queue.storage, enriched).run() }
        if (storedId != null) {
            Logger.Tag.NETWORK.log(MessageQueuedLog(message))
        } else {
            Logger.Tag.NETWORK.error(null, MessageQueueErrorLog(message))
        }
    }

    suspend fun processQueue(queue: SendingQueue) {
        // While running, a call within FLUSH_INTERVAL (15 s) of lastSendTimestamp returns at once,
        // e.g. 10 000 ms after it nothing is sent; once running is false the throttle is skipped.
        if (queue.running &&
            System.currentTimeMillis() - queue.lastSendTimestamp < FLUSH_INTERVAL
        ) return

        // Without connectivity, stored messages stay on disk for a later pass.
        if (!queue.deviceInfo.isNetworkConnected()) {
            Logger.Tag.NETWORK.log(NoInternetMessage)
            return
        }

        val storage = queue.storage
        val keys = withContext(MainThreads.backgroundContext.value) { LoadPendingMessagesJob(storage).load() }
        if (keys.isEmpty()) {
            Logger.Tag.NETWORK.log(QueueEmptyMessage)
            return
        }

        // Keys are handled one at a time, in the order the store returns them; a message that
        // cannot be read is logged and left in storage.
        for (key in keys) {
            val message = withContext(MainThreads.backgroundContext.value) { storage.readMessage(key) }
            if (message == null) {
                Logger.Tag.NETWORK.log(MessageReadError(key))
                continue
            }

            // Retried messages wait for their interval before the next attempt
            if (message.failedAttempts > 0) {
                val now = System.currentTimeMillis()
                // Without a retryInterval the wait grows linearly: after 2 failed attempts it is 2
                // × 10 min = 20 min past lastSendTime.
                val wait = message.retryInterval ?: (message.failedAttempts * INTERVAL_AT_ATTEMPT)
                val nextAttemptAt = message.lastSendTime + wait

                // A message due exactly now still waits until a later pass.
                if (nextAttemptAt >= now) {
                    Logger.Tag.NETWORK.log(MessageScheduledLog(nextAttemptAt, message))
                    continue
                }
            }

            try {
                val response = queue.sendRequest(message, HttpRequestConfigurator)
                // Any non-success status that reaches this point becomes an exception, so it goes
                // through handleError like other failures.
                if (!response.status.isSuccess()) {
                    throw IllegalStateException("This response should failed before.")
                }
                // The message leaves storage only after a success status, and the message and
                // response are then published together.
                storage.deleteMessage(key)
                queue.responseFlow.emit(message to response)
            } catch (e: Exception) {
                handleError(queue, key, message, e)
            }
        }
    }

    private suspend fun handleError(queue: SendingQueue, key: String, message: AdMessage, t: Exception) {
        val error = HttpRequestSender.wrapError(t)

        // Errors of these kinds are not retried: the message is dropped and reported
        val useCommonErrorFlow = if (message.acceptsAnyStatusCode) {
            error is BadRequestException ||
                error is UnauthorizedException ||
                error is HttpForbiddenException ||
                error is HttpNotFoundException ||
                error is CodedException ||
                error is MessageCodeException ||
                error is InternalServerException ||
                error is ApiErrorException ||
                error is DefaultMessageException
        } else {
            error is BadRequestException ||
                error is UnauthorizedException ||
                error is HttpForbiddenException ||
                error is HttpNotFoundException ||
                error is CodedException ||
                error is ApiErrorException ||
                error is DefaultMessageException
        }

        if (useCommonErrorFlow) {
            queue.storage.deleteMessage(key)
            queue.errorFlow.emit(message to error)
        } else {
            // Example with maxAttempts 3: the first and second failures rewrite the message with
            // counts 1 and 2; on the third, newAttempt is 3 and the message is dropped.
            val newAttempt = message.failedAttempts + 1

            if (newAttempt < message.maxAttempts) {
                // The copy gets the new attempt count through ModifyStateWithTimestamp and then
                // replaces the stored file under the same key.
                val newParams = PendingRequest(message)
                ModifyStateWithTimestamp(newAttempt).invoke(newParams)
                val newMessage = AdMessage(newParams)
                withContext(MainThreads.backgroundContext.value) { SafeFileReplacer(queue.storage, key, newMessage).replace() }
            } else {
                queue.storage.deleteMessage(key)
                queue.errorFlow.emit(message to error)
            }
        }
    }

    @Throws(HttpException::class)
    suspend fun sendRequest(
        message: AdMessage,
        configure: HttpRequestBuilder.() -> Unit,
    ): ServerResponseWrapper {
        return try {
            // Only BRAVIRIA messages get a request id, on a copy; sendWithRetry still receives
            // the original message.
            val messageToSend = if (message.type == AdUrlSource.BRAVIRIA) {
                val pendingRequest = PendingRequest(message)
                RequestIdInjector.invoke(pendingRequest)
                AdMessage(pendingRequest)
            } else {
                message
            }
            // The request is built from the possibly modified copy, and configure is applied on
            // top before it is executed.
            val request = request(RequestBuilder(requestFactory, messageToSend))
            configure(request)
            responseFactory.sendWithRetry(
                request = message,
                response = HttpStatement(request, httpClient).execute()
            )
        } catch (e: Exception) {
            // Every failure, including one raised while building the request, is logged and
            // rethrown through HttpRequestSender.wrapError, which handleError applies again.
            Logger.Tag.NETWORK.error(e, MessageRequestErrorMessage)
            throw HttpRequestSender.wrapError(e)
        }
    }

    
    /** Stores [message] for sending, with the collected parameters added. */
    suspend fun saveMessage(message: AdMessage) = sendMessage(this, message)

    fun flushBlocking() {
        // Blocks the calling thread until SendingQueueFlusher completes; this is the worker
        // thread's body.
        runBlocking(block = SendingQueueFlusher(this))
    }

  companion object {
    /**
     * Base step of the linear retry back-off, used when a message has no retryInterval.
     */
    private const val INTERVAL_AT_ATTEMPT = 10L * 60L * 1000L // 10 minutes
    private const val FLUSH_INTERVAL = 15 * 1000L
  }
}

/*
 * Polls a server for events on a single-threaded scheduled executor, caches the parsed result and
 * passes newly seen events to registered listeners on the main thread. start stores the
 * credentials and creates the executor; until then reschedule does nothing, so profiles applied
 * earlier are only stored. Query profiles decide when polling happens: the shortest period among
 * live profiles sets the tick interval, and each tick uses up the profiles' tick and time budgets
 * until they expire and are removed. getEvents answers from the cache, joins a query already in
 * flight, or waits for the next query result, and consumeEvent marks an event on the server with
 * retries. All mutable state is guarded by stateLock, while network calls and listener callbacks
 * run outside it.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;

final class PrivonorEventManager {
    @NonNull
    private final ConfigWithoutIntegration.Common commonConfig;

    @NonNull
    private final FocusMonitor focusMonitor;

    @NonNull
    private final ThreadPool threadPool;

    @Nullable
    private ProjectId projectId;

    @Nullable
    private AuthToken authToken;

    @NonNull
    private final List<IListener> listeners = new ArrayList<>();

    /**
     * Non-null only between start and shutdown, and its presence is what consumeEvent, reschedule
     * and the result handler treat as running; with one thread, tick bodies run one at a time.
     */
    @Nullable
    private ScheduledExecutorService executorService = null;

    /**
     * Future of the query currently in flight, set by a tick and cleared when that query's result
     * arrives, so a tick that finds it set sends no second request.
     */
    @Nullable
    private CompletableFuture<Either<Error, List<PrivonorEvent>>> pendingEventsFuture = null;

    /**
     * A getEvents caller waiting for the next query result; completed with that result, success or
     * error, and then cleared.
     */
    @Nullable
    private CompletableFuture<Either<Error, List<PrivonorEvent>>> eventsRequestFuture = null;

    /**
     * Last successful query result and the time it was requested; null before the first success
     * and after shutdown.
     */
    @Nullable
    private EventCache eventCache = null;

    /**
     * Ids with a consume call in progress, used to reject a second consume of the same id; cleared
     * when a new query result replaces the cache, or on shutdown.
     */
    @NonNull
    private final HashSet<Integer> pendingConsumedEventIds = new HashSet<>(16);

    /**
     * The next queued tick together with the period it was scheduled for, which reschedule
     * compares against queryPeriod.
     */
    @Nullable
    private ScheduledJob scheduledJob = null;

    /**
     * Keyed by profile id, so applying an id again replaces its holder and restarts its tick and
     * time budgets.
     */
    @NonNull
    private final Map<String, QueryProfileHolder> queryProfileHolders = new HashMap<>();

    /**
     * Cached minimum period over all profiles; null means reschedule must recompute it, or that no
     * profiles exist.
     */
    @Nullable
    private EventQueryPeriod queryPeriod = null;

    /**
     * Wall-clock time of the previous tick, used to measure elapsed time for profile timeouts; -1
     * means none, so the next tick counts zero elapsed.
     */
    private long lastTickTimeMillis = -1L;

    @NonNull
    private final Object stateLock = new Object();

    /**
     * The queued tick is cancelled with interruption and the executor drops its pending tasks;
     * projectId, listeners, pendingEventsFuture and eventsRequestFuture are left as they are.
     */
    @AnyThread
    public void shutdown() {
        final ExecutorService service;

        synchronized (stateLock) {
            authToken = null;
            eventCache = null;
            pendingConsumedEventIds.clear();

            service = executorService;
            executorService = null;

            if (scheduledJob != null) {
                ScheduledJob.extractFuture(scheduledJob)
                        .cancel(true);
                scheduledJob = null;
            }

            queryPeriod = null;
            queryProfileHolders.clear();
            lastTickTimeMillis = -1L;
        }

        if (service != null) {
            service.shutdownNow();
        }
    }

    public PrivonorEventManager(@NonNull ConfigWithoutIntegration.Common commonConfig, @NonNull FocusMonitor focusMonitor, @NonNull ThreadPool threadPool) {
        this.commonConfig = commonConfig;
        this.focusMonitor = focusMonitor;
        this.threadPool = threadPool;
    }

    /**
     * Calling this again while running only swaps the credentials, and a tick already queued keeps
     * the values createJob captured until its own reschedule builds the next job.
     */
    @AnyThread
    @NonNull
    public Either<Error, Void> start(
            @NonNull ProjectId projectId,
            @NonNull AuthToken authToken
    ) {
        Logger.debug("[PrivonorEventManager] Starting (project_id=%s)", projectId.value);

        synchronized (stateLock) {
            this.projectId = projectId;
            this.authToken = authToken;

            if (executorService == null) {
                final ScheduledThreadPoolExecutor newExecutorService;

                (newExecutorService = new ScheduledThreadPoolExecutor(1))
                        .setRemoveOnCancelPolicy(true);

                executorService = newExecutorService;
                scheduledJob = null;
                queryPeriod = null;
                lastTickTimeMillis = -1L;
            }
        }

        // Passing false lets the first tick run with no delay, provided profiles exist.
        reschedule(false);
        return Either.rightUnit();
    }

    @AnyThread
    public void applyQueryProfile(@NonNull QueryProfileArgs args) {
        applyQueryProfile(args.getId(), args.getProfile());
    }

    /**
     * When the first profile arrives after none, lastTickTimeMillis is reset so idle time isn't
     * charged against its timeout. Example: with queryPeriod at 1000ms, a new 500ms profile clears
     * it and reschedule picks 500ms; a new 2000ms profile keeps 1000ms unless the replaced holder
     * had 1000ms.
     */
    @AnyThread
    public void applyQueryProfile(@NonNull String id, @NonNull EventQueryProfile profile) {
        synchronized (stateLock) {
            if (queryProfileHolders.isEmpty()) {
                lastTickTimeMillis = -1L;
            }

            final QueryProfileHolder previous = queryProfileHolders.put(id, new QueryProfileHolder(id, profile));
            // If the current period is greater than the new one, or the replaced profile held it,
            // the cached minimum is stale and reschedule recomputes it.
            if (queryPeriod != null && (queryPeriod.greater(profile.getPeriod()) ||
                    (previous != null && queryPeriod.equals(previous.getProfile().getPeriod())))) {
                queryPeriod = null;
            }
        }

        // A maximum tick count or timeout of zero or below is shown as n/a, because isExpired
        // ignores limits that are not above zero.
        Logger.debug(
                "[PrivonorEventManager] Applying a query profile:\n" +
                        "\tPeriod: %dms\n" +
                        "\tMaxTickCount: %s\n" +
                        "\tTimeout: %s",
                profile.getPeriod().getPeriodMillis(),
                profile.getMaxTickCount() > 0L ? profile.getMaxTickCount() : "n/a",
                profile.getTimeoutMillis() > 0L ? profile.getTimeoutMillis() + "ms" : "n/a"
        );

        reschedule(false);
    }

    @AnyThread
    public void purgeQueryProfile(@NonNull QueryProfileArgs args) {
        purgeQueryProfile(args.getId());
    }

    /**
     * Removing an unknown id changes nothing but still calls reschedule. Example: with profiles at
     * 500ms and 2000ms, removing the 500ms one clears queryPeriod, and reschedule recomputes
     * 2000ms and cancels the queued 500ms tick if it has not started yet.
     */
    @AnyThread
    public void purgeQueryProfile(@NonNull String id) {
        synchronized (stateLock) {
            final QueryProfileHolder holder;

            if ((holder = queryProfileHolders.remove(id)) != null &&
                    queryPeriod != null &&
                    queryPeriod.equals(holder.getProfile().getPeriod())) {
                queryPeriod = null;
            }
        }

        reschedule(false);
    }

    /**
     * Duplicates, as judged by equals, are ignored, and listeners are offered events in the order
     * they were added.
     */
    @AnyThread
    public void addListener(@NonNull IListener listener) {
        synchronized (stateLock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @AnyThread
    public void removeListener(@NonNull IListener listener) {
        synchronized (stateLock) {
            listeners.remove(listener);
        }
    }

    /**
     * A negative maxAgeMillis turns off the age check. Example: cache taken at 10000, now 15000
     * and maxAgeMillis 3000 gives 5000 > 3000, so the caller waits for a fresh query. Without a
     * cache the caller also waits; if no profile exists, the one-shot profile is applied so that a
     * query actually runs.
     */
    @AnyThread
    @NonNull
    public CompletableFuture<Either<Error, List<PrivonorEvent>>> getEvents(long maxAgeMillis) {
        CompletableFuture<Either<Error, List<PrivonorEvent>>> future;
        final boolean forceRequery;

        synchronized (stateLock) {
            // While any request is outstanding the caller shares it, without a cache age check,
            // preferring the deferred request over the in-flight query.
            if ((future = eventsRequestFuture != null ?
                    eventsRequestFuture :
                    pendingEventsFuture) != null) {
                forceRequery = false;
            } else {
                if (eventCache != null) {
                    forceRequery = (
                            maxAgeMillis >= 0L &&
                                    (System.currentTimeMillis() - eventCache.getTimestampMillis()) > maxAgeMillis
                    );

                    if (!forceRequery) {
                        // Callers get a copy, because the cached list is cleared and refilled in
                        // place by later query results.
                        return FutureUtils.completedAsRight(
                                ListUtils2.copyToUnmodifiableList(eventCache.getEvents())
                        );
                    } else {
                        Logger.debug("[PrivonorEventManager] Received a request, but the events cache is too old and needs to be forcefully re-queried; delaying the result until after the cache refresh.");

                        // The result handler in createJob completes this future with the next
                        // query result and then clears the field.
                        eventsRequestFuture = (future = new CompletableFuture<>());
                    }
                } else {
                    Logger.debug("[PrivonorEventManager] Received a request, but the events cache hasn't been allocated yet; deferring the result until after the first query completion.");

                    eventsRequestFuture = (future = new CompletableFuture<>());
                    forceRequery = queryProfileHolders.isEmpty();
                }
            }
        }

        if (forceRequery) {
            // Called after leaving the lock, since applyQueryProfile takes stateLock itself and
            // reschedules; the fixed id means repeated forced requeries replace one holder instead
            // of adding more.
            applyQueryProfile(ForcedRequeryProfileHolder.instance);
        }

        return future;
    }

    @AnyThread
    @NonNull
    public CompletableFuture<Either<Error, List<PrivonorEvent>>> getEvents() {
        return getEvents(-1L);
    }

    @AnyThread
    @NonNull
    public CompletableFuture<Either<Error, Void>> consumeEvent(@NonNull PrivonorEvent event) {
        return consumeEvent(event.getId());
    }

    /**
     * The id is recorded and the token captured under the lock, so concurrent calls for the same
     * id are rejected. The id stays recorded until the next query result or shutdown, whether the
     * server call succeeds or fails. The event list comes from getEvents without an age limit, so
     * a missing id fails before any server call.
     */
    @AnyThread
    @NonNull
    public CompletableFuture<Either<Error, Void>> consumeEvent(int eventId) {
        Logger.debug("[PrivonorEventManager] Consuming an event (id=%d)", eventId);

        final AuthToken token;

        synchronized (stateLock) {
            if (executorService == null || authToken == null) {
                return FutureUtils.completedAsLeft(Error
                        .of("The manager needs to be running to be able to consume events (id=%d)",
                                eventId));
            } else if (pendingConsumedEventIds.contains(eventId)) {
                return FutureUtils.completedAsLeft(Error
                        .of("Event is already being consumed (id=%d)", eventId));
            } else {
                pendingConsumedEventIds.add(eventId);
                token = authToken;
            }
        }

        return FutureUtils.flatMapRight(getEvents(), events -> {
            if (!events.stream().anyMatch(event -> event.getId() == eventId)) {
                return FutureUtils.completedAsLeft(Error
                        .of("Failed to consume a non-existent event (id=%d)", eventId));
            }

            final AsyncRetryScheduler.RetryPolicy policy;

            policy = AsyncRetryScheduler.RetryPolicy.fromRetryPolicies(
                    commonConfig.getRetryPolicies(),
                    RetryPolicies::getConsumePurchasesRetryProfileOverride,
                    RetryProfile::getDefault
            );

            // The inner mapLeft converts Error to BillingResult so the retry helper sees that
            // type; the outer mapLeft turns the final BillingResult back into an Error from its
            // debug message, and dropRight discards the success value to give Void.
            return FutureUtils.dropRight(FutureUtils.mapLeft(FutureUtils.runWithRetry(
                    () -> FutureUtils.mapLeft(
                            Server.markEventAsync(token, eventId, threadPool.getExecutorService()),
                            Error::toBillingResult,
                            threadPool.getExecutorService()
                    ),
                    policy,
                    threadPool.getExecutorService()
            ), result -> Error.of(result.getDebugMessage()), threadPool.getExecutorService()), threadPool.getExecutorService());
        }, threadPool.getExecutorService());
    }

    /**
     * Read without the lock; shutdown leaves projectId set but clears authToken.
     */
    @Nullable
    public ProjectId getProjectId() {
        return projectId;
    }

    @Nullable
    public AuthToken getAuthToken() {
        return authToken;
    }

    /**
     * Schedules a single tick rather than a repeating task; each tick ends with reschedule(true),
     * which queues the next one a full period later. A failure to schedule, such as after the
     * executor was shut down, is returned as a Left.
     */
    @AnyThread
    @NonNull
    private Either<Error, ScheduledJob> createJob(
            @NonNull ProjectId projectId,
            @NonNull AuthToken authToken,
            @NonNull EventQueryPeriod period,
            @NonNull ScheduledExecutorService executorService,
            boolean delayed
    ) {
        try {
            return Either.right(new ScheduledJob(executorService.schedule(() -> {
                        final Long elapsedTimeMillis;

                        try {
                            // While paused no query is sent, elapsedTimeMillis stays null so no
                            // profile is ticked, and the reset lastTickTimeMillis keeps the paused
                            // time from counting later; the job still reschedules itself.
                            if (focusMonitor.isPaused()) {
                                elapsedTimeMillis = null;
                                lastTickTimeMillis = -1L;
                            } else {
                                final CompletableFuture<Either<Error, List<PrivonorEvent>>> queryEventsFuture;
                                final long timestampMillis;

                                timestampMillis = System.currentTimeMillis();
                                synchronized (stateLock) {
                                    // If the previous query has not answered yet, this tick sends
                                    // nothing but still counts as a tick for the profiles.
                                    if (pendingEventsFuture == null) {
                                        Logger.debug("[PrivonorEventManager] No pending events query future found, creating a new one..");

                                        queryEventsFuture = new CompletableFuture<>();

                                        pendingEventsFuture = queryEventsFuture;
                                    } else {
                                        Logger.debug("[PrivonorEventManager] Already have a pending events query future, re-using it..");

                                        queryEventsFuture = null;
                                    }

                                    // The first tick after a reset records zero elapsed; ticks at
                                    // 10000 and then 10500 give 500 for the second.
                                    if (lastTickTimeMillis <= 0) {
                                        lastTickTimeMillis = timestampMillis;
                                    }

                                    elapsedTimeMillis = (timestampMillis - lastTickTimeMillis);
                                    lastTickTimeMillis = timestampMillis;
                                }

                                // The query chain runs on the thread pool; this thread doesn't
                                // wait for it and goes on to profile bookkeeping.
                                if (queryEventsFuture != null) {
                                    FutureUtils.ifCompleted(
                                            FutureUtils.flatMapRight(
                                                    Server.queryEventsAsync(projectId, authToken, threadPool.getExecutorService()),
                                                    events -> {
                                                        try {
                                                            final List<PrivonorEvent> result;

                                                            result = new ArrayList<>(64);

                                                            Logger.debug(String.format(
                                                                    Locale.getDefault(),
                                                                    "[PrivonorEventManager] Received %s event(s)",
                                                                    events.length()
                                                            ));

                                                            // An event whose data fails to parse is logged and
                                                            // skipped, but a missing id or data key makes
                                                            // org.json throw and fails the whole batch through
                                                            // the catch below.
                                                            for (int i = 0; i < events.length(); i++) {
                                                                final JSONObject eventObject;
                                                                final int eventId;

                                                                eventObject = events.getJSONObject(i);
                                                                eventId = eventObject.getInt("id");

                                                                PrivonorEvent
                                                                        .parse(
                                                                                eventId,
                                                                                eventObject.getJSONObject("data")
                                                                        )
                                                                        .voidFold(
                                                                                e -> Logger
                                                                                        .errorD(Error
                                                                                                .of("[PrivonorEventManager] Failed to parse event (id=%d): %s\n%s",
                                                                                                        eventId,
                                                                                                        e,
                                                                                                        eventObject)),
                                                                                result::add
                                                                        );
                                                            }

                                                            return FutureUtils.completedAsRight(result);
                                                        } catch (Exception e) {
                                                            return FutureUtils
                                                                    .completedAsLeft(Error
                                                                            .of(e, "Failed to parse events"));
                                                        }
                                                    },
                                                    threadPool.getExecutorService()
                                            ),
                                            result -> {
                                                result.voidFold(
                                                        e -> {
                                                            Logger.error(e);
                                                            FutureUtils.completeAsLeft(queryEventsFuture, e);
                                                        },
                                                        events -> {
                                                            final List<IListener> listenersCopy;
                                                            final List<PrivonorEvent> newEvents;

                                                            synchronized (stateLock) {
                                                                final List<PrivonorEvent> cachedEvents;

                                                                // cachedEvents is the cache's own list, refilled in
                                                                // place below. New events are those whose id was not
                                                                // in the previous cache: cache {1,2} and result
                                                                // {2,3} give newEvents {3} and cache {2,3}.
                                                                cachedEvents = (eventCache != null ?
                                                                        eventCache.getEvents() :
                                                                        new ArrayList<>(32));
                                                                newEvents = events.stream()
                                                                        .filter(event -> cachedEvents.stream()
                                                                                .noneMatch(cachedEvent -> cachedEvent
                                                                                        .getId() == event.getId()))
                                                                        .collect(Collectors.toList());

                                                                // After shutdown the result is neither cached nor
                                                                // clears the consume ids, yet the futures are still
                                                                // completed and listeners still notified.
                                                                if (this.executorService != null) {
                                                                    cachedEvents.clear();
                                                                    cachedEvents
                                                                            .addAll(ListUtils2
                                                                                    .copyToUnmodifiableList(events));

                                                                    eventCache = new EventCache(
                                                                            cachedEvents,
                                                                            timestampMillis
                                                                    );

                                                                    // Clearing here allows an event that is still
                                                                    // present in the new result to be consumed again.
                                                                    pendingConsumedEventIds.clear();
                                                                }

                                                                // Listeners are copied under the lock so they can be
                                                                // called on the main thread without holding it; null
                                                                // means there is nothing to deliver.
                                                                listenersCopy = (!newEvents.isEmpty() &&
                                                                        !listeners.isEmpty()) ?
                                                                        ListUtils2
                                                                                .copyToUnmodifiableList(listeners) :
                                                                        null;
                                                            }

                                                            if (listenersCopy != null) {
                                                                // Each new event goes to listeners in order. CONSUME
                                                                // queues it and keeps offering it, so two consuming
                                                                // listeners queue it twice and the second
                                                                // consumeEvent is rejected as already in progress;
                                                                // an empty result passes it on to the next listener.
                                                                MainThreadScheduler.schedule(() -> {
                                                                    List<PrivonorEvent> pendingConsumedEvents = null;

                                                                    for (final PrivonorEvent newEvent : newEvents) {
                                                                        listenerLoop:
                                                                        for (final IListener listener : listenersCopy) {
                                                                            final Optional<ListenerResult> listenerResult;

                                                                            if ((listenerResult = listener
                                                                                    .onEvent(newEvent))
                                                                                    .isPresent()) {
                                                                                switch (listenerResult.get()) {
                                                                                    case CONSUME:

                                                                                        if (pendingConsumedEvents == null) {
                                                                                            pendingConsumedEvents = new ArrayList<>(
                                                                                                    newEvents.size()
                                                                                            );
                                                                                        }

                                                                                        pendingConsumedEvents.add(newEvent);

                                                                                        break;

                                                                                    case HANDLED:

                                                                                        // The event is not offered to the remaining listeners.
                                                                                        break listenerLoop;
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    // Consumption starts only after every new event has
                                                                    // been offered to every listener, and each outcome
                                                                    // is only logged.
                                                                    if (pendingConsumedEvents != null) {
                                                                        pendingConsumedEvents
                                                                                .forEach(event -> FutureUtils
                                                                                        .voidFold(
                                                                                                consumeEvent(event),
                                                                                                e -> Logger
                                                                                                        .error(Error
                                                                                                                .of("[PrivonorEventManager] Deferred event consumption on query failed (id=%d): %s",
                                                                                                                        event
                                                                                                                                .getId(),
                                                                                                                        e.toString())),
                                                                                                _null -> Logger
                                                                                                        .debug(String.format(
                                                                                                                Locale.getDefault(),
                                                                                                                "[PrivonorEventManager] " +
                                                                                                                        "Successfully consumed an event on query (id=%d)",
                                                                                                                event
                                                                                                                        .getId())),
                                                                                                threadPool.getExecutorService()
                                                                                        ));
                                                                    }
                                                                });
                                                            }

                                                            // Completed before the listener callbacks run, since
                                                            // those were only queued on the main thread.
                                                            FutureUtils.completeAsRight(queryEventsFuture, events);
                                                        }
                                                );

                                                // Runs after both success and failure, so a waiting
                                                // getEvents caller receives the same Either, error
                                                // included; clearing pendingEventsFuture lets the
                                                // next tick send a new query.
                                                synchronized (stateLock) {
                                                    if (eventsRequestFuture != null) {
                                                        final CompletableFuture<Either<Error, List<PrivonorEvent>>> future;

                                                        Logger.debug("[PrivonorEventManager] Have an early events request, completing it..");

                                                        future = eventsRequestFuture;
                                                        eventsRequestFuture = null;

                                                        future.complete(result);
                                                    }

                                                    if (pendingEventsFuture != queryEventsFuture) {
                                                        Logger.errorD("[PrivonorEventManager] Expected an event query" +
                                                                " future, but it's either missing or invalid");
                                                    }

                                                    pendingEventsFuture = null;
                                                }
                                            },
                                            threadPool.getExecutorService()
                                    );
                                }
                            }

                            Logger.debug("[PrivonorEventManager] The query job has been completed.");

                            // Profile bookkeeping runs on every unpaused tick, whether or not the
                            // query has answered yet.
                            synchronized (stateLock) {
                                if (elapsedTimeMillis != null) {
                                    Logger.debug("[PrivonorEventManager] Updating stored query profiles (count=%d)..", queryProfileHolders.size());

                                    // Example: with a 1000ms timeout and ticks 400ms apart, time
                                    // left goes 1000 (first tick counts zero), 600, 200, then
                                    // below zero, so the profile is removed on the fourth tick. If
                                    // it held the current period, queryPeriod is cleared for
                                    // recomputation.
                                    queryProfileHolders
                                            .values()
                                            .removeIf(profile -> {
                                                final boolean expired;

                                                if ((expired = profile
                                                        .tick(elapsedTimeMillis))) {
                                                    Logger.debug("[PrivonorEventManager] Profile '%s' has expired, removing..", profile
                                                            .getId());
                                                }

                                                if (queryPeriod != null &&
                                                        expired &&
                                                        queryPeriod.equals(profile.getProfile().getPeriod())) {
                                                    queryPeriod = null;
                                                }

                                                return expired;
                                            });
                                }

                                // Cleared before reschedule(true) so a fresh tick is queued a
                                // period later instead of this finished one being taken as still
                                // queued.
                                scheduledJob = null;
                            }

                            reschedule(true);
                        } catch (Exception e) {
                            Logger.error(Error.of(e, "[PrivonorEventManager] Event querying has failed"));
                        }
                    },
                    delayed ? period.getPeriodMillis() : 0L,
                    TimeUnit.MILLISECONDS
            ), period));
        } catch (Exception e) {
            return Either.left(Error.of(e, "Failed to create a new query job"));
        }
    }

    /**
     * Does nothing while stopped. Example: holders at 1000ms, 250ms and 5000ms give a period of
     * 250ms. A queued tick whose period no longer matches is cancelled and replaced; skipFirst
     * true delays the new first tick by a full period.
     */
    @AnyThread
    private void reschedule(boolean skipFirst) {
        Logger.debug("[PrivonorEventManager] Trying to re-schedule the query job (start_immediately=%b)", !skipFirst);

        synchronized (stateLock) {
            if (executorService != null) {
                if (queryPeriod == null && !queryProfileHolders.isEmpty()) {
                    queryPeriod = queryProfileHolders
                            .values()
                            .stream()
                            .map(profile -> profile.getProfile().getPeriod())
                            .min(Comparator.comparingLong(EventQueryPeriod::getPeriodMillis))
                            .orElse(null);

                    Logger.debug("[PrivonorEventManager] Re-evaluated current query period: %s.", queryPeriod != null ?
                            queryPeriod.getPeriodMillis() + "ms" :
                            "n/a");
                }

                if (scheduledJob != null) {
                    if (queryPeriod == null || !queryPeriod.equals(scheduledJob.getPeriod())) {
                        Logger.debug("[PrivonorEventManager] The query period has changed, trying to stop current query job..");

                        // cancel(false) fails for a tick that is already running; scheduledJob
                        // then stays set, and that tick's own reschedule(true) applies the new
                        // period when it finishes.
                        if (ScheduledJob.extractFuture(scheduledJob).cancel(false)) {
                            scheduledJob = null;

                            Logger.debug("[PrivonorEventManager] Gracefully cancelled current pending job.");
                        }
                    }
                }

                if (scheduledJob == null &&
                        queryPeriod != null &&
                        projectId != null &&
                        authToken != null) {
                    Logger.debug(
                            "[PrivonorEventManager] Starting a new query job (period=%dms project_id=%s auth_token=%s)",
                            queryPeriod.getPeriodMillis(),
                            projectId.value,
                            authToken
                    );

                    // On failure scheduledJob stays null and the error is logged, so the next
                    // reschedule call tries again.
                    scheduledJob = createJob(
                            projectId,
                            authToken,
                            queryPeriod,
                            executorService,
                            skipFirst
                    ).getRightOr(e -> {
                        Logger.error(e.withPrefix("Failed to schedule a new query job: "));
                        return null;
                    });
                } else if (queryPeriod == null) {
                    Logger.debug("[PrivonorEventManager] No query profiles available to schedule a new query job.");
                } else if (projectId == null || authToken == null) {
                    Logger.error(
                            "[PrivonorEventManager] Scheduling a new query job requires a project ID and/or an" +
                                    " authentication token."
                    );
                }
            }
        }
    }

    /**
     * Loaded on first use through the holder-class idiom; its fixed id gives it a single slot in
     * queryProfileHolders, where it expires like any other profile.
     */
    private static final class ForcedRequeryProfileHolder {
        @NonNull
        public static final QueryProfileArgs instance = new QueryProfileArgs(
                "__internal_forced_requery_profile__",
                EventQueryProfile.once()
        );
    }

    /**
     * Pairs the scheduled future with its period so that reschedule can tell whether the queued
     * tick matches the current minimum period.
     */
    private static final class ScheduledJob {
        @NonNull
        private final ScheduledFuture<?> future;

        @NonNull
        private final EventQueryPeriod period;

        public ScheduledJob(@NonNull ScheduledFuture<?> future, @NonNull EventQueryPeriod period) {
            this.future = future;
            this.period = period;
        }

        static ScheduledFuture<?> extractFuture(ScheduledJob job) {
            return job.future;
        }

        @NonNull
        public ScheduledFuture<?> getFuture() {
            return future;
        }

        @NonNull
        public EventQueryPeriod getPeriod() {
            return period;
        }
    }

    /**
     * Holds the list as given, not a copy; the next query result clears and refills this same list
     * before wrapping it in a new EventCache.
     */
    private static final class EventCache {
        private final List<PrivonorEvent> events;

        private final long timestampMillis;

        public EventCache(@NonNull List<PrivonorEvent> events, long timestampMillis) {
            this.events = events;
            this.timestampMillis = timestampMillis;
        }

        public List<PrivonorEvent> getEvents() {
            return events;
        }

        public long getTimestampMillis() {
            return timestampMillis;
        }
    }

    /**
     * Tracks a profile's remaining tick and time budgets. A limit of zero or below is off, and the
     * holder expires as soon as any enabled limit is used up.
     */
    private static final class QueryProfileHolder {
        @NonNull
        private final String id;

        @NonNull
        private final EventQueryProfile profile;

        private long numTicksLeft;

        private long timeLeftMillis;

        public QueryProfileHolder(@NonNull String id, @NonNull EventQueryProfile profile) {
            this.id = id;
            this.profile = profile;

            this.numTicksLeft = profile.getMaxTickCount();
            this.timeLeftMillis = profile.getTimeoutMillis();
        }

        public long getNumTicksLeft() {
            return numTicksLeft;
        }

        @NonNull
        public EventQueryProfile getProfile() {
            return profile;
        }

        public long getTimeLeftMillis() {
            return timeLeftMillis;
        }

        @NonNull
        public String getId() {
            return id;
        }

        public boolean isExpired() {
            return (
                    (profile.getMaxTickCount() > 0L && numTicksLeft <= 0L) ||
                            (profile.getTimeoutMillis() > 0L && timeLeftMillis <= 0L)
            );
        }

        /**
         * Example: with maxTickCount 2 and timeout 0, the first tick leaves one tick and returns
         * false, and the second leaves none and returns true. Time left is pinned at -1 once it
         * reaches zero, so later ticks leave it expired.
         */
        public boolean tick(long millis) {
            if (profile.getMaxTickCount() > 0 && numTicksLeft > 0L) {
                --numTicksLeft;
            }

            if (profile.getTimeoutMillis() > 0L && timeLeftMillis > 0L) {
                if ((timeLeftMillis -= millis) <= 0L) {
                    timeLeftMillis = -1;
                }
            }

            return isExpired();
        }
    }

    /**
     * Bundles a profile with the id under which applyQueryProfile stores it and purgeQueryProfile
     * removes it.
     */
    public static final class QueryProfileArgs {
        @NonNull
        private final String id;

        @NonNull
        private final EventQueryProfile profile;

        public QueryProfileArgs(@NonNull String id, @NonNull EventQueryProfile profile) {
            this.id = id;
            this.profile = profile;
        }

        @NonNull
        public String getId() {
            return id;
        }

        @NonNull
        public EventQueryProfile getProfile() {
            return profile;
        }
    }

    /**
     * CONSUME queues the event for consumeEvent and still offers it to later listeners; HANDLED
     * stops later listeners from seeing it without consuming it.
     */
    public enum ListenerResult {
        CONSUME,
        HANDLED,
    }

    /**
     * Called on the main thread for each newly seen event; an empty Optional lets the next
     * listener see the event.
     */
    public interface IListener {
        Optional<ListenerResult> onEvent(@NonNull PrivonorEvent event);
    }
}

/*
 * Assembles and dispatches one SDK network call. The constructor takes a request id from a shared,
 * rising counter. send() then fills DeviceInfo, PublisherInfo, AppDetails and RequestMeta builders
 * from the RequestContext held in params, and hands them to the subclass's buildRequest. It
 * serializes the result into a RequestTask aimed at endpoint() plus an appid query parameter, and
 * runs that task on the subclass's threadPool() with listener as callback. Subclasses choose the
 * body type, response parser, url and executor, and may extend buildCommonParams to add fields.
 */
package com.dalmeria.sdk.request;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalmeria.sdk.callback.Listener;
import com.dalmeria.sdk.callback.ListenerHolder;
import com.dalmeria.sdk.common.IdCounter;
import com.dalmeria.sdk.common.NetworkUtils;
import com.dalmeria.sdk.common.Params;
import com.dalmeria.sdk.config.PrivacyState;
import com.dalmeria.sdk.core.RequestContext;
import com.dalmeria.sdk.core.SessionInitTask;
import com.dalmeria.sdk.core.SessionRefreshTask;
import com.dalmeria.sdk.dispatch.ExecutorHolder;
import com.dalmeria.sdk.dispatch.RunnableTask;
import com.dalmeria.sdk.http.RequestTask;
import com.dalmeria.sdk.message.Response;
import com.dalmeria.sdk.message.ValueResolver;
import com.dalmeria.sdk.session.SessionInfo;
import com.dalmeria.sdk.session.SessionInfoBuilder;
import com.dalmeria.sdk.settings.AppDetails;
import com.dalmeria.sdk.settings.AppDetailsFactory;
import com.dalmeria.sdk.settings.DeviceInfo;
import com.dalmeria.sdk.settings.DeviceInfoProvider;
import com.dalmeria.sdk.settings.PublisherInfo;
import com.dalmeria.sdk.settings.PublisherInfoFactory;
import com.dalmeria.sdk.settings.RemoteConfig;
import com.dalmeria.sdk.settings.RequestMeta;
import com.dalmeria.sdk.settings.RequestMetaFactory;
import com.dalmeria.sdk.settings.TimeoutConfig;
import com.dalmeria.sdk.task.CoreTask;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.util.Constants;
import com.dalmeria.sdk.util.UserAgentProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** Base SDK request: builds the request body, sends it and parses the response. */
public abstract class BaseRequest extends CoreTask {

  /**
   * Used for the outgoing RequestTask and for the privacy flag checks; device and app values come
   * instead from the context held in params.
   */
  public final Context context;
  /**
   * Numeric app id written into RequestMeta; the query parameter and the signature use the string
   * appId of the RequestContext instead.
   */
  public final long appId;
  /**
   * Must be a RequestContext: send() and buildCommonParams cast it on their reads and would throw
   * ClassCastException otherwise.
   */
  public final Params params;
  /**
   * The value the shared counter held before this request advanced it; passed to the RequestTask.
   */
  public final long requestId;
  public final RequestExtras extras;
  /**
   * Wraps this request and is given to RunnableTask as the callback target of the sent
   * RequestTask.
   */
  public final RequestCallback listener = new RequestCallback(this);

  public BaseRequest(Context context, Params params, long appId, RequestExtras extras) {
    this.context = context;
    // Advances the shared counter to max(now, last + 1) and keeps the value it replaced.
    AtomicLong counter;
    long previous;
    long next;
    // compareAndSet repeats the whole step if another thread moved the counter in between, so each
    // successful swap starts from the value this thread read. Example: last 1000 and now 900 give
    // candidate 1001, which is at least 900, so the counter becomes 1001 and requestId is 1000;
    // with now 5000 the counter jumps to 5000. A candidate equal to Long.MAX_VALUE is refused and
    // the clock value is used.
    do {
      counter = IdCounter.lastValue;
      previous = counter.get();
      next = System.currentTimeMillis();
      long candidate = 1L + previous;
      if (candidate != Long.MAX_VALUE && candidate >= next) {
        next = candidate;
      }
    } while (!counter.compareAndSet(previous, next));
    // The id is the replaced value, not the newly stored one.
    requestId = previous;
    this.params = params;
    this.appId = appId;
    this.extras = extras;
  }

  /**
   * Runs on the caller's thread: it gathers every field synchronously and posts session tasks to
   * the main-thread handler, leaving only the network call to the executor.
   */
  public final void send() {

    // timeMillis is captured once and feeds both RequestMeta.timestamp and the signature, so the
    // two always agree.
    String endpoint = endpoint();
    long timeMillis = System.currentTimeMillis();
    DeviceInfo deviceInfo = DeviceInfoProvider.DEFAULT_INSTANCE.toBuilder();
    int constantsState = Constants.state;

    deviceInfo.os = "android";
    deviceInfo.onChanged();
    String osVersion = ((RequestContext) params).osVersion;
    String empty = "";
    // Here and below, each nullable string read from params is stored as "" when null.
    deviceInfo.osVersion = osVersion == null ? "" : osVersion;
    deviceInfo.onChanged();
    String manufacturer = ((RequestContext) params).manufacturer;
    deviceInfo.manufacturer = manufacturer == null ? "" : manufacturer;
    deviceInfo.onChanged();
    String model = ((RequestContext) params).model;
    deviceInfo.model = model == null ? "" : model;
    deviceInfo.onChanged();
    deviceInfo.screenWidth = ((RequestContext) params).screenWidth;
    deviceInfo.onChanged();
    deviceInfo.screenHeight = ((RequestContext) params).screenHeight;
    deviceInfo.onChanged();
    deviceInfo.screenDensity = ((RequestContext) params).screenDensity;
    deviceInfo.onChanged();
    String language = ((RequestContext) params).language;
    deviceInfo.language = language == null ? "" : language;
    deviceInfo.onChanged();

    // The post only queues the SessionInitTask, so the oaid read next comes from the session as it
    // stands at this moment.
    RequestContext initContext = (RequestContext) params;
    SessionInfo session = initContext.sessionInfo();
    SessionInitTask initTask = new SessionInitTask(initContext, session);
    // init() is called before handler is read, here and at each later post.
    MainThreadHolder.init();
    MainThreadHolder.handler.post(initTask);
    String oaid = session.oaid();
    deviceInfo.oaid = oaid == null ? "" : oaid;
    deviceInfo.onChanged();
    String deviceId = ((RequestContext) params).deviceId();
    deviceInfo.deviceId = deviceId == null ? "" : deviceId;
    deviceInfo.onChanged();
    // legacyId is always sent empty.
    deviceInfo.legacyId = "";
    deviceInfo.onChanged();

    RequestContext refreshContext = (RequestContext) params;
    SessionInfo refreshSession = refreshContext.sessionInfo();
    SessionRefreshTask refreshTask = new SessionRefreshTask(refreshContext, refreshSession);
    MainThreadHolder.init();
    MainThreadHolder.handler.post(refreshTask);
    String androidId;
    // When tracking is restricted the android id is sent empty; otherwise a null stored value is
    // replaced by "" in the session itself.
    if (refreshContext.isTrackingRestricted()) {
      androidId = "";
    } else {
      androidId = refreshSession.androidId;
      if (androidId == null) {
        androidId = "";
        refreshSession.androidId = androidId;
      }
    }
    deviceInfo.androidId = androidId == null ? "" : androidId;
    deviceInfo.onChanged();

    RequestContext uuidContext = (RequestContext) params;
    String uuid;
    // Restricted tracking sends an empty uuid and never creates one.
    if (uuidContext.isTrackingRestricted()) {
      uuid = "";
    } else {
      SessionInfo uuidSession = uuidContext.sessionInfo();
      uuid = uuidSession.uuid;
      if (uuid == null) {
        uuid = "";
        uuidSession.uuid = uuid;
      }
      // No stored id yet: generate one and persist it in the session.
      if (TextUtils.isEmpty(uuid)) {
        uuid = String.valueOf(UUID.randomUUID());
        // The session is rebuilt with the new uuid and handed to updateSessionInfo rather than
        // edited in place.
        SessionInfoBuilder sessionBuilder = uuidSession.toBuilder();
        sessionBuilder.uuid = uuid;
        sessionBuilder.onChanged();
        uuidContext.updateSessionInfo(sessionBuilder.build());
      }
    }
    deviceInfo.uuid = uuid == null ? "" : uuid;
    deviceInfo.onChanged();

    RequestContext limitContext = (RequestContext) params;
    // limitAdTracking is 1 when tracking is restricted or the session's value is exactly 1, and 0
    // for any other session value, such as 2 or -1.
    boolean restricted = limitContext.isTrackingRestricted();
    int timeoutMs = 0;
    int limitAdTracking;
    if (!restricted) {
      limitContext.deviceId();
      if (limitContext.sessionInfo().limitAdTracking != 1) {
        limitAdTracking = 0;
      } else {
        limitAdTracking = 1;
      }
    } else {
      limitAdTracking = 1;
    }
    deviceInfo.limitAdTracking = limitAdTracking;
    deviceInfo.onChanged();

    RequestContext restrictContext = (RequestContext) params;
    int idRestricted;
    // idRestricted follows the same rule: 1 when restricted or when the session holds 1, else 0;
    // in the unrestricted case a SessionRefreshTask is queued first.
    if (!restrictContext.isTrackingRestricted()) {
      SessionInfo restrictSession = restrictContext.sessionInfo();
      SessionRefreshTask restrictTask = new SessionRefreshTask(restrictContext, restrictSession);
      MainThreadHolder.init();
      MainThreadHolder.handler.post(restrictTask);
      if (!restrictContext.isTrackingRestricted()) {
        String pendingAndroidId = restrictSession.androidId;
        if (pendingAndroidId == null) {
          restrictSession.androidId = ((ValueResolver) (Object) pendingAndroidId).asString();
        }
      }
      if (restrictContext.sessionInfo().idRestricted != 1) {
        idRestricted = 0;
      } else {
        idRestricted = 1;
      }
    } else {
      idRestricted = 1;
    }
    deviceInfo.idRestricted = idRestricted;
    deviceInfo.onChanged();
    deviceInfo.networkType = ((RequestContext) params).networkType;
    deviceInfo.onChanged();
    deviceInfo.operatorType = ((RequestContext) params).operatorType;
    deviceInfo.onChanged();
    // Milliseconds since boot, including deep sleep, taken at build time.
    deviceInfo.elapsedRealtime = SystemClock.elapsedRealtime();
    deviceInfo.onChanged();

    Context appContext = ((RequestContext) params).context;
    TimeoutConfig timeout = null;
    ActivityManager.MemoryInfo memoryInfo;
    // Any failure here, including a null context or a missing service, leaves memoryInfo null and
    // reports 0 MB.
    try {
      ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
      memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
    } catch (Exception e) {
      memoryInfo = null;
    }
    // availMem is in bytes; shifting by 20 divides by 1,048,576, so 3,221,225,472 bytes becomes
    // 3072.
    deviceInfo.availableMemoryMb = memoryInfo == null ? 0L : memoryInfo.availMem >> 20;
    deviceInfo.onChanged();
    deviceInfo.timeZone = ((RequestContext) params).timeZone;
    deviceInfo.onChanged();
    String country = ((RequestContext) params).country;
    deviceInfo.country = country == null ? "" : country;
    deviceInfo.onChanged();
    String region = ((RequestContext) params).region;
    deviceInfo.region = region == null ? "" : region;
    deviceInfo.onChanged();

    Context privacyContext = context;
    AtomicBoolean privacyLoaded = PrivacyState.loaded;
    String advertisingId;
    // Withheld when any of the checked flags equals 2.
    if (NetworkUtils.flagAt(NetworkUtils.readFlags(privacyContext), 0) == 2
        || NetworkUtils.flagAt(NetworkUtils.readFlags(privacyContext), 2) == 2
        || NetworkUtils.globalFlag(privacyContext) == 2) {
      advertisingId = "";
    } else {
      // Otherwise the id cached in PrivacyState is used, with null sent as empty.
      advertisingId = PrivacyState.advertisingId;
    }
    deviceInfo.advertisingId = advertisingId == null ? "" : advertisingId;
    deviceInfo.onChanged();

    PublisherInfo publisherInfo = PublisherInfoFactory.DEFAULT_INSTANCE.toBuilder();
    String publisherAppId = ((RequestContext) params).appId;
    publisherInfo.appId = publisherAppId == null ? "" : publisherAppId;
    publisherInfo.onChanged();
    String appName = ((RequestContext) params).appName;
    publisherInfo.appName = appName == null ? "" : appName;
    publisherInfo.onChanged();
    String packageName = ((RequestContext) params).packageName;
    publisherInfo.packageName = packageName == null ? "" : packageName;
    publisherInfo.onChanged();
    publisherInfo.versionCode = ((RequestContext) params).versionCode;
    publisherInfo.onChanged();
    // The boolean is encoded as 1 or 0.
    publisherInfo.debuggable = ((RequestContext) params).debuggable ? 1 : 0;
    publisherInfo.onChanged();
    String versionName = ((RequestContext) params).versionName;
    publisherInfo.versionName = versionName == null ? "" : versionName;
    publisherInfo.onChanged();
    publisherInfo.installTime = ((RequestContext) params).installTime;
    publisherInfo.onChanged();

    // Goes through the overridable hook so subclasses such as EventRequest can add fields to the
    // common block.
    AppDetails commonParams = buildCommonParams();

    RequestMeta meta = RequestMetaFactory.DEFAULT_INSTANCE.toBuilder();
    meta.appId = this.appId;
    meta.onChanged();
    meta.sdkVersion = "1.5.0";
    meta.onChanged();
    meta.timestamp = timeMillis;
    meta.onChanged();
    // A null configId is replaced by "" and written back into the RemoteConfig object.
    RemoteConfig remoteConfig = ((RequestContext) params).remoteConfig();
    String configId = remoteConfig.configId;
    if (configId == null) {
      configId = "";
      remoteConfig.configId = configId;
    }
    meta.configId = configId == null ? "" : configId;
    meta.onChanged();

    // Signature: md5(appId + "android" + deviceId + timestamp) as lowercase hex.
    String signAppId = ((RequestContext) params).appId;
    String signDeviceId = ((RequestContext) params).deviceId();
    // String concatenation turns a null app id or device id into the text null rather than
    // failing.
    String signSource = signAppId + "android" + signDeviceId + timeMillis;
    byte[] digest = null;
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(signSource.getBytes("UTF-8"));
      digest = md5.digest();
    } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
      // The signature is left empty.
    }
    String sign;
    // Bytes are masked to 0-255 and padded to two hex digits: 0x0A gives 10, which is at most 15,
    // so "0" then "a" yields "0a", and a 16-byte MD5 digest becomes 32 characters. A missing or
    // empty digest leaves sign as "".
    if (digest != null && digest.length > 0) {
      StringBuilder hex = new StringBuilder();
      int length = digest.length;
      for (int index = 0; index < length; index++) {
        int value = digest[index] & 0xff;
        if (value <= 15) {
          hex.append(0);
        }
        hex.append(Integer.toHexString(value));
      }
      sign = hex.toString().toLowerCase();
    } else {
      sign = "";
    }
    meta.sign = sign == null ? "" : sign;
    meta.onChanged();
    // The flags checked for the advertising id, indices 0 and 2 plus the global value, are also
    // sent as they are.
    meta.firstFlag = NetworkUtils.flagAt(NetworkUtils.readFlags(((RequestContext) params).context), 0);
    meta.onChanged();
    meta.thirdFlag = NetworkUtils.flagAt(NetworkUtils.readFlags(((RequestContext) params).context), 2);
    meta.onChanged();
    meta.globalFlag = NetworkUtils.globalFlag(((RequestContext) params).context);
    meta.onChanged();
    // Reads the IAB TCF consent string from the app's default shared preferences file; a null
    // context or an absent key yields "".
    Context prefsContext = ((RequestContext) params).context;
    String tcString;
    if (prefsContext == null) {
      tcString = "";
    } else {
      tcString = prefsContext.getSharedPreferences(prefsContext.getPackageName() + "_preferences", 0)
          .getString("IABTCF_TCString", "");
    }
    meta.tcString = tcString != null ? tcString : empty;
    meta.onChanged();

    // The subclass turns the four builders into its own message, which is serialized to bytes
    // below.
    Response request = buildRequest(deviceInfo, publisherInfo, commonParams, meta);

    // appid is the string id from params, not the numeric appId field.
    Uri.Builder uriBuilder =
        Uri.parse(endpoint).buildUpon().appendQueryParameter("appid", ((RequestContext) params).appId);

    RequestTask requestTask =
        new RequestTask(context, uriBuilder.toString(), this.requestId, request.toByteArray());

    // The timeout comes from the live remote config. Without a timeout config, timeoutMs stays 0;
    // a timeout config that is present but null falls back to TimeoutConfig.DEFAULT_INSTANCE.
    RemoteConfig liveConfig = ((RequestContext) params).sdkHolder.configSource.remoteConfig();
    if (liveConfig.hasTimeoutConfig()) {
      timeout = liveConfig.timeoutConfig;
      if (timeout == null) {
        timeout = TimeoutConfig.DEFAULT_INSTANCE;
      }
    }
    if (timeout != null) {
      timeoutMs = timeout.timeoutMs;
    }

    // Zero or negative values become 30 seconds: with no timeout config timeoutMs is 0 and the
    // task gets 30000, while a configured 5000 is used unchanged.
    requestTask.timeoutMs = timeoutMs <= 0 ? (int) (30 * 1000L) : timeoutMs;

    ExecutorService service = threadPool();
    Listener callback = this.listener;
    // A null listener is replaced by Listener.NONE, so RunnableTask always gets a target.
    Listener target = callback == null ? Listener.NONE : callback;
    ExecutorHolder holder = ListenerHolder.executorHolder;
    RunnableTask task = new RunnableTask(holder, service, requestTask, target);
    try {
      service.execute(task);
    } catch (Throwable ignored) {
      // A rejected task is dropped.
    }
  }

  /**
   * Executor that runs the RequestTask; send() asks for it once per request.
   */
  public abstract ExecutorService threadPool();

  /**
   * Combines the prepared builders into the request message; send() serializes the returned
   * Response with toByteArray.
   */
  public abstract Response buildRequest(
      DeviceInfo deviceInfo,
      PublisherInfo publisherInfo,
      AppDetails commonParams,
      RequestMeta meta
  );

  /**
   * Decodes a response stream into the subclass's own response type.
   */
  public abstract Response parseResponse(InputStream source) throws IOException;

  public abstract BaseRequest self();

  /**
   * Gets the url of the request.
   *
   * @return a url of the request.
   */
  public abstract String endpoint();

  /**
   * Fills the shared app details block from params, mapping null strings to "" and adding the user
   * agent derived from the params context. EventRequest calls this and then adds a provider id.
   */
  public AppDetails buildCommonParams() {
    AppDetails appDetails = AppDetailsFactory.DEFAULT_INSTANCE.toBuilder();
    String mediaId = ((RequestContext) params).mediaId;
    int constantsState = Constants.state;
    appDetails.mediaId = mediaId == null ? "" : mediaId;
    appDetails.onChanged();
    String channel = ((RequestContext) params).channel;
    appDetails.channel = channel == null ? "" : channel;
    appDetails.onChanged();
    String subChannel = ((RequestContext) params).subChannel;
    appDetails.subChannel = subChannel == null ? "" : subChannel;
    appDetails.onChanged();
    String extra = ((RequestContext) params).extra;
    appDetails.extra = extra != null ? extra : "";
    appDetails.onChanged();
    appDetails.userAgent = UserAgentProvider.get(((RequestContext) params).context);
    appDetails.onChanged();
    return appDetails;
  }
}

/*
 * Builds and sends one protobuf report to a server. The constructor takes a request id from a
 * shared counter. sendReport then fills four builders: a device header, an app profile, app info
 * from buildAppInfo, and a record body with timestamps, a signature and consent values. It hands
 * them to the subclass's buildRequest and submits a ServiceRequestTask on the subclass's executor.
 * Subclasses supply the URL, the executor, message assembly and reply parsing, and replies come
 * back through callback, which calls parseResponse and the UploadListener. Identifier fields are
 * blanked when the config reports a restricted state or a consent status of 2.
 */
package com.dalmeria.sdk.report;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalmeria.sdk.common.ConsentUtils;
import com.dalmeria.sdk.common.IdGenerator;
import com.dalmeria.sdk.cutout.AdvertisingIdTask;
import com.dalmeria.sdk.cutout.AndroidIdTask;
import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.ad2.AppMetricaInitializer;
import com.dalmeria.sdk.http.HttpExecutor;
import com.dalmeria.sdk.http.ServiceRequestTask;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.transport.ExecutorHolder;
import com.dalmeria.sdk.transport.ResponseListener;
import com.dalmeria.sdk.proto.BodyBuilder;
import com.dalmeria.sdk.proto.Device2;
import com.dalmeria.sdk.proto.HeaderBuilder;
import com.dalmeria.sdk.proto.NetworkSettings;
import com.dalmeria.sdk.proto.Profile2;
import com.dalmeria.sdk.proto.ProfileBuilder2;
import com.dalmeria.sdk.proto.RecordMessage;
import com.dalmeria.sdk.proto.RemoteSettings;
import com.dalmeria.sdk.proto.SixTextMessage;
import com.dalmeria.sdk.proto.SixTextMessageBuilder;
import com.dalmeria.sdk.request.ServiceRequestSpec;
import com.dalmeria.sdk.store.IdentityRecord;
import com.dalmeria.sdk.store.IdentityRecordBuilder;
import com.dalmeria.sdk.task.BaseTask;
import com.dalmeria.sdk.util.ReportConstants;
import com.dalmeria.sdk.util.StorageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseRequest extends BaseTask {

    public final Context context;
    /**
     * Created per request with a back reference to this request, and passed to ServiceRequestTask
     * as the response listener in sendReport.
     */
    public final ReportCallback callback = new ReportCallback(this);
    /**
     * Passed to the listener in both onSuccess and onFailure, so results can be matched to the
     * request that produced them.
     */
    public final long requestId;
    public final ClientConfig config;
    /**
     * Sent as the body's startTime, while the moment sendReport runs becomes endTime.
     */
    public final long eventTimestamp;
    public final UploadListener listener;

    /**
     * Only stores its arguments and reserves an id; nothing is built or sent until sendReport is
     * called.
     */
    public BaseRequest(Context context, ClientConfig clientConfig, long eventTimestamp, UploadListener uploadListener) {
        this.context = context;
        AtomicLong generator;
        long seed;
        long newId;
        // Next id is max(now, last + 1); the id kept is the value replaced.
        do {
            generator = IdGenerator.lastId;
            seed = generator.get();
            newId = System.currentTimeMillis();
            long next = 1L + seed;
            // If seed + 1 would equal Long.MAX_VALUE, the clock value is used instead.
            if (next != Long.MAX_VALUE && next >= newId) {
                newId = next;
            }
        } while (!generator.compareAndSet(seed, newId));
        // Worked example: lastId 1000 and clock 990 gives next 1001, which is stored, and this
        // request gets 1000; with clock 5000 the counter becomes 5000 and this request still gets
        // 1000.
        requestId = seed;
        config = clientConfig;
        this.eventTimestamp = eventTimestamp;
        listener = uploadListener;
    }


    public abstract String getUrl();

    public abstract BaseRequest getSelf();

    public abstract ExecutorService getExecutor();

    /**
     * Called by ReportCallback.onResponse with the reply body; any throwable raised here is
     * reported to the listener as a failure.
     */
    public abstract BaseResponse parseResponse(InputStream response) throws IOException;

    /**
     * Null config strings become empty strings, so every text field is set; the sixth text comes
     * from StorageUtils for the config's context.
     */
    public SixTextMessageBuilder buildAppInfo() {
        SixTextMessageBuilder builder = SixTextMessage.DEFAULT_INSTANCE.f();
        String platformName = ((ClientConfig) config).platformName;
        int platformVersion = ReportConstants.PLATFORM_VERSION;
        SixTextMessageBuilder sixTextMessageBuilder = builder;
        sixTextMessageBuilder.secondText = platformName == null ? "" : platformName;
        sixTextMessageBuilder.o();
        String pkgName = ((ClientConfig) config).packageName;
        sixTextMessageBuilder.thirdText = pkgName == null ? "" : pkgName;
        sixTextMessageBuilder.o();
        String pkgVersionName = ((ClientConfig) config).versionName;
        sixTextMessageBuilder.fourthText = pkgVersionName == null ? "" : pkgVersionName;
        sixTextMessageBuilder.o();
        String pkgVersionCode = ((ClientConfig) config).versionCode;
        sixTextMessageBuilder.fifthText = pkgVersionCode == null ? "" : pkgVersionCode;
        sixTextMessageBuilder.o();
        sixTextMessageBuilder.sixthText = StorageUtils.getInternalStorage(((ClientConfig) config).context);
        sixTextMessageBuilder.o();
        return sixTextMessageBuilder;
    }

    public abstract c_2 buildRequest(HeaderBuilder headerBuilder, ProfileBuilder2 profileBuilder2, SixTextMessageBuilder sixTextMessageBuilder, BodyBuilder bodyBuilder);

    /**
     * Runs on the calling thread: all fields are gathered and the message is serialized here, and
     * only the network exchange is handed to the executor.
     */
    public final void sendReport() {
        long timestamp;
        String urlString = getUrl();
        // Captured once so that the body's endTime and the signed string below use the same value.
        timestamp = System.currentTimeMillis();
        HeaderBuilder headerBuilder = Device2.DEFAULT_INSTANCE.f();
        ClientConfig clientConfig = (ClientConfig) config;
        int platformVersion = ReportConstants.PLATFORM_VERSION;
        headerBuilder.platform = "android"; // platform
        headerBuilder.o();
        headerBuilder.osVersion = clientConfig.osVersion == null ? "" : clientConfig.osVersion;
        headerBuilder.o();
        headerBuilder.deviceBrand = clientConfig.deviceBrand == null ? "" : clientConfig.deviceBrand;
        headerBuilder.o();
        headerBuilder.deviceModel = clientConfig.deviceModel == null ? "" : clientConfig.deviceModel;
        headerBuilder.o();
        headerBuilder.screenWidth = clientConfig.screenWidth;
        headerBuilder.o();
        headerBuilder.screenHeight = clientConfig.screenHeight;
        headerBuilder.o();
        headerBuilder.screenDensity = clientConfig.screenDensity;
        headerBuilder.o();
        headerBuilder.language = clientConfig.language == null ? "" : clientConfig.language;
        headerBuilder.o();
        IdentityRecord identity = clientConfig.getIdentity();
        AdvertisingIdTask advertisingIdTask = new AdvertisingIdTask(clientConfig, identity);
        MainThreadHolder.init();
        // The task is only posted to the main-thread handler, so the id read on the next line is
        // whatever the identity record already holds, not necessarily this task's result.
        MainThreadHolder.handler.post(advertisingIdTask);
        String advertisingId = identity.getAdvertisingId();
        headerBuilder.advertisingId = advertisingId == null ? "" : advertisingId;
        headerBuilder.o();
        String deviceId = clientConfig.getDeviceId();
        headerBuilder.deviceId = deviceId == null ? "" : deviceId;
        headerBuilder.o();
        headerBuilder.reserved = "";
        headerBuilder.o();
        IdentityRecord androidIdRecord = clientConfig.getIdentity();
        AndroidIdTask androidIdTask = new AndroidIdTask(clientConfig, androidIdRecord);
        MainThreadHolder.init();
        MainThreadHolder.handler.post(androidIdTask);
        String androidId;
        // In the restricted state an empty id is sent; otherwise a null id is replaced by an empty
        // string, which is also written back to the record.
        if (clientConfig.isRestricted()) {
            androidId = "";
        } else {
            androidId = androidIdRecord.androidId;
            if (androidId == null) {
                androidId = "";
                androidIdRecord.androidId = androidId;
            }
        }
        headerBuilder.androidId = androidId == null ? "" : androidId;
        headerBuilder.o();
        String installId;
        if (clientConfig.isRestricted()) {
            installId = "";
        } else {
            IdentityRecord installRecord = clientConfig.getIdentity();
            installId = installRecord.installId;
            if (installId == null) {
                installId = "";
                installRecord.installId = installId;
            }
            // An install id is created only when none is stored: a random UUID is saved through
            // saveIdentity, so later reports reuse the same value.
            if (TextUtils.isEmpty(installId)) {
                installId = String.valueOf(UUID.randomUUID());
                IdentityRecordBuilder recordBuilder = installRecord.f();
                recordBuilder.installId = installId;
                recordBuilder.o();
                clientConfig.saveIdentity(recordBuilder.c());
            }
        }
        headerBuilder.installId = installId == null ? "" : installId;
        headerBuilder.o();
        int adTrackingLimited;
        // Restricted configs always report 1; otherwise 1 is sent only when the stored flag is
        // exactly 1, and any other value gives 0.
        if (!clientConfig.isRestricted()) {
            clientConfig.getDeviceId();
            if (clientConfig.getIdentity().adTrackingLimited != 1) {
                adTrackingLimited = 0;
            } else {
                adTrackingLimited = 1;
            }
        } else {
            adTrackingLimited = 1;
        }
        headerBuilder.adTrackingLimited = adTrackingLimited;
        headerBuilder.o();
        int androidIdLimited;
        // Follows the same rule as adTrackingLimited: 1 when restricted, otherwise 1 only if the
        // stored androidIdLimited equals 1.
        if (!clientConfig.isRestricted()) {
            IdentityRecord limitRecord = clientConfig.getIdentity();
            AndroidIdTask limitTask = new AndroidIdTask(clientConfig, limitRecord);
            MainThreadHolder.init();
            MainThreadHolder.handler.post(limitTask);
            if (!clientConfig.isRestricted()) {
                String pendingId = limitRecord.androidId;
                if (pendingId == null) {
                    limitRecord.androidId = "";
                }
            }
            if (clientConfig.getIdentity().androidIdLimited != 1) {
                androidIdLimited = 0;
            } else {
                androidIdLimited = 1;
            }
        } else {
            androidIdLimited = 1;
        }
        headerBuilder.androidIdLimited = androidIdLimited;
        headerBuilder.o();
        headerBuilder.networkType = clientConfig.networkType;
        headerBuilder.o();
        headerBuilder.carrier = clientConfig.carrier;
        headerBuilder.o();
        headerBuilder.elapsedRealtime = SystemClock.elapsedRealtime();
        headerBuilder.o();
        Context appContext = clientConfig.context;
        ActivityManager.MemoryInfo info;
        try {
            ActivityManager systemService = (ActivityManager) appContext.getSystemService("activity");
            info = new ActivityManager.MemoryInfo();
            systemService.getMemoryInfo(info);
        } catch (Exception e) {
            info = null;
        }
        // Shifting by 20 converts bytes to MiB, so 3,221,225,472 available bytes gives 3072; if
        // the memory query throws, 0 is sent.
        headerBuilder.availableMemoryMb = info == null ? 0L : info.availMem >> 20;
        headerBuilder.o();
        headerBuilder.totalMemory = clientConfig.totalMemory;
        headerBuilder.o();
        headerBuilder.userAgent = clientConfig.userAgent == null ? "" : clientConfig.userAgent;
        headerBuilder.o();
        headerBuilder.timezone = clientConfig.timezone == null ? "" : clientConfig.timezone;
        headerBuilder.o();
        Context requestContext = context;
        AtomicBoolean initialized = AppMetricaInitializer.initialized;
        String trackingId;
        // The tracking id is blanked when the status for index 0, the status for index 2 or the
        // global status equals 2; otherwise AppMetricaInitializer.deviceId is sent.
        if (ConsentUtils.getStatus(ConsentUtils.readConsent(requestContext), 0) == 2
                || ConsentUtils.getStatus(ConsentUtils.readConsent(requestContext), 2) == 2
                || ConsentUtils.getGlobalStatus(requestContext) == 2) {
            trackingId = "";
        } else {
            trackingId = AppMetricaInitializer.deviceId;
        }
        headerBuilder.trackingId = trackingId == null ? "" : trackingId;
        headerBuilder.o();
        ProfileBuilder2 profileBuilder;
        profileBuilder = Profile2.DEFAULT_INSTANCE.f();

        // Profile fields are filled by position: width carries userAge, height carries
        // childDirected as 1 or 0, and timestamp carries userGender.
        profileBuilder.name = clientConfig.appId == null ? "" : clientConfig.appId;
        profileBuilder.o();
        profileBuilder.source = clientConfig.userId == null ? "" : clientConfig.userId;
        profileBuilder.o();
        profileBuilder.target = clientConfig.channel == null ? "" : clientConfig.channel;
        profileBuilder.o();
        profileBuilder.width = clientConfig.userAge;
        profileBuilder.o();
        profileBuilder.height = clientConfig.childDirected ? 1 : 0;
        profileBuilder.o();
        profileBuilder.tag = clientConfig.userTags == null ? "" : clientConfig.userTags;
        profileBuilder.o();
        profileBuilder.timestamp = clientConfig.userGender;
        profileBuilder.o();
        SixTextMessageBuilder builder;
        builder = buildAppInfo();

        BodyBuilder bodyBuilder;
        bodyBuilder = RecordMessage.DEFAULT_INSTANCE.f();
        bodyBuilder.startTime = eventTimestamp;
        bodyBuilder.o();
        bodyBuilder.name = "1.5.0";
        bodyBuilder.o();
        bodyBuilder.endTime = timestamp;
        bodyBuilder.o();
        RemoteSettings settings = clientConfig.getSettings();
        // A null settings version is replaced by an empty string, which is also written back to
        // the settings object.
        String configVersion = settings.version;
        if (configVersion == null) {
            configVersion = "";
            settings.version = configVersion;
        }
        bodyBuilder.title = configVersion == null ? "" : configVersion;
        bodyBuilder.o();
        String appId = clientConfig.appId;
        String signDeviceId = clientConfig.getDeviceId();
        // Example: appId "a1", device id "d9" and timestamp 1700 give "a1androidd91700", which is
        // hashed with MD5 into 16 bytes.
        String s = appId + "android" + signDeviceId + timestamp; // appId + platform + device id + timestamp
        byte[] result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            result = digest.digest();
        } catch (UnsupportedEncodingException e3) {
        } catch (NoSuchAlgorithmException e1) {
        }
        String signature;
        // Each byte becomes two lowercase hex digits, giving 32 characters; if the digest could
        // not be produced, an empty signature is sent.
        if (result != null && result.length > 0) {
            StringBuilder hex = new StringBuilder();
            int length = result.length;
            for (int index = 0; index < length; index++) {
                int value = result[index] & 0xff;
                // Integer.toHexString drops leading zeros, so 0x0a would give "a"; the extra 0
                // keeps it as "0a".
                if (value <= 15) {
                    hex.append(0);
                }
                hex.append(Integer.toHexString(value));
            }
            signature = hex.toString().toLowerCase();
        } else {
            signature = "";
        }
        bodyBuilder.source = signature == null ? "" : signature;
        bodyBuilder.o();
        // The body's width, height and depth carry the same three consent statuses that decided
        // whether trackingId was blanked above.
        bodyBuilder.width = ConsentUtils.getStatus(ConsentUtils.readConsent(clientConfig.context), 0);
        bodyBuilder.o();
        bodyBuilder.height = ConsentUtils.getStatus(ConsentUtils.readConsent(clientConfig.context), 2);
        bodyBuilder.o();
        bodyBuilder.depth = ConsentUtils.getGlobalStatus(clientConfig.context);
        bodyBuilder.o();
        Context prefsContext = clientConfig.context;
        String tcString;
        if (prefsContext == null) {
            tcString = "";
        } else {
            // Reads the IAB TCF consent string from the app's default shared preferences file
            // (package name + "_preferences"); the result is empty when it is absent or there is
            // no context.
            tcString = prefsContext.getSharedPreferences(prefsContext.getPackageName() + "_preferences", 0).getString("IABTCF_TCString", "");
        }
        bodyBuilder.label = tcString != null ? tcString : "";
        bodyBuilder.o();

        // The subclass decides the outer message type and any extra fields; the four builders are
        // passed in filled but not yet built.
        c_2 request = buildRequest(headerBuilder, profileBuilder, builder, bodyBuilder);
        // The app id is added as a query parameter to whatever URL the subclass returned, with Uri
        // handling its encoding.
        urlString = Uri.parse(urlString).buildUpon().appendQueryParameter("appid", clientConfig.appId).toString();
        byte[] content = request.toByteArray();
        ServiceRequestSpec spec = new ServiceRequestSpec(context, urlString, requestId, content);
        RemoteSettings remoteSettings = clientConfig.settingsManager.repository.getSettings();
        NetworkSettings httpConf = null;
        if (remoteSettings.hasNetworkSettings()) {
            NetworkSettings httpConf1 = remoteSettings.networkSettings;
            if (httpConf1 == null) {
                httpConf1 = NetworkSettings.DEFAULT_INSTANCE;
            }
            httpConf = httpConf1;
        }
        // The timeout comes from the remote network settings when they are present; absent
        // settings, 0 or a negative value all fall back to 30,000 ms.
        spec.timeoutMs = httpConf != null ? httpConf.timeoutMs : 0;
        if (spec.timeoutMs <= 0) {
            spec.timeoutMs = (int) (30 * 1000L); // 30 seconds
        }

        ExecutorService executor = getExecutor();
        ResponseListener baseListener = callback;
        if (baseListener == null) {
            baseListener = ResponseListener.DEFAULT;
        }
        HttpExecutor scheduler = ExecutorHolder.executor;
        ServiceRequestTask task = new ServiceRequestTask(scheduler, executor, spec, baseListener);
        // If the executor rejects the task, the throwable is dropped and no listener callback
        // follows for this request.
        try {
            executor.execute(task);
        } catch (Throwable e2) {
        }
    }
}

package com.dalmeria.sdk.cutout;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.LoadStatus;
import com.dalmeria.sdk.proto.RemoteSettings;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.receiver.ConnectionReceiver;
import com.dalmeria.sdk.session.SessionInfo;
import com.dalmeria.sdk.store.IdentityRecord;
import com.dalmeria.sdk.util.ReportConstants;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The SDK's state for one app id: the application context and the app id that each request
 * carries, the device and app it describes, and the stored state (the session: the last config
 * the server sent; the device identity), kept in the app's preferences as Base64 text of the
 * messages.
 */
public final class ClientConfig {

    public final Context context;

    public final String appId;

    /** The report manager's view of this config. */
    public final CutoutHolderJ reportConfig;

    /** The request queue's view of this config. */
    public final CutoutHolderI requestSettings;

    /** The uploaders' and track sender's view of this config (AdGlobals holds it). */
    public final CutoutHolderK globalState;

    /** The resource cache's views of this config (its settings, its storage). */
    public final CutoutHolderH cacheSettings;
    public final CutoutHolderL cacheStorage;

    /** The device and app that each request describes, read once from the system. */
    public final String platformName = "android";
    public final String osVersion = Build.VERSION.RELEASE;
    public final String deviceBrand = Build.BRAND;
    public final String deviceModel = Build.MODEL;
    public final int screenWidth;
    public final int screenHeight;
    public final float screenDensity;
    public final String language = Locale.getDefault().getLanguage();
    public final String timezone = TimeZone.getDefault().getID();
    public final String userAgent = System.getProperty("http.agent");
    public final String carrier;
    public final long totalMemory;
    public final String packageName;
    public String versionName;
    public String versionCode;

    /** The network type (ConnectivityManager.TYPE_*) that the connection receiver saw last. */
    public int networkType = ConnectionReceiver.state;

    /** The user that the app describes; unset unless the app sets it. */
    public String userId;
    public String channel;
    public String userTags;
    public int userAge;
    public int userGender;
    public boolean childDirected;

    /** The remote settings' holder that the requests read (the config itself). */
    public final SettingsManager settingsManager = new SettingsManager(this);

    public final SharedPreferences store;

    public SessionInfo session;

    public IdentityRecord identity;

    public ClientConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.screenDensity = metrics.density;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.carrier = telephony == null ? "" : telephony.getNetworkOperatorName();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager activities = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activities != null) {
            activities.getMemoryInfo(memory);
        }
        this.totalMemory = memory.totalMem;
        this.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            this.versionName = info.versionName;
            this.versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            // An app without package info sends empty versions.
        }
        this.store = context.getSharedPreferences("dalmeria_sdk", Context.MODE_PRIVATE);
        this.reportConfig = new CutoutHolderJ(this);
        this.requestSettings = new CutoutHolderI(this);
        this.globalState = new CutoutHolderK(this);
        this.cacheSettings = new CutoutHolderH(this);
        this.cacheStorage = new CutoutHolderL(this);
    }

    public synchronized SessionInfo getSession() {
        if (session == null) {
            session = SessionInfo.DEFAULT_INSTANCE;
            String text = store.getString("session", null);
            if (text != null) {
                try {
                    session = SessionInfo.parseFrom(ReportConstants.toBytes(text));
                } catch (Exception e) {
                    // An unreadable session counts as none: the config is fetched again.
                }
            }
        }
        return session;
    }

    public synchronized void setSession(SessionInfo session) {
        this.session = session;
        store.edit().putString("session", ReportConstants.toText(session.toByteArray())).apply();
    }

    /** The last config result stored, or the default one (no config yet). */
    public ResultMessage getResult() {
        ResultMessage result = getSession().result;
        return result == null ? ResultMessage.defaultInstance : result;
    }

    /** The stored config itself (the result's detail). */
    public EventBatch getConfig() {
        ResultMessage result = getResult();
        return result.hasDetail() ? result.detail : EventBatch.DEFAULT_INSTANCE;
    }

    /** Whether a config was loaded: the stored result's code. */
    public LoadStatus getLoadStatus() {
        LoadStatus status = LoadStatus.forNumber(getResult().code);
        return status == null ? LoadStatus.UNRECOGNIZED : status;
    }

    public RemoteSettings getSettings() {
        RemoteSettings settings = getSession().settings;
        return settings == null ? RemoteSettings.DEFAULT_INSTANCE : settings;
    }

    public synchronized IdentityRecord getIdentity() {
        if (identity == null) {
            identity = new IdentityRecord();
            String text = store.getString("identity", null);
            if (text != null) {
                try {
                    identity = IdentityRecord.parseFrom(ReportConstants.toBytes(text));
                } catch (Exception e) {
                    // An unreadable identity is read again from the system.
                }
            }
        }
        return identity;
    }

    public synchronized void saveIdentity(c2_2 record) {
        identity = (IdentityRecord) record;
        // The id tasks change the stored record in place: its size is measured again.
        identity.memoizedSize = -1;
        store.edit().putString("identity", ReportConstants.toText(identity.toByteArray())).apply();
    }

    /** The id of this install that the requests carry and sign: made once, then stored. */
    public synchronized String getDeviceId() {
        IdentityRecord record = getIdentity();
        if (TextUtils.isEmpty(record.installId)) {
            record.installId = UUID.randomUUID().toString();
            saveIdentity(record);
        }
        return record.installId;
    }

    /** A child-directed app sends no device ids (see report.BaseRequest). */
    public boolean isRestricted() {
        return childDirected;
    }

}

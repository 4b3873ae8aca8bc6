package com.dalmeria.sdk.cutout;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalmeria.sdk.receiver.ConnectionReceiver;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The SDK's state for one app id: the application context and the app id that each request
 * carries.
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
        this.reportConfig = new CutoutHolderJ(this);
        this.requestSettings = new CutoutHolderI(this);
        this.globalState = new CutoutHolderK(this);
    }

}

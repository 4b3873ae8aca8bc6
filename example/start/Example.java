// The start's example: plays the part of the game's engine scripts, calling each plug-in's entry
// point the way the game does and printing what comes back.
package start;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.solrivia.standin.SolriviaServers;

import com.fenritro.anrwatchdog.ANRHandler;
import com.fenritro.crashHandler.CustomNativeCrashHandler;
import com.fenritro.fillwords.SafeAppQuit;
import com.fenritro.notifications.sowlocalnotifications.AlarmReceiver;
import com.fenritro.processexithandler.ProcessExitInfoHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Example {
    private Example() {}

    public static void run(Activity activity) {
        String logDir = new File(activity.getFilesDir(), "crash_logs").getPath();
        new File(logDir).mkdirs();

        CustomNativeCrashHandler.install(logDir, "crash.log", true);
        print("crash handler installed: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        ANRHandler.install(logDir, "anr.log", 5000, record -> print("ANR recorded: " + record), true);
        print("ANR watchdog installed (5000 ms)");
        ProcessExitInfoHandler.install(logDir, "exits.log");
        print("exit history read into " + logDir + "/exits.log");

        AlarmReceiver.startAlarm("daily", "{\"title\":\"Daily reward\",\"message\":\"Your chest is ready\","
                + "\"smallIconId\":\"ic_wss\",\"largeIconId\":\"ic_chest_gold\"}", 60, 1, "notification_base");
        AlarmReceiver.startAlarm("calendar", "{\"message\":\"The calendar resets soon\",\"smallIconId\":\"ic_wss\","
                + "\"dayTitle\":\"DAY\",\"dayNumber\":7,\"resetDateString\":\"2099-01-01 00:00:00\"}", 120, 2,
                "notification_calendar_reset");
        AlarmReceiver.startAlarm("help", "{\"title\":\"Need a hint?\",\"message\":\"Two words are left\","
                + "\"smallIconId\":\"ic_brain\",\"words\":[\"s*a\",\"f*sh\"]}", 180, 3, "notification_level_help");
        print("alarms scheduled: 1 (base), 2 (calendar reset), 3 (level help)");

        solrivia(activity);
    }

    /** The mediation SDK's part for the Solrivia adapter: create it by class name, initialise, load and show each format. */
    static void solrivia(Activity activity) {
        try {
            print("solrivia: stand-in servers at " + SolriviaServers.start());
            MaxAdapter adapter = (MaxAdapter) Class.forName("com.solrivia.ads.adapter.applovin.SolriviaMediationAdapter")
                    .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
            print("solrivia: adapter " + adapter.getAdapterVersion() + ", SDK " + adapter.getSdkVersion());
            adapter.initialize(null, activity, (status, message) -> print("solrivia: initialize -> " + status));
            MaxAdapterResponseParameters parameters = listener(MaxAdapterResponseParameters.class, null, null);
            List<String> calls = new ArrayList<>();
            ((MaxAdViewAdapter) adapter).loadAdViewAd(parameters, MaxAdFormat.BANNER, activity,
                    listener(MaxAdViewAdapterListener.class, "banner", calls));
            waitFor(calls, "onAdViewAdDisplayed");
            ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, activity,
                    listener(MaxInterstitialAdapterListener.class, "interstitial", calls));
            waitFor(calls, "onInterstitialAdLoaded");
            waitFor(calls, null); // loaded comes before the creative is ready
            ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, activity,
                    listener(MaxInterstitialAdapterListener.class, "interstitial", calls));
            waitFor(calls, "onInterstitialAdDisplayed");
            closeAd();
            waitFor(calls, "onInterstitialAdHidden");
            ((MaxRewardedAdapter) adapter).loadRewardedAd(parameters, activity,
                    listener(MaxRewardedAdapterListener.class, "rewarded", calls));
            waitFor(calls, "onRewardedAdLoaded");
            waitFor(calls, null);
            ((MaxRewardedAdapter) adapter).showRewardedAd(parameters, activity,
                    listener(MaxRewardedAdapterListener.class, "rewarded", calls));
            waitFor(calls, "onRewardedAdDisplayed");
            closeAd();
            waitFor(calls, "onUserRewarded");
            ((MaxNativeAdAdapter) adapter).loadNativeAd(parameters, activity,
                    listener(MaxNativeAdAdapterListener.class, "native", calls));
            waitFor(calls, "onNativeAdLoaded");
            FrameLayout container = new FrameLayout(activity);
            TextView title = new TextView(activity);
            title.setText(nativeAd.getTitle());
            container.addView(title);
            activity.addContentView(container, new FrameLayout.LayoutParams(320, 100));
            nativeAd.prepareForInteraction(Arrays.asList(title), container);
            print("solrivia native: \"" + nativeAd.getTitle() + "\" shown, " + nativeAd.getCallToAction());
            title.performClick();
            adapter.onDestroy();
        } catch (Exception e) {
            print("solrivia: " + e);
        }
    }

    /** A listener (or parameters) that prints each callback and notes its name; getters answer null. */
    static <T> T listener(Class<T> type, String format, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (format == null) return method.getReturnType() == long.class ? 0L : method.getReturnType() == boolean.class ? false : null;
            print("solrivia " + format + ": " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            if (args != null && args.length > 0 && args[0] instanceof MaxNativeAd) nativeAd = (MaxNativeAd) args[0];
            calls.add(method.getName());
            return null;
        }));
    }

    private static MaxNativeAd nativeAd;

    /** The user closes the full-screen ad on top (under Robolectric, the latest dialog). */
    static void closeAd() throws Exception {
        ((android.app.Dialog) Class.forName("org.robolectric.shadows.ShadowDialog").getMethod("getLatestDialog").invoke(null)).cancel();
    }

    /**
     * Lets the main thread run (under Robolectric, by idling its looper) until the callback came, 10 s at most;
     * with no callback, for half a second.
     */
    static void waitFor(List<String> calls, String callback) throws Exception {
        Class<?> looper = Class.forName("org.robolectric.shadows.ShadowLooper");
        for (int i = 0; i < (callback == null ? 25 : 500) && !calls.contains(callback); i++) {
            looper.getMethod("idleMainLooper").invoke(null);
            Thread.sleep(20);
        }
    }

    /** The game's quit button. */
    public static void quit(Activity activity) {
        AlarmReceiver.hideNotifications();
        ProcessExitInfoHandler.markExpectedQuit();
        SafeAppQuit.quit(activity);
        print("quit requested; finishing: " + activity.isFinishing());
    }

    static void print(String line) {
        System.out.println("[example] " + line);
    }
}

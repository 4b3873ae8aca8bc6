// The start's example: plays the part of the game's engine scripts, calling each plug-in's entry
// point the way the game does and printing what comes back.
package start;

import android.app.Activity;

import com.fenritro.anrwatchdog.ANRHandler;
import com.fenritro.crashHandler.CustomNativeCrashHandler;
import com.fenritro.fillwords.SafeAppQuit;
import com.fenritro.notifications.sowlocalnotifications.AlarmReceiver;
import com.fenritro.processexithandler.ProcessExitInfoHandler;

import ads.AdError2;
import ads.OperaAds;
import com.opera.ads.initialization.OnSdkInitCompleteListener;
import opera.server.OperaAdServer;
import setup.InitConfig;

import java.io.File;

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
        operaAds(activity);
    }

    /** The mediation SDK's part for OperaAds: the SDK's servers on loopback, then init as the adapter does. */
    static void operaAds(Activity activity) {
        print("OperaAds " + OperaAds.sdkVersion() + ", servers at " + OperaAdServer.start().getBaseUrl());
        boolean[] done = {false};
        OperaAds.initialize(activity, new InitConfig.Builder("pub1/ep2/app3").build(), new OnSdkInitCompleteListener() {
            @Override public void onSuccess() { done[0] = true; print("OperaAds init: onSuccess"); }
            @Override public void onError(AdError2 error) { done[0] = true; print("OperaAds init: onError " + error); }
        });
        runMainLooperUntil(() -> done[0], 10_000);
    }

    /** Lets the host (Robolectric here) run the main thread's queue until the condition holds. */
    static void runMainLooperUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        try {
            java.lang.reflect.Method idle = Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper");
            long end = System.currentTimeMillis() + timeoutMillis;
            while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
                idle.invoke(null);
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            print("main looper not driven: " + e);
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

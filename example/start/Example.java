// The start's example: plays the part of the game's engine scripts, calling each plug-in's entry
// point the way the game does and printing what comes back.
package start;

import android.app.Activity;
import android.view.View;

import com.dralanix.uniwebview.BringToFrontAction;
import com.dralanix.uniwebview.ClearBufferAction;
import com.dralanix.uniwebview.OpenLinksExternallyAction;
import com.dralanix.uniwebview.SetVisibleAction;
import com.dralanix.uniwebview.SetWideViewPortAction;
import com.dralanix.uniwebview.UniWebViewCore;

import com.fenritro.anrwatchdog.ANRHandler;
import com.fenritro.crashHandler.CustomNativeCrashHandler;
import com.fenritro.fillwords.SafeAppQuit;
import com.fenritro.notifications.sowlocalnotifications.AlarmReceiver;
import com.fenritro.processexithandler.ProcessExitInfoHandler;

import java.io.File;

public final class Example {
    private Example() {}

    public static void run(Activity activity) {
        String logDir = new File(activity.getFilesDir(), "crash_logs").getPath();
        new File(logDir).mkdirs();

        CustomNativeCrashHandler.install(logDir, "crash.log", true);
        print("crash handler installed: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        ANRHandler.install(logDir, "anr.log", 5000, record -> print("ANR recorded (" + record.length() + " chars)"));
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

        webView(activity);
    }

    /** The engine's web-view calls: open one for a named owner, load a page, run the actions, move it. */
    static void webView(Activity activity) {
        UniWebViewCore core = new UniWebViewCore(activity, "WebViewObject");
        core.updateFrame(0, 0, 480, 320);
        core.load("about:blank");
        print("web view opened for WebViewObject, loading: " + core.webView.getUrl());
        SetVisibleAction.INSTANCE.invoke(core);
        BringToFrontAction.INSTANCE.invoke(core);
        new SetWideViewPortAction(true).invoke(core);
        new OpenLinksExternallyAction(true).invoke(core);
        ClearBufferAction.INSTANCE.invoke(core);
        print("actions run: visible " + (core.contentView.getVisibility() == View.VISIBLE)
                + ", wide viewport " + core.webView.getSettings().getUseWideViewPort()
                + ", links external " + core.webView.opensLinksExternally());
        core.animateTo(40, 40, 520, 360, 250, "move-1");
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

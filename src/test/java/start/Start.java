package start;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: Robolectric plays Android. It reads the app's manifest, creates each content
 * provider that the manifest declares, launches the launcher activity (which runs the example),
 * then, as the system would, delivers the alarms that came due and shows what was posted.
 *
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        launch();
        settle();
    }

    /**
     * Lets the program's background work finish, as the system's main thread would: runs what it
     * posts to the main thread, and plays the system for the activities it starts, until nothing has
     * come for 3 s (60 s at most).
     */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3_000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || startActivities()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /**
     * Plays the system for the activities the program started since: its own are launched; an
     * outside one (a browser page) that one of them started for a result is left by the user, who
     * comes back to the activity with RESULT_CANCELED (Robolectric records each start for a result, the
     * activity's own launch too, which is no outside page). True if it did anything.
     */
    static boolean startActivities() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return intent != null;
        }
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("[start] started " + activity.getClass().getName());
        finishWebViewLoads(activity);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        if (forResult != null && forResult.intent != intent) {
            System.out.println("[start] the user leaves " + forResult.intent.getData());
            shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        }
        return true;
    }

    /** Starts the program and returns its launcher activity, resumed. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's ID, which every device has (Robolectric leaves it unset).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6c2a91d84b7e05");
        PackageManager pm = app.getPackageManager();
        ProviderInfo[] providers = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo provider : providers) {
                // As Android does for the app's own providers: created at process start, with the
                // Application as their context.
                ContentProvider instance = Class.forName(provider.name).asSubclass(ContentProvider.class)
                        .getDeclaredConstructor().newInstance();
                instance.attachInfo(app, provider);
                ShadowContentResolver.registerProviderInternal(provider.authority, instance);
                System.out.println("[start] provider " + provider.name);
            }
        }
        Intent launcher = pm.getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launcher);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] launching " + activityClass.getName());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(activityClass, launcher).setup(new Bundle());
        deliverAlarms(app);
        finishWebViewLoads(controller.get());
        return controller;
    }

    /**
     * Plays the web engine's part, which Robolectric's WebView lacks: each web view of the activity
     * that was asked to load a page reports the page started and finished; then the clock runs on
     * so that view animations end.
     */
    public static void finishWebViewLoads(Activity activity) {
        Deque<View> views = new ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                String url = shadowOf(webView).getLastLoadedUrl();
                if (url != null) {
                    WebViewClient client = shadowOf(webView).getWebViewClient();
                    client.onPageStarted(webView, url, null);
                    client.onPageFinished(webView, url);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Fires each scheduled alarm, as the system does when its time comes, and prints the notifications. */
    public static void deliverAlarms(Context context) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm;
        while ((alarm = alarms.peekNextScheduledAlarm()) != null) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("[start] notification on channel " + n.getChannelId()
                    + " with views " + (n.contentView == null ? null : context.getResources().getResourceEntryName(n.contentView.getLayoutId())));
        }
    }
}

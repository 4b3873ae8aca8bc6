// The start's example: plays the part of the game's engine scripts, calling each plug-in's entry
// point the way the game does and printing what comes back.
package start;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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
import com.privonor.android.mobile.BillingClient;
import com.privonor.android.mobile.BillingFlowParams;
import com.privonor.android.mobile.Config;
import com.privonor.android.mobile.LoginUuid;
import com.privonor.android.mobile.PositiveInteger;
import com.privonor.android.mobile.ProductDetails;
import com.privonor.android.mobile.ProjectId;
import com.privonor.android.mobile.QueryProductDetailsParams;
import com.privonor.android.mobile.QueryPurchasesParams;
import com.privonor.android.mobile.RetryPolicies;
import com.privonor.android.mobile.RetryProfile;

import org.json.JSONObject;

import privonor.standin.PrivonorServers;

import java.io.File;
import java.util.Collections;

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
        billing(activity);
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

    /**
     * The game's shop, opened once the game is up, off the main thread: the Privonor billing
     * client, whose servers are the stand-ins on loopback.
     */
    static void billing(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> new Thread(() -> shop(activity), "game-shop").start());
    }

    static void shop(Activity activity) {
        try {
            PrivonorServers.start().catalogue.put("gems_100", new JSONObject("{\"sku\":\"gems_100\",\"name\":\"100 gems\","
                    + "\"type\":\"virtual_good\",\"price\":{\"amount\":\"0.99\",\"amount_without_discount\":\"0.99\",\"currency\":\"USD\"}}"));
            // The game waits at most 3 x 0.5 s for the server to tell how a payment that the user left ended.
            Config config = new Config(Config.Common.getDefault().withRetryPolicies(RetryPolicies.getDefault()
                    .withPendingOrderStatusQueryRetryProfileOverride(RetryProfile.uniform(
                            PositiveInteger.create(3).getRightOrThrow(), PositiveInteger.create(500).getRightOrThrow()))),
                    Config.Integration.forPrivonor(Config.Integration.Privonor.Authentication.forAutoJWT(
                            ProjectId.parse(77640).getRightOrThrow(),
                            LoginUuid.parse("5b3e2a4c-0c6f-4a3e-9a51-1f2d3c4b5a69").getRightOrThrow())),
                    Config.Payments.getDefault(), Config.Analytics.getDefault());
            BillingClient[] client = new BillingClient[1];
            client[0] = BillingClient.newBuilder(activity).setConfig(config).setListener((result, purchases) -> {
                print("purchases updated: " + result + " " + purchases);
                client[0].queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                        .build(), (owned, list) -> print("purchases owned: " + owned + " " + list));
            }).build();
            print("billing client built, connection state " + client[0].getConnectionState());
            client[0].startConnection(setup -> {
                print("billing setup finished: " + setup + "; ready: " + client[0].isReady());
                client[0].queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId("gems_100")
                                .setProductType(BillingClient.ProductType.INAPP).build())).build(), (result, products) -> {
                    print("product details: " + result);
                    for (ProductDetails product : products != null ? products : Collections.<ProductDetails>emptyList()) {
                        print("  " + product.getProductId() + " '" + product.getName() + "' "
                                + product.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        print("billing flow launched: " + client[0].launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
                                        .newBuilder().setProductDetails(product).build())).build()));
                    }
                });
            });
        } catch (Exception e) {
            print("billing failed to start: " + e);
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

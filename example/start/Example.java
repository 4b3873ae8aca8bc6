// The start's example: plays the part of the game's engine scripts, calling each plug-in's entry
// point the way the game does and printing what comes back.
package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.datastore.preferences.core.PreferencesKt;

import ads.AdError2;
import ads.AdSize2;
import ads.OperaAds;
import ads.nativead.NativeAd2;
import ads.nativead.NativeAdLoader;
import braviria.standin.BraviriaApiServer;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxAppOpenAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.dalmeria.sdk.Consent;
import com.dalmeria.sdk.DalmeriaSDK;
import com.dralanix.uniwebview.BringToFrontAction;
import com.dralanix.uniwebview.ClearBufferAction;
import com.dralanix.uniwebview.OpenLinksExternallyAction;
import com.dralanix.uniwebview.SetVisibleAction;
import com.dralanix.uniwebview.SetWideViewPortAction;
import com.dralanix.uniwebview.UniWebViewCore;
import com.draratix.android.sdk.DraraTix;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.banner.DraraTixBannerView;
import com.draratix.android.sdk.core.DraraTixErrors;
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener;
import com.draratix.android.sdk.placement.Placement;
import com.fenritro.anrwatchdog.ANRHandler;
import com.fenritro.crashHandler.CustomNativeCrashHandler;
import com.fenritro.fillwords.SafeAppQuit;
import com.fenritro.notifications.sowlocalnotifications.AlarmReceiver;
import com.fenritro.processexithandler.ProcessExitInfoHandler;
import com.opera.ads.appopen.AppOpenAd;
import com.opera.ads.appopen.AppOpenAdLoadListener;
import com.opera.ads.banner.BannerAdListener;
import com.opera.ads.banner.BannerAdView;
import com.opera.ads.banner.BannerRequest;
import com.opera.ads.initialization.OnSdkInitCompleteListener;
import com.opera.ads.nativead.MediaView;
import com.opera.ads.nativead.NativeAdListener;
import com.privonor.android.mobile.BillingClient;
import com.privonor.android.mobile.BillingFlowParams;
import com.privonor.android.mobile.Config;
import com.privonor.android.mobile.ConsumeParams;
import com.privonor.android.mobile.IntegrationUtils;
import com.privonor.android.login.XLoginWidgetActivity;
import com.privonor.android.mobile.LoginPrivonorWidget;
import com.privonor.android.mobile.LoginUuid;
import com.privonor.android.mobile.OAuth2ClientId;
import com.privonor.android.mobile.PositiveInteger;
import com.privonor.android.mobile.ProductDetails;
import com.privonor.android.mobile.ProjectId;
import com.privonor.android.mobile.ProxyActivity;
import com.privonor.android.mobile.QueryProductDetailsParams;
import com.privonor.android.mobile.QueryPurchasesParams;
import com.privonor.android.mobile.RetryPolicies;
import com.privonor.android.mobile.RetryProfile;
import com.privonor.android.mobile.ValidateParams;
import com.privonor.android.mobile.WebShop;
import com.solrivia.mobile.SolriviaMobile;
import com.solrivia.standin.SolriviaServers;
import crackle.standin.CrackleServer;
import cracklertb.standin.CrackleRtbServer;
import dalmeria.standin.DalmeriaServer;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import marketplace.MarketplaceServer;
import mbridge.standin.MBridgeAdServer;
import opera.server.OperaAdServer;
import org.json.JSONObject;
import privonor.standin.PrivonorServers;
import setup.InitConfig;
import tech.jalvalor.core_sdk.BidLossReason;
import tech.jalvalor.core_sdk.CrackleSdk;
import tech.jalvalor.core_sdk.CrackleSettings;
import tech.jalvalor.core_sdk.ads.CrackleAdLoader;
import tech.jalvalor.core_sdk.ads.CrackleAdView;
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd;
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd;
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd;
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd;
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdView;
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder;
import tech.jalvalor.core_sdk.core.AdCacheManager;
import tech.jalvalor.core_sdk.core.AdConfigStore;
import tech.jalvalor.core_sdk.core.AdFormat2;
import tech.jalvalor.core_sdk.core.AdMetricsSnapshot;
import tech.jalvalor.core_sdk.core.CachedAd;
import tech.jalvalor.core_sdk.core.ConfigLoader;
import tech.jalvalor.core_sdk.listener.CrackleAdListener;
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener;
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener;
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener;
import tech.jalvalor.core_sdk.ssp.SSP;
import tech.jalvalor.cracklertbsdk.AdSize;
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk;
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView;
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd;
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo;
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbNative;
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd;
import tech.jalvalor.cracklertbsdk.ads.NativeClickHandler;
import tech.jalvalor.cracklertbsdk.data.AdDataNative;
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener;
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener;
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbNativeListener;
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener;
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo;
import tech.jalvalor.s10.ZZS10;
import tech.jalvalor.s13.ZZS13;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond two static fields. run drives every section on the one activity it is
 * given. Most sections block by pumping the main looper through runMainLooperUntil or waitFor.
 * They therefore expect to be called on the thread that owns that looper, with Robolectric on the
 * class path. Each helper reaches Robolectric only by reflection, so its absence shows up as
 * caught exceptions and printed failures rather than as a build error.
 */
public final class Example {
    /**
     * Only static members are used, so no instance is ever needed.
     */
    private Example() {}

    /**
     * Runs the sections strictly in this order. The crash, ANR and exit handlers are installed
     * before anything else, so everything after them runs with those handlers in place. quit comes
     * last because it finishes the activity the other sections build their views and ads on.
     */
    public static void run(Activity activity) {
        // The three handlers below share this one directory. It is created up front because each
        // of them is given only a file name inside it. mkdirs returning false for an existing
        // directory is harmless here, since its result is not read.
        String logDir = new File(activity.getFilesDir(), "crash_logs").getPath();
        new File(logDir).mkdirs();

        // Installed first so that any uncaught failure in the sections that follow goes through
        // it. The print reads back the class of the current default uncaught-exception handler, to
        // show which handler now holds that slot.
        CustomNativeCrashHandler.install(logDir, "crash.log", true);
        print("crash handler installed: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        // The 5000 passed here is the figure the next print reports in ms. The callback receives
        // the ANR record as text, and only its length is printed.
        ANRHandler.install(logDir, "anr.log", 5000, record -> print("ANR recorded (" + record.length() + " chars)"));
        print("ANR watchdog installed (5000 ms)");
        // Writes the process's exit history into exits.log in the same directory. quit later calls
        // markExpectedQuit on the same class, so that the deliberate quit at the end of the run is
        // recorded.
        ProcessExitInfoHandler.install(logDir, "exits.log");
        print("exit history read into " + logDir + "/exits.log");

        // Each alarm gets its own id (1, 2, 3, as the print below lists) and its own notification
        // template name. The JSON keys differ per template: the base one has title, message and
        // two icon ids, the calendar one adds day fields, and the help one adds a words array.
        AlarmReceiver.startAlarm("daily", "{\"title\":\"Daily reward\",\"message\":\"Your chest is ready\","
                + "\"smallIconId\":\"ic_wss\",\"largeIconId\":\"ic_chest_gold\"}", 60, 1, "notification_base");
        AlarmReceiver.startAlarm("calendar", "{\"message\":\"The calendar resets soon\",\"smallIconId\":\"ic_wss\","
                + "\"dayTitle\":\"DAY\",\"dayNumber\":7,\"resetDateString\":\"2099-01-01 00:00:00\"}", 120, 2,
                "notification_calendar_reset");
        AlarmReceiver.startAlarm("help", "{\"title\":\"Need a hint?\",\"message\":\"Two words are left\","
                + "\"smallIconId\":\"ic_brain\",\"words\":[\"s*a\",\"f*sh\"]}", 180, 3, "notification_level_help");
        print("alarms scheduled: 1 (base), 2 (calendar reset), 3 (level help)");

        // The billing section returns at once, because it only posts work to the main looper. That
        // work, which starts the shop thread, first runs when a later section pumps the looper.
        // From then on the shop runs alongside the sections that follow.
        webView(activity);
        billing(activity);
        solrivia(activity);
        crackleRtb(activity);
        draraTix(activity);
        braviria(activity);
        dalmeria(activity);
        crackle(activity);
        crackleMediation(activity);
        operaAds(activity);
        // Kept last. quit hides the notifications scheduled above and finishes the activity every
        // other section used.
        quit(activity); // the game's quit ends the run
    }

    /** The engine's web-view calls: open one for a named owner, load a page, run the actions, move it. */
    static void webView(Activity activity) {
        // The web view belongs to the owner named "WebViewObject". Its frame is set before the
        // load, so the page loads into a sized view.
        UniWebViewCore core = new UniWebViewCore(activity, "WebViewObject");
        core.updateFrame(0, 0, 480, 320);
        core.load("about:blank");
        // getUrl is read right after load, so the print shows what the view reports at that
        // moment.
        print("web view opened for WebViewObject, loading: " + core.webView.getUrl());
        // The singleton actions (INSTANCE) take no options. The flag-bearing ones are constructed
        // with true. Each acts on core when invoked.
        SetVisibleAction.INSTANCE.invoke(core);
        BringToFrontAction.INSTANCE.invoke(core);
        new SetWideViewPortAction(true).invoke(core);
        new OpenLinksExternallyAction(true).invoke(core);
        ClearBufferAction.INSTANCE.invoke(core);
        // Reads back three of the actions' effects: content visibility, the wide-viewport setting
        // and the external-links flag. ClearBufferAction has no read-back here.
        print("actions run: visible " + (core.contentView.getVisibility() == View.VISIBLE)
                + ", wide viewport " + core.webView.getSettings().getUseWideViewPort()
                + ", links external " + core.webView.opensLinksExternally());
        // Each of the four frame numbers is 40 above the ones passed to updateFrame. The last
        // argument names this move "move-1".
        core.animateTo(40, 40, 520, 360, 250, "move-1");
    }

    /**
     * The game's shop, opened once the game is up, off the main thread: the Privonor billing
     * client, whose servers are the stand-ins on loopback.
     */
    static void billing(Activity activity) {
        // The post defers the start until the main looper next runs. The new thread keeps the
        // server start and the shop's calls off the main thread, which the sections that follow
        // keep busy.
        new Handler(Looper.getMainLooper()).post(() -> new Thread(() -> shop(activity), "game-shop").start());
    }

    /**
     * Builds the store config, creates the billing client and chains every store call through its
     * callbacks. connection setup leads to the product query, the product to both billing flows,
     * and the second purchases update to the widget login. Any exception thrown before those
     * callbacks run is caught at the bottom and printed.
     */
    static void shop(Activity activity) {
        try {
            // The server starts before the client is built. The catalogue entry is keyed by the
            // same SKU, "gems_100", that the product query below asks for.
            PrivonorServers servers = PrivonorServers.start();
            servers.catalogue.put("gems_100", new JSONObject("{\"sku\":\"gems_100\",\"name\":\"100 gems\","
                    + "\"type\":\"virtual_good\",\"price\":{\"amount\":\"0.99\",\"amount_without_discount\":\"0.99\",\"currency\":\"USD\"}}"));
            // The game waits at most 3 x 0.5 s for the server to tell how a payment that the user left ended.
            Config config = new Config(Config.Common.getDefault().withRetryPolicies(RetryPolicies.getDefault()
                    .withPendingOrderStatusQueryRetryProfileOverride(RetryProfile.uniform(
                            PositiveInteger.create(3).getRightOrThrow(), PositiveInteger.create(500).getRightOrThrow()))),
                    Config.Integration.forPrivonor(Config.Integration.Privonor.Authentication.forAutoJWT(
                            ProjectId.parse(77640).getRightOrThrow(),
                            LoginUuid.parse("5b3e2a4c-0c6f-4a3e-9a51-1f2d3c4b5a69").getRightOrThrow()))
                            .withEvents(Config.Integration.Privonor.Events.newBuilder().withDefaultQueryPeriodMillis(1000L)
                                    .withEventListener(event -> { print("store event: " + event); return true; }).build()),
                    Config.Payments.getDefault(), Config.Analytics.getDefault());
            // The monitor must be in place before any launchBillingFlow, so that it sees each
            // ProxyActivity start. It stays registered for the rest of the run, so it also handles
            // the widget login's proxy start.
            launchProxyActivities(activity);
            // Both queries answer asynchronously and only print. Nothing else waits on them.
            IntegrationUtils.isSupportedAsync(activity, 0, (type, supported) -> print("integration " + type + " supported: " + supported));
            IntegrationUtils.queryGooglePlayCountryCodeAsync(activity, country -> print("Google Play country: "
                    + country.fold(error -> "unknown, " + error, code -> code)));
            // The one-element arrays let the lambdas below read the client and bump the counter.
            // client[0] is assigned after the listener lambda is created, but the lambda reads it
            // only when a purchases update arrives, after build() has returned.
            BillingClient[] client = new BillingClient[1];
            int[] updates = {0};
            // Each purchases update triggers a query of the owned INAPP purchases. The count of
            // those answers decides when the shop closes.
            client[0] = BillingClient.newBuilder(activity).setConfig(config).setListener((result, purchases) -> {
                print("purchases updated: " + result + " " + purchases);
                client[0].queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                        .build(), (owned, list) -> {
                    print("purchases owned: " + owned + " " + list);
                    // Each product launches two billing flows (the product flow and the token
                    // flow), and the user leaves each page. With the single catalogue product,
                    // that gives exactly two updates. The second one, and only that one, ends the
                    // connection and opens the login widget. A third answer would not repeat this,
                    // because the test is ==.
                    if (++updates[0] == 2) { // both payment pages left: the shop closes
                        client[0].endConnection();
                        print("billing connection ended, state " + client[0].getConnectionState());
                        widgetLogin(activity);
                    }
                });
            }).build();
            // Printed before startConnection, so it shows the state of a client that has not yet
            // connected.
            print("billing client built, connection state " + client[0].getConnectionState());
            // Every store call below sits inside this setup callback. So none runs before the
            // connection setup has finished.
            client[0].startConnection(setup -> {
                print("billing setup finished: " + setup + "; ready: " + client[0].isReady());
                client[0].getAuthenticationToken((result, token) -> print("authentication token: " + result + " " + token));
                // Asks for the single INAPP product "gems_100". Its answer drives the loop that
                // launches both billing flows.
                client[0].queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId("gems_100")
                                .setProductType(BillingClient.ProductType.INAPP).build())).build(), (result, products) -> {
                    print("product details: " + result);
                    // A null product list is treated as empty. In that case no flow is launched,
                    // no purchases update comes, and the login widget never opens.
                    for (ProductDetails product : products != null ? products : Collections.<ProductDetails>emptyList()) {
                        print("  " + product.getProductId() + " '" + product.getName() + "' "
                                + product.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        // The first flow is launched with the product's details. The ProxyActivity
                        // it starts is taken over by the monitor, which leaves the payment page
                        // with RESULT_CANCELED.
                        print("billing flow launched: " + client[0].launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams
                                        .newBuilder().setProductDetails(product).build())).build()));
                        // A payment token from the game's server, which had it from the store for the client's own
                        // user (the device's, which the login names by its ID), and the web shop.
                        PrivonorServers.Order order = servers.createOrder(product.getProductId(), "device:" + android.provider.Settings
                                .Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
                        // The second flow is launched with the order's access token in place of
                        // product details. The order was created on the local server for the
                        // device's ANDROID_ID user, so this flow also ends in a left payment page
                        // and a purchases update.
                        print("token billing flow launched: " + client[0].launchBillingFlow(activity, order.accessToken, null));
                        // The order's purchase token as the SDK makes one (Base64 of a JSON of the SKU, invoice and order
                        // IDs); the order is not paid, so the store has no purchase to validate or consume.
                        String purchaseToken = android.util.Base64.encodeToString(String.format("{\"sku\":\"%s\",\"iid\":%d,\"uid\":%d}",
                                order.sku, order.invoiceId, order.id).getBytes(), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
                        // Validate and consume get the same hand-built token. The print shows what
                        // the store answers for an order that was never paid.
                        client[0].validateAsync(ValidateParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                                (validated, token) -> print("validate unpaid order: " + validated));
                        client[0].consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                                (consumed, token) -> print("consume unpaid order: " + consumed));
                        // Checked on the connected client, right before the web shop flow.
                        print("subscriptions supported: " + client[0].isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS));
                        // Registered before the web shop launch, so that its VIEW intent for an
                        // https page has an activity to resolve to.
                        browser(activity);
                        // The web shop result is an either-like value. fold prints the error in
                        // the failure case and "opened" otherwise.
                        WebShop.launchBillingFlow(activity, "https://store.privonor.com/webshop", product.getProductId(),
                                "player-1", "wss://shop", opened -> print("web shop: " + opened.fold(error -> "failed, " + error, done -> "opened")));
                    }
                });
            });
        } catch (Exception e) {
            // Catches failures while setting up: the server start, JSON parsing, a getRightOrThrow
            // on an invalid id, or the monitor's reflection. Exceptions inside the later callbacks
            // run on other stacks and do not land here.
            print("billing failed to start: " + e);
        }
    }

    /**
     * Plays the system for the proxy activity that the billing flow starts, right when it starts it (as Android
     * would, on the main thread next): launched, it opens its payment page, which the user leaves (RESULT_CANCELED),
     * or the login widget, where the user signs in.
     */
    static void launchProxyActivities(Activity activity) throws ReflectiveOperationException {
        // InstrumentationRegistry is reached by reflection, and invoke(null) calls its static
        // getInstrumentation. The monitor has no filter, so onStartActivity sees every activity
        // start the app makes.
        android.app.Instrumentation instrumentation = (android.app.Instrumentation) Class
                .forName("androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null);
        instrumentation.addMonitor(new android.app.Instrumentation.ActivityMonitor() {
            @Override
            public android.app.Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Only explicit intents naming ProxyActivity are handled. getComponent is null for
                // implicit intents, which fall straight through to the return below.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ProxyActivity.class.getName())) {
                    // Takes the record of this start off the started-activity queue. Later readers
                    // of that queue, such as draraTixShow or the braviria drain loop, then do not
                    // get the proxy's intent.
                    nextStartedActivity(activity); // this start (the last one), which the system takes on here
                    // Posted rather than run inline, so that the proxy is built after the current
                    // startActivity call returns, on the main looper's next turn.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            // buildActivity followed by setup runs the proxy through create, start
                            // and resume. While doing so, the proxy starts its page activity for a
                            // result.
                            Object controller = Class.forName("org.robolectric.Robolectric")
                                    .getMethod("buildActivity", Class.class, Intent.class).invoke(null, ProxyActivity.class, intent);
                            controller = controller.getClass().getMethod("setup").invoke(controller);
                            Activity proxy = (Activity) controller.getClass().getMethod("get").invoke(controller);
                            Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", Activity.class).invoke(null, proxy);
                            // getNextStartedActivityForResult returns a record whose public field,
                            // intent, is the page the proxy asked for.
                            Object forResult = shadow.getClass().getMethod("getNextStartedActivityForResult").invoke(shadow);
                            Intent page = (Intent) forResult.getClass().getField("intent").get(forResult);
                            // The login widget gets its own sign-in path and returns early. Any
                            // other page is treated as a payment page.
                            if (page.getComponent() != null && page.getComponent().getClassName().equals(XLoginWidgetActivity.class.getName())) {
                                signInOnTheWidget(activity, page, shadow);
                                return;
                            }
                            // RESULT_CANCELED with no data reaches the proxy's onActivityResult as
                            // a page the user left. That is what produces the purchases update
                            // counted in shop.
                            print("the user leaves the payment page " + page.getData().getHost());
                            shadow.getClass().getMethod("receiveResult", Intent.class, int.class, Intent.class)
                                    .invoke(shadow, page, Activity.RESULT_CANCELED, null);
                        } catch (ReflectiveOperationException e) {
                            // Only reflective failures are caught and printed. Other runtime
                            // exceptions leave the posted task.
                            print("proxy activity failed: " + e);
                        }
                    });
                }
                // Returning null lets the start go ahead normally. The monitor only observes the
                // start; it does not replace it.
                return null;
            }
        });
    }

    /** The game signs the user in through the login widget, which opens even with a stored token (Interactive). */
    static void widgetLogin(Activity activity) {
        LoginPrivonorWidget.start(activity, new LoginPrivonorWidget.Args(LoginUuid.parse("5b3e2a4c-0c6f-4a3e-9a51-1f2d3c4b5a69")
                .getRightOrThrow(), OAuth2ClientId.parse(312).getRightOrThrow(), null, LoginPrivonorWidget.OpenMode.Interactive),
                result -> print("widget login: " + result.fold(error -> "failed, " + error,
                        info -> "signed in, refresh token " + info.getRefreshToken().isPresent())));
    }

    /**
     * Plays the login widget that the proxy activity opened: the user signs in on its page (Robolectric runs none), which
     * redirects to the app with a code (one that the login server reads as player-1's); the result goes to the proxy.
     */
    static void signInOnTheWidget(Activity activity, Intent page, Object proxyShadow) throws ReflectiveOperationException {
        // The widget activity is built from the exact intent the proxy started, so it sees the
        // same extras and URL.
        Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                .invoke(null, XLoginWidgetActivity.class, page);
        controller = controller.getClass().getMethod("setup").invoke(controller);
        Activity widget = (Activity) controller.getClass().getMethod("get").invoke(controller);
        // Takes the first child of the content frame as the widget's web view. The click
        // simulation below depends on that layout.
        WebView view = (WebView) ((ViewGroup) widget.findViewById(android.R.id.content)).getChildAt(0);
        print("the user signs in on the login widget " + page.getData().getHost());
        // A three-part dotted code. Its middle part is the URL-safe, unpadded, unwrapped Base64 of
        // the claim JSON on this line, and its last part is empty.
        String code = "e30." + android.util.Base64.encodeToString("{\"sub\":\"widget:player-1\"}".getBytes(),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP) + ".";
        // Calling the widget's WebViewClient with the redirect URL is what a real page navigation
        // would trigger. The scheme "app" and the host "xlogin.<package>" make it the app's own
        // redirect, carrying the code as a query parameter.
        view.getWebViewClient().shouldOverrideUrlLoading(view, "app://xlogin." + activity.getPackageName() + "?code=" + code);
        // The widget's own result code and result intent are handed to the proxy as its
        // onActivityResult, as the system does when the widget finishes.
        Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", Activity.class).invoke(null, widget);
        proxyShadow.getClass().getMethod("receiveResult", Intent.class, int.class, Intent.class).invoke(proxyShadow, page,
                shadow.getClass().getMethod("getResultCode").invoke(shadow), shadow.getClass().getMethod("getResultIntent").invoke(shadow));
    }

    /** The device's browser for web pages (under Robolectric, which has none, registered with its package manager). */
    static void browser(Activity activity) {
        try {
            // A component for a package that is not installed. addActivityIfNotPresent registers
            // it only once, even though both shop and operaAds call browser.
            ComponentName browser = new ComponentName("org.example.browser", "Browser");
            // VIEW with DEFAULT is what implicit startActivity resolution requires. BROWSABLE plus
            // the http and https schemes match the web links the sections open.
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme("https");
            filter.addDataScheme("http");
            Object pm = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", PackageManager.class)
                    .invoke(null, activity.getPackageManager());
            pm.getClass().getMethod("addActivityIfNotPresent", ComponentName.class).invoke(pm, browser);
            pm.getClass().getMethod("addIntentFilterForActivity", ComponentName.class, IntentFilter.class).invoke(pm, browser, filter);
        } catch (ReflectiveOperationException e) {
            // Without Robolectric the registration fails. The failure is printed, and the caller
            // goes on without a browser.
            print("no browser registered: " + e);
        }
    }

    /** The game's quit button. */
    public static void quit(Activity activity) {
        // Counted before hideNotifications, so the print reports how many notifications were
        // showing, not how many remain.
        int shown = activity.getSystemService(android.app.NotificationManager.class).getActiveNotifications().length;
        AlarmReceiver.hideNotifications();
        // Marked before SafeAppQuit.quit runs, so the expected-quit record is in place whatever
        // the quit then ends.
        ProcessExitInfoHandler.markExpectedQuit();
        SafeAppQuit.quit(activity);
        // Reads back three effects of the quit: the reason stored in the "expected_self_kill"
        // preferences, the window's FLAG_NOT_TOUCHABLE bit, and whether the activity is finishing.
        print("quit: " + shown + " notification(s) hidden, exit marked as expected ("
                + activity.getSharedPreferences("expected_self_kill", 0).getString("reason", null) + "), input blocked: "
                + ((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0)
                + ", finishing: " + activity.isFinishing());
    }

    static void print(String line) {
        // Every line of output carries the "[example]" prefix, so it can be told apart from the
        // SDKs' own logging.
        System.out.println("[example] " + line);
    }

    /** The mediation SDK's part for the Solrivia adapter: create it by class name, initialise, load and show each format. */
    static void solrivia(Activity activity) {
        try {
            // Whatever start returns is printed as the servers' address.
            print("solrivia: stand-in servers at " + SolriviaServers.start());
            // Created by class name through the AppLovinSdk constructor, as the mediation SDK
            // creates adapters. A missing class lands in the catch at the bottom.
            MaxAdapter adapter = (MaxAdapter) Class.forName("com.solrivia.ads.adapter.applovin.SolriviaMediationAdapter")
                    .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
            print("solrivia: adapter " + adapter.getAdapterVersion() + ", SDK " + adapter.getSdkVersion());
            // initialize gets null parameters. Only the status it reports is printed.
            adapter.initialize(null, activity, (status, message) -> print("solrivia: initialize -> " + status));
            // With a null format, the proxy only answers getters with defaults and records
            // nothing. So a null call list is fine here.
            MaxAdapterResponseParameters parameters = listener(MaxAdapterResponseParameters.class, null, null);
            List<String> calls = new ArrayList<>();
            // Three loads in a row. Each has its own call list and waits for its own
            // onAdViewAdLoaded. The listener stores each loaded View in bannerView, and each one
            // is added to the layout as the mediation SDK would add it.
            for (int refresh = 0; refresh < 3; refresh++) { // the banner refreshes; its shown logs fill a stat batch
                List<String> banner = new ArrayList<>();
                ((MaxAdViewAdapter) adapter).loadAdViewAd(parameters, MaxAdFormat.BANNER, activity,
                        listener(MaxAdViewAdapterListener.class, "banner", banner));
                waitFor(banner, "onAdViewAdLoaded");
                activity.addContentView(bannerView, new FrameLayout.LayoutParams(320, 50)); // placed in the layout, as the mediation SDK does
            }
            ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, activity,
                    listener(MaxInterstitialAdapterListener.class, "interstitial", calls));
            // Loaded arrives first. The following waitFor(calls, null) never finds null in the
            // list, so it simply pumps for about 0.5 s (25 rounds of 20 ms), giving the creative
            // time to become ready before the show.
            waitFor(calls, "onInterstitialAdLoaded");
            waitFor(calls, null); // loaded comes before the creative is ready
            ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, activity,
                    listener(MaxInterstitialAdapterListener.class, "interstitial", calls));
            // One list is shared by the interstitial, rewarded and native calls. A wait for a name
            // already present returns at once, so each wait here targets a name that has not
            // occurred yet.
            waitFor(calls, "onInterstitialAdDisplayed");
            // Cancelling the latest dialog plays the user closing the interstitial. The adapter
            // then reports it hidden.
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
            // The reward is waited for after the close, which is when the adapter reports
            // onUserRewarded.
            waitFor(calls, "onUserRewarded");
            ((MaxNativeAdAdapter) adapter).loadNativeAd(parameters, activity,
                    listener(MaxNativeAdAdapterListener.class, "native", calls));
            // The native listener stores the MaxNativeAd from its first argument in nativeAd. The
            // lines below read that field.
            waitFor(calls, "onNativeAdLoaded");
            // A frame with one title view stands in for the game's native layout. The title is the
            // only clickable view given to prepareForInteraction, so the performClick below counts
            // as a click on the ad.
            FrameLayout container = new FrameLayout(activity);
            TextView title = new TextView(activity);
            title.setText(nativeAd.getTitle());
            container.addView(title);
            activity.addContentView(container, new FrameLayout.LayoutParams(320, 100));
            nativeAd.prepareForInteraction(Arrays.asList(title), container);
            print("solrivia native: \"" + nativeAd.getTitle() + "\" shown, " + nativeAd.getCallToAction());
            title.performClick();
            // A game event with the single parameter level 3. It is sent while the SDK is still
            // up, before the destroys below.
            SolriviaMobile.INSTANCE.sendEvent("level_up", Collections.singletonMap("level", 3)); // the game's event
            // A 0.5 s pump, so that the click and the event reach the servers before their
            // requests are read.
            waitFor(calls, null);
            // The request list is copied before iterating, because the server may add to it while
            // the loop runs. Only paths matching the stat, logs, events or track patterns are
            // printed.
            for (String request : new ArrayList<>(SolriviaServers.getRequests())) {
                if (request.matches(".*(/sdk/v4/stat|/logs|/events|/track).*")) print("solrivia telemetry: " + request);
            }
            // The adapter is destroyed before the SDK. The print then shows isInitialized once the
            // SDK has been destroyed.
            adapter.onDestroy();
            SolriviaMobile.INSTANCE.onDestroy(); // the game quits the SDK
            print("solrivia: SDK destroyed; initialized " + SolriviaMobile.INSTANCE.isInitialized());
        } catch (Exception e) {
            print("solrivia: " + e);
        }
    }

    /** A listener (or parameters) that prints each callback and notes its name; getters answer null. */
    static <T> T listener(Class<T> type, String format, List<String> calls) {
        // One dynamic proxy serves as parameters or as a listener, depending on format. With a
        // null format it answers a long getter with 0L, a boolean with false and anything else
        // with null, and records nothing. Otherwise it prints and records each call and returns
        // null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (format == null) return method.getReturnType() == long.class ? 0L : method.getReturnType() == boolean.class ? false : null;
            print("solrivia " + format + ": " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            // Side channels for solrivia: the last native ad argument and the last View argument
            // are kept in the static fields below, for the caller to place on screen.
            if (args != null && args.length > 0 && args[0] instanceof MaxNativeAd) nativeAd = (MaxNativeAd) args[0];
            if (args != null && args.length > 0 && args[0] instanceof View) bannerView = (View) args[0];
            // Every call is recorded, so calls must not be null whenever format is not null.
            calls.add(method.getName());
            return null;
        }));
    }

    /**
     * Written by the listener proxy when onNativeAdLoaded arrives, and read by solrivia to bind
     * and click the ad. It holds the most recent native ad.
     */
    private static MaxNativeAd nativeAd;

    /**
     * Written by the listener proxy for each loaded banner. solrivia adds it to the layout after
     * each load.
     */
    private static View bannerView;

    /** The user closes the full-screen ad on top (under Robolectric, the latest dialog). */
    static void closeAd() throws Exception {
        ((android.app.Dialog) Class.forName("org.robolectric.shadows.ShadowDialog").getMethod("getLatestDialog").invoke(null)).cancel();
    }

    /**
     * Lets the main thread run (under Robolectric, by idling its looper) until the callback came, 10 s at most;

     * with no callback, for half a second.
     */
    static void waitFor(List<String> calls, String callback) throws Exception {
        // Bounded by a count of rounds, not by a clock. 500 rounds of about 20 ms gives roughly 10
        // s for a named callback, and 25 rounds gives roughly 0.5 s when callback is null. The
        // loop ends early once the list holds the callback.
        Class<?> looper = Class.forName("org.robolectric.shadows.ShadowLooper");
        for (int i = 0; i < (callback == null ? 25 : 500) && !calls.contains(callback); i++) {
            // Each round lets the main looper run the tasks due now, then sleeps, so that
            // background threads can post more work.
            looper.getMethod("idleMainLooper").invoke(null);
            Thread.sleep(20);
        }
    }

    /** The mediation SDK's part for OperaAds: the SDK's servers on loopback, then init as the adapter does. */
    static void operaAds(Activity activity) {
        // The server starts first, so that its base URL can be printed and used in the landing
        // link below.
        OperaAdServer server = OperaAdServer.start();
        print("OperaAds " + OperaAds.sdkVersion() + ", servers at " + server.getBaseUrl());
        // Set by either branch of the init listener. The wait ends on success or on error, after
        // 10 s at most.
        boolean[] done = {false};
        OperaAds.initialize(activity, new InitConfig.Builder("pub1/ep2/app3").build(), new OnSdkInitCompleteListener() {
            @Override public void onSuccess() { done[0] = true; print("OperaAds init: onSuccess"); }
            @Override public void onError(AdError2 error) { done[0] = true; print("OperaAds init: onError " + error); }
        });
        runMainLooperUntil(() -> done[0], 10_000);

        // A banner in the activity's layout, loaded from the stand-in server.
        List<String> calls = new ArrayList<>();
        // The placement and size are set, and the view is placed in the layout, before loadAd, as
        // a banner declared in the game's layout would be.
        BannerAdView banner = new BannerAdView(activity);
        banner.setPlacementId("banner-1");
        banner.setAdSize(AdSize2.BANNER);
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
        banner.loadAd(new BannerAdListener() {
            @Override public void onAdLoaded(BannerRequest request) { calls.add("loaded"); print("OperaAds banner: onAdLoaded " + banner.getPlacementId()); }
            @Override public void onAdFailed(AdError2 error) { calls.add("failed"); print("OperaAds banner: onAdFailed " + error); }
            @Override public void onAdImpression() { calls.add("impression"); print("OperaAds banner: onAdImpression"); }
            @Override public void onAdClicked() { print("OperaAds banner: onAdClicked"); }
        });
        // Waits for either outcome. onAdImpression is recorded too, but is not part of the stop
        // condition.
        runMainLooperUntil(() -> calls.contains("loaded") || calls.contains("failed"), 10_000);
        // A tap on it (its creative's mraid open, played: Robolectric runs no JavaScript) opens the landing page in the
        // browser, with the auction's macros filled in.
        browser(activity);
        // The creative is looked for as the first WebView in the banner's tree. If there is none,
        // the click is skipped.
        WebView bannerPage = webViewIn(banner);
        if (bannerPage != null) {
            // Uri.encode keeps the landing URL's own ?, & and = inside the url parameter of the
            // mraid link. The ${AUCTION_PRICE} macro is sent as written, for the SDK to fill in.
            bannerPage.getWebViewClient().shouldOverrideUrlLoading(bannerPage, "mraid://open?url="
                    + android.net.Uri.encode(server.getBaseUrl() + "/landing?crid=cr-banner-1-320x50&price=${AUCTION_PRICE}"));
            Intent[] opened = {null};
            // Each poll takes the next recorded start off the queue. The assignment inside the
            // lambda keeps the first non-null intent, which the print then reads.
            runMainLooperUntil(() -> (opened[0] = nextStartedActivity(activity)) != null, 5_000);
            print("OperaAds banner click opened " + (opened[0] == null ? null : opened[0].getDataString()));
        }

        // A native ad, its main image bound in a box of the layout.
        NativeAdLoader.load(activity, "native-1", new NativeAdListener() {
            // Builds a frame holding a MediaView, adds it to the content, and registers the frame
            // with a binder built around that MediaView. The impression callback then ends the
            // wait below.
            @Override public void onAdLoaded(NativeAd2 ad) {
                print("OperaAds native: onAdLoaded \"" + ad.getTitle() + "\", " + ad.getCallToAction() + ", rating " + ad.getStarRating());
                FrameLayout box = new FrameLayout(activity);
                MediaView media = new MediaView(activity);
                box.addView(media);
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(box);
                ad.registerView(box, new NativeAd2.ViewBinder.Builder(media).build());
            }
            @Override public void onAdFailed(AdError2 error) { calls.add("failed"); print("OperaAds native: onAdFailed " + error); }
            @Override public void onAdImpression() { calls.add("native impression"); print("OperaAds native: onAdImpression"); }
            @Override public void onAdClicked() { print("OperaAds native: onAdClicked"); }
        });
        // The calls list is shared with the banner. If the banner had failed, "failed" is already
        // present and this wait returns at once.
        runMainLooperUntil(() -> calls.contains("native impression") || calls.contains("failed"), 10_000);

        // An app-open ad, loaded (the interstitial below shows the same full-screen path).
        AppOpenAd.load(activity, "open-1", new AppOpenAdLoadListener() {
            // Only loaded. Nothing waits for this callback, so it may arrive while a later wait
            // pumps the looper.
            @Override public void onAdLoaded(Object ad) { print("OperaAds app open: onAdLoaded " + ad.getClass().getSimpleName()); }
            @Override public void onAdFailed(AdError2 error) { print("OperaAds app open: onAdFailed " + error); }
        });

        // The mediation SDK's part: the adapter created by class name, initialised, an MREC, a banner and a native ad
        // loaded through it, then a rewarded ad and an interstitial loaded and shown through it.
        try {
            // This adapter serves the MREC, the native, rewarded and interstitial ads. The banner
            // gets a second adapter of its own.
            MaxAdapter adapter = operaAdapter(activity);
            ((MaxAdViewAdapter) adapter).loadAdViewAd(operaParameters(MaxAdapterResponseParameters.class, "mrec-1"), MaxAdFormat.MREC,
                    activity, operaListener(MaxAdViewAdapterListener.class, calls));
            runMainLooperUntil(() -> calls.contains("onAdViewAdLoaded") || calls.contains("onAdViewAdLoadFailed"), 10_000);
            // The call count after the MREC. The banner's wait ends at the first callback after
            // it, whether that is loaded or failed.
            int mrec = calls.size(); // each ad view gets its own adapter, as the mediation SDK gives it
            ((MaxAdViewAdapter) operaAdapter(activity)).loadAdViewAd(operaParameters(MaxAdapterResponseParameters.class, "banner-2"), MaxAdFormat.BANNER,
                    activity, operaListener(MaxAdViewAdapterListener.class, calls));
            runMainLooperUntil(() -> calls.size() > mrec, 10_000);
            ((MaxNativeAdAdapter) adapter).loadNativeAd(operaParameters(MaxAdapterResponseParameters.class, "native-2"), activity,
                    operaListener(MaxNativeAdAdapterListener.class, calls));
            // The native goes through the first adapter, which also served the MREC.
            runMainLooperUntil(() -> calls.contains("onNativeAdLoaded") || calls.contains("onNativeAdLoadFailed"), 10_000);

            // The rewarded ad, shown before the interstitial so that its activity is the one started here; its page
            // grants the reward (Robolectric runs no JavaScript, so its mraid:// call is played).
            MaxRewardedAdapterListener rewarded = operaListener(MaxRewardedAdapterListener.class, calls);
            ((MaxRewardedAdapter) adapter).loadRewardedAd(operaParameters(MaxAdapterResponseParameters.class, "rewarded-1"), activity, rewarded);
            // runMainLooperUntil(() -> false, n) is a fixed pump. The condition never holds, so it
            // runs for n ms. Such pumps are used here to let a started activity be recorded and a
            // page settle.
            runMainLooperUntil(() -> calls.contains("onRewardedAdLoaded") || calls.contains("onRewardedAdLoadFailed"), 10_000);
            ((MaxRewardedAdapter) adapter).showRewardedAd(operaParameters(MaxAdapterResponseParameters.class, "rewarded-1"), activity, rewarded);
            runMainLooperUntil(() -> false, 100);
            // launchStarted builds the next recorded activity, which is the rewarded ad's only
            // because nothing else has started since the show.
            WebView webView = webViewIn(launchStarted(activity).getWindow().getDecorView());
            // Tells the ad's client that its page has loaded, since Robolectric loads nothing
            // itself.
            webView.getWebViewClient().onPageFinished(webView, webView.getUrl());
            runMainLooperUntil(() -> false, 500);
            // The mraid call that a real page would make to grant the reward. It is followed by a
            // pump, so the reward callback can arrive.
            webView.getWebViewClient().shouldOverrideUrlLoading(webView, "mraid://rewardGranted");
            runMainLooperUntil(() -> false, 500);

            // The interstitial: loaded, then shown in the SDK's own activity (its page loaded); the user presses back at
            // once (the ad stays), then again once its timeout (5 s) has passed, which closes it.
            MaxInterstitialAdapterListener interstitial = operaListener(MaxInterstitialAdapterListener.class, calls);
            ((MaxInterstitialAdapter) adapter).loadInterstitialAd(operaParameters(MaxAdapterResponseParameters.class, "inter-1"), activity, interstitial);
            runMainLooperUntil(() -> calls.contains("onInterstitialAdLoaded") || calls.contains("onInterstitialAdLoadFailed"), 10_000);
            ((MaxInterstitialAdapter) adapter).showInterstitialAd(operaParameters(MaxAdapterResponseParameters.class, "inter-1"), activity, interstitial);
            runMainLooperUntil(() -> false, 100);
            // Read from the application's record of starts. If the recorded start is missing or is
            // not the SDK's AdActivity, operaAds prints that and returns, and the interstitial
            // part is skipped.
            Intent shown = nextStartedActivity(activity);
            if (shown == null || !shown.getComponent().getClassName().equals(com.opera.ads.internal.fullscreenad.AdActivity.class.getName())) {
                print("OperaAds interstitial: no ad activity started");
                return;
            }
            Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                    .invoke(null, com.opera.ads.internal.fullscreenad.AdActivity.class, shown);
            // setup runs create, start and resume before get returns the activity, so its views
            // exist by the next line.
            Activity adActivity = (Activity) controller.getClass().getMethod("get").invoke(controller.getClass().getMethod("setup").invoke(controller));
            WebView page = webViewIn(adActivity.getWindow().getDecorView());
            // Marks the ad page as loaded, as the device would, before the back presses.
            page.getWebViewClient().onPageFinished(page, page.getUrl());
            // The first back press comes before any time has passed. The print shows whether that
            // closed the ad.
            adActivity.onBackPressed();
            print("OperaAds interstitial: back at once, finishing " + adActivity.isFinishing());
            // idleMainLooper with a duration advances Robolectric's clock by 5 s and runs what
            // falls due, without real waiting. The second back press is therefore past the ad's
            // timeout.
            Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper", long.class, java.util.concurrent.TimeUnit.class)
                    .invoke(null, 5L, java.util.concurrent.TimeUnit.SECONDS);
            adActivity.onBackPressed();
            print("OperaAds interstitial: back after 5 s, finishing " + adActivity.isFinishing());
            // Tears down in Android's order: pause, stop, destroy.
            for (String step : new String[]{"pause", "stop", "destroy"}) controller.getClass().getMethod(step).invoke(controller);
        } catch (Exception e) {
            print("OperaAds adapter: " + e);
        }
    }

    /** The OperaAds adapter, created by class name and initialised as the mediation SDK does for each ad. */
    static MaxAdapter operaAdapter(Activity activity) throws ReflectiveOperationException {
        // A new adapter on every call. Each one is initialised right away with the app id
        // parameters and no placement.
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.opera.ads.mediation.applovin.OperaMediationAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
        adapter.initialize(operaParameters(MaxAdapterInitializationParameters.class, null), activity,
                (status, message) -> print("OperaAds adapter " + adapter.getAdapterVersion() + ": initialize -> " + status));
        return adapter;
    }

    /** The mediation SDK's parameters for the OperaAds adapter: its app id, the placement, no consent signals. */
    static <T> T operaParameters(Class<T> type, String placement) {
        // Answers the three getters the adapter reads: the server bundle with app_id, an empty
        // custom bundle, and the given placement. Every other method gets null, which is how no
        // consent signal is passed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("getServerParameters") ? bundleOf("app_id", "pub1/ep2/app3")
                        : method.getName().equals("getCustomParameters") ? new android.os.Bundle()
                        : method.getName().equals("getThirdPartyAdPlacementId") ? placement : null));
    }

    /**
     * A Bundle with a single string entry. Some callers add further entries to the returned
     * bundle.
     */
    static android.os.Bundle bundleOf(String key, String value) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** A mediation listener that prints the OperaAds adapter's callbacks and notes their names. */
    static <T> T operaListener(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for methods without parameters. Only the first argument shapes the
            // suffix: a native ad's title, a reward's amount and label, or an adapter error.
            Object first = args == null ? null : args[0];
            print("OperaAds adapter: " + method.getName() + (first instanceof MaxNativeAd ? " \"" + ((MaxNativeAd) first).getTitle() + "\""
                    : first instanceof MaxReward ? " " + ((MaxReward) first).getAmount() + " " + ((MaxReward) first).getLabel()
                    : first instanceof MaxAdapterError ? " " + first : ""));
            // Every call's name is recorded in the caller's list. The operaAds waits count on that
            // list or search it by name.
            calls.add(method.getName());
            return null;
        }));
    }

    /** The first web view in the view tree. */
    static WebView webViewIn(View view) {
        // A depth-first, pre-order search that returns the first WebView in child order. A null or
        // non-group view without a WebView gives null.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Lets the host (Robolectric here) run the main thread's queue until the condition holds. */
    static void runMainLooperUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        // The reflective lookup is done once, before the loop. A failure here or during the loop
        // is printed, and the method returns as if it had timed out.
        try {
            java.lang.reflect.Method idle = Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper");
            // A wall-clock deadline. With 300 ms, for example, the loop makes about 15 rounds of
            // idling and sleeping 20 ms, fewer if the idles themselves take time.
            long end = System.currentTimeMillis() + timeoutMillis;
            // The condition is checked before each idle, so a condition that already holds returns
            // without running the looper at all.
            while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
                idle.invoke(null);
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            print("main looper not driven: " + e);
        }
    }

    /**
     * The CrackleSdk's start as the game calls it: initialize with a callback, printed once an SSP is ready; the
     * SDK reads its stored state, finds the SSP adapters in the build, and asks its servers (the stand-in on
     * loopback) for its in-house config.
     */
    static void crackle(Activity activity) {
        // Both servers start before the stored config is written and before initialize, which asks
        // them.
        print("crackle: SDK servers at " + CrackleServer.start() + ", MBridge ad server (SSP 12) at " + MBridgeAdServer.start());
        // The config the SDK keeps from its server (sealed under its hidden key, so the start keeps one): units of SSP 12
        StringBuilder units = new StringBuilder();
        // Builds one unit object per format. "App Open", for example, becomes {"a":"App
        // Open","b":"App Open","l":-1,"h":["12"],"t":1,"bm":"mb-App-Open","at":1000,"au":1}. Names
        // ending in "Banner" also get "k":-1, and only "Banner" itself gets the "q" list. The
        // first unit gets no leading comma, because units is still empty.
        for (String format : new String[]{"Interstitial", "Rewarded", "Rewarded Interstitial", "App Open", "Banner", "Rectangle Banner", "Native", "Rectangle Unified"}) {
            units.append(units.length() == 0 ? "" : ",").append("{\"a\":\"").append(format).append("\",\"b\":\"").append(format)
                    .append("\",\"l\":-1,\"h\":[\"12\"],\"t\":1,\"bm\":\"mb-").append(format.replace(' ', '-')).append("\",\"at\":1000,\"au\":1")
                    .append(format.endsWith("Banner") ? ",\"k\":-1" : "") // fixed-size banners (no adaptive width)
                    .append(format.equals("Banner") ? ",\"q\":[{\"a\":\"12\",\"e\":true}]}" : "}"); // the banner as MBridge's banner view, MREC and native as native ads
        }
        // Wraps the units list under "b", next to the list "d" naming SSP 12.
        String kept = "{\"d\":[\"12\"],\"b\":[" + units + "]}";
        try {
            // Blocks until the DataStore edit completes. The units are then stored under the SDK's
            // ad-units key before initialize reads its stored state. An interrupt here is rethrown
            // unchecked, and run does not catch it.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> PreferencesKt.edit(new ConfigLoader().dataStore(activity),
                    (prefs, c) -> { prefs.set(AdConfigStore.Companion.getAdUnitsKey(), kept); return Unit.INSTANCE; }, cont));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        boolean[] ready = {false};
        // The callback only sets the flag and prints the SSPs held in the cache manager's map.
        CrackleSdk.INSTANCE.initialize(activity, () -> {
            ready[0] = true;
            print("crackle: initialized, SSPs ready " + AdCacheManager.INSTANCE.getSspMap().keySet());
        });
        // Ends when the callback has run or the server has seen a config request, whichever comes
        // first, so the print can show both.
        runMainLooperUntil(() -> ready[0] || !CrackleServer.getConfigRequests().isEmpty(), 10_000);
        print("crackle: SSP adapters found " + AdCacheManager.INSTANCE.getAdUnitCache().keySet()
                + ", config requested " + CrackleServer.getConfigRequests() + ", callback run " + ready[0]);
        WebView adPage = new WebView(activity); // the game's web view that shows ad pages
        CrackleSdk.INSTANCE.initWebViewForAds(adPage);
        // The third setting is negated, so "true" in the print means that media may play without a
        // user gesture.
        print("crackle: web view for ads, JavaScript " + adPage.getSettings().getJavaScriptEnabled()
                + ", DOM storage " + adPage.getSettings().getDomStorageEnabled()
                + ", media without gesture " + !adPage.getSettings().getMediaPlaybackRequiresUserGesture());
        // Waits up to 5 s for the first uploaded error log. optString gives "" for a log without a
        // type.
        runMainLooperUntil(() -> !CrackleServer.getErrorLogs().isEmpty(), 5_000);
        List<String> reported = new ArrayList<>();
        for (JSONObject log : new ArrayList<>(CrackleServer.getErrorLogs())) reported.add(log.optString("type"));
        print("crackle: error logs uploaded " + reported); // ErrorLogger.reportError -> SaveAdFailLogsJob
        // Full-screen ads first, then SSP 10, the GAM adapters and SSP 13. crackleMediation runs
        // later from run, after other sections.
        crackleFullScreen(activity);
        crackleSsp10(activity); // SSP 10: the adapter's formats through the RTB client and the SDK's cache
        crackleAdapters(activity); // the GAM adapters (s3): rewarded ads through the SDK's cache
        crackleSsp13(activity); // SSP 13: script tags in web views, RTB markup in the CrackleRtb player
    }

    /**
     * The GAM adapters as CrackleSdk drives an SSP: created by class name (getInstance, else the constructor), init,
     * a rewarded ad loaded from the GAM stand-in into the SDK's cache, then shown from it; the user closes it.
     */
    static void crackleAdapters(Activity activity) {
        // Four adapter classes, each tried in its own try block. A failure of one, even a missing
        // class (an Error, caught as Throwable), does not stop the others.
        print("crackle adapters: GAM ad server at " + gma.standin.GmaAdServer.start());
        for (String name : new String[]{"tech.jalvalor.s3.ZZS20", "tech.jalvalor.s3.ZZS17", "tech.jalvalor.s3.ZZS3", "tech.jalvalor.s3.ZZS23"}) {
            try {
                Class<?> type = Class.forName(name);
                Object created;
                // A static getInstance is preferred. A class without one throws
                // NoSuchMethodException, and the no-argument constructor is used instead.
                try { created = type.getMethod("getInstance").invoke(null); } catch (ReflectiveOperationException e) { created = type.getDeclaredConstructor().newInstance(); }
                SSP ssp = (SSP) created;
                String tag = "crackle ssp " + ssp.getName();
                boolean[] ready = {false};
                // init's ready callback ends the wait below, after 10 s at most.
                ssp.init(activity, "", name, 0, "crackle-pub-1", () -> { ready[0] = true; return Unit.INSTANCE; });
                runMainLooperUntil(() -> ready[0], 10_000);
                // Every listener call is printed with its arguments and answered with null.
                CrackleNewAdListener listener = (CrackleNewAdListener) Proxy.newProxyInstance(Example.class.getClassLoader(),
                        new Class<?>[]{CrackleNewAdListener.class}, (proxy, method, args) -> {
                            print(tag + " rewarded: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                            return null;
                        });
                // The load does not hand the ad back. It puts the ad in the SDK's cache, which is
                // why the next step waits on the cache.
                ssp.loadRewardedAd(activity, "/crackle/rewarded", listener, () -> Unit.INSTANCE, v -> Unit.INSTANCE, 1.5, Unit.INSTANCE,
                        Map.of(), 5000, 0, new Bundle(), 30, 0, "slot-1", false, false);
                // Waits for any cached ad carrying this SSP's name. If none arrives within 10 s,
                // the get on the next line throws, and the catch below reports this class as
                // failed.
                runMainLooperUntil(() -> AdCacheManager.INSTANCE.getCachedAds().stream().anyMatch(c -> c.getSspName().equals(ssp.getName())), 10_000);
                CachedAd cached = AdCacheManager.INSTANCE.getCachedAds().stream().filter(c -> c.getSspName().equals(ssp.getName())).findFirst().get();
                print(tag + ": cached " + cached.getAdFormat().getFormatName() + " at " + cached.getAd().getECpm());
                // Shown from the cached ad object, as the SDK shows from its cache. The revenue
                // callback prints the value it gets.
                ssp.showRewardedAd(activity, cached.getAdObject(), null, listener, reward -> print(tag + ": rewarded " + reward),
                        () -> Unit.INSTANCE, v -> { print(tag + ": revenue " + v); return Unit.INSTANCE; }, 0);
                // A 300 ms pump lets the show's activity start be recorded. That intent is then
                // built, and the user's close is played with finish.
                runMainLooperUntil(() -> false, 300);
                Intent intent = nextStartedActivity(activity);
                Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                        .invoke(null, Class.forName(intent.getComponent().getClassName()), intent);
                Activity shown = (Activity) controller.getClass().getMethod("get").invoke(controller.getClass().getMethod("setup").invoke(controller));
                shown.finish(); // the user closes the ad
                // Torn down in Android's order after the finish.
                for (String step : new String[]{"pause", "stop", "destroy"}) controller.getClass().getMethod(step).invoke(controller);
            } catch (Throwable t) {
                print("crackle adapter " + name + ": failed " + t);
            }
        }
    }

    /**
     * SSP 13 (s13/ZZS13) as CrackleSdk drives an adapter it has taken: init, then each format loaded from its unit's
     * payload (the in-app bid's list: trackers, click-through, type, base URL, the page's expected content) into the
     * SDK's cache and shown from it: a script tag in a web view as a banner (seen, tapped) and as the four full-screen
     * formats (in the SDK's full-screen activity, closed once its countdown ends), RTB markup (VAST) in the CrackleRtb
     * player as an MREC, an interstitial and a rewarded video. Robolectric runs no script and sizes no web view: the
     * example answers the adapter's content check as the page would (with the document's source) and gives the banner's
     * web view its on-screen rect.
     */
    static void crackleSsp13(Activity activity) {
        try {
            // Both parts of this section, the script-tag ads and the RTB ads, go through this one
            // adapter instance.
            ZZS13 ssp = ZZS13.Companion.getInstance();
            boolean[] ready = {false};
            // Printed right after init, without a wait, so the print shows whether init called
            // back before returning.
            ssp.init(activity, "", "tech.jalvalor.s13.ZZS13", 0, "crackle-pub-1", () -> { ready[0] = true; return Unit.INSTANCE; });
            print("crackle ssp 13: init done " + ready[0]);
            // The tag writes a div with id "crackle-13" and the text "Play now". The last payload
            // entry names that same id and text, joined by "~~~", as the page's expected content.
            // Entry 3, "1", marks a script tag; the RTB loads below use "2".
            String tag = "<script>document.write('<div id=\"crackle-13\">Play now</div>')</script>";
            List<String> scriptPayload = List.of("", "", "https://advertiser.example/landing", "1", "https://ads.example/", "crackle-13~~~Play now");
            kotlin.jvm.functions.Function1<Double, Unit> revenue = v -> { print("crackle ssp 13: revenue " + v); return Unit.INSTANCE; };
            Function0<Unit> impression = () -> { print("crackle ssp 13: impression"); return Unit.INSTANCE; };
            ssp.loadBannerAd(activity, tag, List.of(new AdFormat2.B("")), printing(CrackleNewAdViewAdListener.class, "crackle ssp 13 B"),
                    impression, revenue, 1500.0, scriptPayload, Map.of(), 0, 0, new Bundle(), 30, 10_000, false, "slot-13", "", false, false);
            // Called right after the load, while the adapter's content check still sits in the
            // main thread's queue holding its web view.
            answerPageCheck();
            runMainLooperUntil(() -> cachedBySsp13(new AdFormat2.B("")) != null, 10_000);
            // The cached object is a list whose first element is the banner's view group.
            // takeFromCache13 removes the entry, as the SDK does when it shows an ad.
            android.view.ViewGroup banner = (android.view.ViewGroup) ((List<?>) takeFromCache13(new AdFormat2.B("")).getAdObject()).get(0);
            activity.addContentView(banner, new android.view.ViewGroup.LayoutParams(-2, -2));
            runMainLooperUntil(() -> false, 100);
            // Robolectric gives views no on-screen size, so the banner's first child, its web
            // view, is given a 320x50 visible rect before the pre-draw pass that checks whether it
            // is seen.
            Object shadowPage = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", View.class).invoke(null, banner.getChildAt(0));
            shadowPage.getClass().getMethod("setGlobalVisibleRect", android.graphics.Rect.class).invoke(shadowPage, new android.graphics.Rect(0, 0, 320, 50));
            banner.getViewTreeObserver().dispatchOnPreDraw(); // seen
            // The tap is expected to start an activity for the click-through. If none starts,
            // getData fails on null, and the catch ends this section.
            banner.performClick();
            print("crackle ssp 13 B: shown as " + banner.getChildAt(0).getClass().getSimpleName() + ", click-through opened "
                    + nextStartedActivity(activity).getData());
            // Destroyed through the adapter, then given a pump, and only then removed from its
            // parent.
            ssp.destroyBannerAd(banner);
            runMainLooperUntil(() -> false, 100);
            ((android.view.ViewGroup) banner.getParent()).removeView(banner);

            // The VAST markup for the MREC comes from the RTB server's /vast/mrec-13 path and is
            // passed to the adapter as its payload.
            String vast = readUrl(CrackleRtbServer.start() + "/vast/mrec-13");
            // The bid list carries only the type, "2" for RTB markup. No trackers or content check
            // are given, so no page check is answered for this load.
            ssp.loadBannerAd(activity, vast, List.of(AdFormat2.RB.INSTANCE), printing(CrackleNewAdViewAdListener.class, "crackle ssp 13 RB"),
                    impression, revenue, 1500.0, List.of("", "", "", "2", "", ""), Map.of(), 0, 0, new Bundle(), 30, 10_000, false, "slot-13", "", false, false);
            runMainLooperUntil(() -> cachedBySsp13(AdFormat2.RB.INSTANCE) != null, 10_000);
            CrackleRtbMrecVideo mrec = (CrackleRtbMrecVideo) ((List<?>) takeFromCache13(AdFormat2.RB.INSTANCE).getAdObject()).get(0);
            activity.addContentView(mrec, new android.view.ViewGroup.LayoutParams(-2, -2));
            // Each round dispatches a pre-draw, since the MREC's page loads on a drawn frame. The
            // wait ends once isPageLoaded is true.
            runMainLooperUntil(() -> { mrec.getViewTreeObserver().dispatchOnPreDraw(); return mrec.isPageLoaded().get(); }, 10_000);
            // The player's progress is reported by hand: impression, start with a duration of
            // 15.0, then completion.
            mrec.trackImpression();
            mrec.trackStart(15.0);
            mrec.trackCompleteVideo();
            print("crackle ssp 13 RB: shown as " + mrec.getClass().getSimpleName() + ", played to the end " + mrec.isCompleted().get());
            ssp.destroyBannerAd(mrec);
            runMainLooperUntil(() -> false, 100);
            ((android.view.ViewGroup) mrec.getParent()).removeView(mrec);

            // Two payload types and four formats, with two combinations skipped. That makes six
            // shows: all four formats as script tags ("1"), and the interstitial and rewarded as
            // RTB ("2").
            for (String type : new String[]{"1", "2"}) {
                for (AdFormat2 format : List.of(AdFormat2.I.INSTANCE, AdFormat2.R.INSTANCE, AdFormat2.RI.INSTANCE, AdFormat2.AO.INSTANCE)) {
                    if (type.equals("2") && (format == AdFormat2.RI.INSTANCE || format == AdFormat2.AO.INSTANCE)) continue; // RTB serves these two only
                    String name = format.getFormatName() + (type.equals("1") ? " (script tag)" : " (RTB)");
                    CrackleNewAdListener listener = printing(CrackleNewAdListener.class, "crackle ssp 13 " + name);
                    CrackleUserRewardListener reward = r -> print("crackle ssp 13 " + name + ": reward " + r);
                    // Script tags reuse the banner's tag. RTB formats fetch their VAST markup from
                    // /vast/<format name>-13.
                    String payload = type.equals("1") ? tag : readUrl(CrackleRtbServer.start() + "/vast/" + format.getFormatName() + "-13");
                    List<String> bid = List.of("", "", "", type, "https://ads.example/", "crackle-13~~~Play now");
                    if (format == AdFormat2.I.INSTANCE) ssp.loadInterstitialAd(activity, payload, listener, impression, revenue, 1500.0, bid, Map.of(), 0, 0, new Bundle(), 30, 10_000, "slot-13", false, false);
                    else if (format == AdFormat2.R.INSTANCE) ssp.loadRewardedAd(activity, payload, listener, impression, revenue, 1500.0, bid, Map.of(), 0, 0, new Bundle(), 30, 10_000, "slot-13", false, false);
                    else if (format == AdFormat2.RI.INSTANCE) ssp.loadRewardedInterstitialAd(activity, payload, listener, impression, revenue, 1500.0, bid, Map.of(), 0, 0, new Bundle(), 30, 10_000, "slot-13", false, false);
                    else ssp.loadAppOpenAd(activity, payload, listener, impression, revenue, 1500.0, bid, Map.of(), 0, 0, new Bundle(), 30, 10_000, "slot-13", false, false);
                    // Only script tags go through the content check, so only they need its answer.
                    if (type.equals("1")) answerPageCheck();
                    runMainLooperUntil(() -> cachedBySsp13(format) != null, 10_000);
                    // A fixed 1 s after the ad is cached, for the RTB video and its end card to be
                    // cached too.
                    runMainLooperUntil(() -> false, 1000); // an RTB video and its end card are cached meanwhile
                    Object ad = takeFromCache13(format).getAdObject();
                    if (format == AdFormat2.I.INSTANCE) ssp.showInterstitialAd(activity, ad, null, listener, impression, revenue, 5);
                    else if (format == AdFormat2.R.INSTANCE) ssp.showRewardedAd(activity, ad, null, listener, reward, impression, revenue, 5);
                    else if (format == AdFormat2.RI.INSTANCE) ssp.showRewardedInterstitialAd(activity, ad, null, listener, reward, impression, revenue, 5);
                    else ssp.showAppOpenAd(activity, ad, null, listener, impression, revenue, 5);
                    runMainLooperUntil(() -> false, 300);
                    // The started activity is either the RTB player or the SDK's full-screen
                    // activity. Each branch plays the close in its own way.
                    Activity shown = launchStarted(activity);
                    if (shown instanceof ShowFullScreenVideo) { // the player's page plays the video to the end, the user closes the end card
                        ShowFullScreenVideo player = (ShowFullScreenVideo) shown;
                        player.trackImpression();
                        player.trackStart(15.0);
                        player.trackCompleteVideo();
                        // handleClickSkip moves the player to its end card. The close button is
                        // then tapped after a short pump.
                        player.handleClickSkip();
                        runMainLooperUntil(() -> false, 100);
                        player.findViewById(tech.jalvalor.cracklertbsdk.R.id.btnClose).performClick();
                    } else { // the SDK's full-screen activity: its countdown runs out, the user taps its close button
                        // Six seconds of Robolectric's clock pass at once, so the full-screen
                        // activity's countdown has ended before its close button is tapped.
                        Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper", long.class, java.util.concurrent.TimeUnit.class)
                                .invoke(null, 6L, java.util.concurrent.TimeUnit.SECONDS);
                        // Relies on the activity's layout: its first content child is a group
                        // whose child 0 shows the ad and whose child 1 is the close control.
                        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
                        print("crackle ssp 13 " + name + ": shown as " + page.getChildAt(0).getClass().getSimpleName() + " in " + shown.getClass().getSimpleName());
                        page.getChildAt(1).performClick();
                    }
                    runMainLooperUntil(() -> false, 100);
                }
            }
        } catch (Throwable t) {
            print("crackle ssp 13: failed " + t);
        }
    }

    /** SSP 13's ad of a format in the SDK's cache, if any. */
    static CachedAd cachedBySsp13(AdFormat2 format) {
        // Returns the first cached ad whose SSP name is "13" and whose format equals the given
        // one, or null if there is none. cachedBySsp10 keeps the last match instead.
        return AdCacheManager.INSTANCE.getCachedAds().stream().filter(c -> c.getSspName().equals("13") && c.getAdFormat().equals(format)).findFirst().orElse(null);
    }

    /** The body of the page at the URL, its stream closed once read. */
    private static String readUrl(String url) throws java.io.IOException {
        // The stream is closed on return and on failure. The bytes are decoded with the platform's
        // default charset.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    /** SSP 13's ad of a format, taken out of the SDK's cache to be shown (as the SDK takes an ad it shows). */
    static CachedAd takeFromCache13(AdFormat2 format) {
        // The entry is removed from the cache list itself. A later lookup of the same format then
        // finds only a newer ad.
        CachedAd cached = cachedBySsp13(format);
        AdCacheManager.INSTANCE.getCachedAds().remove(cached);
        return cached;
    }

    /**
     * The page's answer to ZZS13's content check of a script tag (Robolectric runs no script): the web view the check
     * waits on (its task in the main thread's queue), the check run, its script answered with the document's source.
     */
    static void answerPageCheck() throws Exception {
        // Two private fields: MessageQueue.mMessages, the head of the queue, and Message.next, the
        // link to the following message. Together they let the loop walk every message waiting on
        // the main looper.
        java.lang.reflect.Field first = android.os.MessageQueue.class.getDeclaredField("mMessages"), next = android.os.Message.class.getDeclaredField("next");
        first.setAccessible(true);
        next.setAccessible(true);
        WebView page = null;
        // The walk stops at the first message whose callback captured a WebView. Within that
        // callback, the last WebView field found is kept.
        for (android.os.Message m = (android.os.Message) first.get(Looper.getMainLooper().getQueue()); m != null && page == null; m = (android.os.Message) next.get(m)) {
            Runnable task = m.getCallback();
            // A lambda's or inner class's captured variables appear as its declared fields. That
            // is where the check's web view is found.
            for (java.lang.reflect.Field field : task == null ? new java.lang.reflect.Field[0] : task.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.get(task) instanceof WebView) page = (WebView) field.get(task);
            }
        }
        // Advances the clock by 600 ms, so that the queued check runs and calls
        // evaluateJavascript, whose callback Robolectric keeps.
        Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper", long.class, java.util.concurrent.TimeUnit.class)
                .invoke(null, 600L, java.util.concurrent.TimeUnit.MILLISECONDS); // the check runs the page's script
        Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", WebView.class).invoke(null, page);
        // The page's HTML, as last passed to loadDataWithBaseURL. It serves as the document's
        // source in the answer.
        Object loaded = shadow.getClass().getMethod("getLastLoadDataWithBaseURL").invoke(shadow);
        String source = (String) loaded.getClass().getField("data").get(loaded);
        @SuppressWarnings("unchecked")
        android.webkit.ValueCallback<String> answer = (android.webkit.ValueCallback<String>) shadow.getClass().getMethod("getLastEvaluatedJavascriptCallback").invoke(shadow);
        // evaluateJavascript hands its callback a JSON-encoded value, so the source is passed as a
        // quoted JSON string, as a real page's string result would be.
        answer.onReceiveValue(JSONObject.quote(source));
    }

    /**
     * The mediation SDK's part for the CrackleSdk adapter: created by class name, initialised with the user's consent
     * (handed on to CrackleSettings), then each format loaded, the full-screen ones shown, the callbacks printed.
     */
    static void crackleMediation(Activity activity) {
        try {
            // Created by class name through the AppLovinSdk constructor, as the mediation SDK
            // creates it.
            MaxAdapter adapter = (MaxAdapter) Class.forName("tech.jalvalor.mediation.max.CrackleMediationAdapter")
                    .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
            List<String> calls = new ArrayList<>();
            // One handler answers the parameter getters by name: muted server parameters, custom
            // fp and country, the placement, and consent given with do-not-sell off. Any other
            // method with a result gets false or null. Every void method is treated as a callback,
            // printed and recorded.
            java.lang.reflect.InvocationHandler each = (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getServerParameters": Bundle server = new Bundle(); server.putBoolean("is_muted", true); return server;
                    case "getCustomParameters": Bundle custom = bundleOf("fp", "150"); custom.putString("country", "us"); return custom;
                    case "getThirdPartyAdPlacementId": return "crackle-max-unit";
                    case "hasUserConsent": return true;
                    case "isDoNotSell": return false;
                    case "getConsentString": return "CP-crackle-consent";
                }
                if (method.getReturnType() != void.class) return method.getReturnType() == boolean.class ? false : null;
                print("crackle adapter: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                calls.add(method.getName());
                return null;
            };
            // One proxy implements the parameter interfaces and all five listener interfaces. The
            // same object is passed as parameters and as every listener.
            Object both = Proxy.newProxyInstance(Example.class.getClassLoader(), new Class<?>[]{MaxAdapterResponseParameters.class,
                    MaxAdapterInitializationParameters.class, MaxAdViewAdapterListener.class, MaxInterstitialAdapterListener.class,
                    MaxRewardedAdapterListener.class, MaxNativeAdAdapterListener.class, MaxAppOpenAdapterListener.class}, each);
            MaxAdapterResponseParameters parameters = (MaxAdapterResponseParameters) both;
            adapter.initialize((MaxAdapterInitializationParameters) both, activity, (status, message) -> print("crackle adapter "
                    + adapter.getAdapterVersion() + ", SDK " + adapter.getSdkVersion() + ": initialize -> " + status + " (" + message + ")"));
            // Reads back what initialize handed on to CrackleSettings: the GDPR consent and its
            // string, the do-not-track status, and the muted flag.
            print("crackle adapter: consent in CrackleSettings: GDPR " + CrackleSettings.INSTANCE.getGdprConsent() + " \""
                    + CrackleSettings.INSTANCE.getGdprConsentString() + "\", do not sell " + CrackleSettings.INSTANCE.getDoNotTrackStatus()
                    + ", muted " + CrackleSettings.INSTANCE.isVideoMuted());
            // The ads that the adapters driven above left in the SDK's cache go: the SDK never took those adapters.
            AdCacheManager.INSTANCE.getCachedAds().removeIf(c -> !AdCacheManager.INSTANCE.getSspMap().containsKey(c.getSspName()));
            ((MaxAdViewAdapter) adapter).loadAdViewAd(parameters, MaxAdFormat.MREC, activity, (MaxAdViewAdapterListener) both);
            // Each wait is keyed to the count of callbacks so far. Size above 0 means the MREC's
            // first callback, loaded or failed.
            runMainLooperUntil(() -> calls.size() > 0, 10_000);
            ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, activity, (MaxInterstitialAdapterListener) both);
            runMainLooperUntil(() -> calls.size() > 1, 10_000);
            ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, activity, (MaxInterstitialAdapterListener) both);
            // After the show, the ad's own activity is launched. Then the latest dialog is
            // dismissed as the user's close, and a pump lets the hidden callback arrive.
            runMainLooperUntil(() -> false, 300);
            launchStarted(activity); // the ad's own activity (it was loaded with the application's context)
            ((android.app.Dialog) Class.forName("org.robolectric.shadows.ShadowDialog").getMethod("getLatestDialog").invoke(null)).dismiss();
            runMainLooperUntil(() -> false, 300);
            // Snapshots of the callback count. Each following wait ends at the next callback after
            // them, whatever it is.
            int shown = calls.size();
            ((MaxRewardedAdapter) adapter).loadRewardedAd(parameters, activity, (MaxRewardedAdapterListener) both);
            runMainLooperUntil(() -> calls.size() > shown, 10_000);
            ((MaxRewardedAdapter) adapter).showRewardedAd(parameters, activity, (MaxRewardedAdapterListener) both);
            runMainLooperUntil(() -> false, 300);
            launchStarted(activity); // the ad's own activity (it was loaded with the application's context)
            ((android.app.Dialog) Class.forName("org.robolectric.shadows.ShadowDialog").getMethod("getLatestDialog").invoke(null)).dismiss();
            runMainLooperUntil(() -> false, 300);
            int rewardedShown = calls.size();
            ((MaxNativeAdAdapter) adapter).loadNativeAd(parameters, activity, (MaxNativeAdAdapterListener) both);
            runMainLooperUntil(() -> calls.size() > rewardedShown, 10_000);
            ((MaxAppOpenAdapter) adapter).loadAppOpenAd(parameters, activity, (MaxAppOpenAdapterListener) both);
            // One callback beyond the native's marks the app-open load's answer.
            runMainLooperUntil(() -> calls.size() > rewardedShown + 1, 10_000);
            ((MaxAppOpenAdapter) adapter).showAppOpenAd(parameters, activity, (MaxAppOpenAdapterListener) both);
            runMainLooperUntil(() -> false, 300);
            // The app-open ad sits as the content's last child. Its first child is tapped as the
            // user's tap, as crackleFullScreen does too.
            ViewGroup content = activity.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
            runMainLooperUntil(() -> false, 300);
            // Counted before onDestroy. The game-side waits below compare against this count, so
            // they ignore any callbacks onDestroy itself triggers.
            int adapterCalls = calls.size();
            adapter.onDestroy();
            print("crackle adapter: " + calls.size() + " callbacks " + calls);
            // The game's own calls: a banner view, a loader for a native ad or a banner, and the bid notices.
            CrackleNewAdViewAdListener views = (CrackleNewAdViewAdListener) Proxy.newProxyInstance(Example.class.getClassLoader(),
                    new Class<?>[]{CrackleNewAdViewAdListener.class}, each);
            // Size, unit and listener are all set before the view joins the layout and loads.
            // startAutoRefresh follows the first load.
            CrackleAdView banner = new CrackleAdView(activity);
            banner.setAdSizes(tech.jalvalor.core_sdk.AdSize.BANNER.INSTANCE);
            banner.setAdUnit("game_banner");
            banner.setListener(views);
            activity.addContentView(banner, new FrameLayout.LayoutParams(-2, -2));
            banner.loadAd();
            banner.startAutoRefresh();
            // The banner's listener shares the handler, so its first callback raises the shared
            // count past adapterCalls.
            runMainLooperUntil(() -> calls.size() > adapterCalls, 10_000); // the banner view loaded
            // Prints "nothing" if the banner holds no child. Otherwise it prints the class of the
            // first grandchild, the ad view inside the banner's wrapper.
            print("crackle views: banner shows " + (banner.getChildCount() == 0 ? "nothing" : ((ViewGroup) banner.getChildAt(0)).getChildAt(0).getClass().getSimpleName()));
            // Refresh is paused before the bid notices, so no new load replaces the banner while
            // they are sent. The win at 0.5 comes first; the loss at 0.8 ends it.
            banner.pauseAutoRefresh();
            banner.sendBidPrice(0.5);
            banner.sendWinNotice();
            banner.sendLossNotice(BidLossReason.LostToHigherBid, 0.8); // a lost banner is destroyed
            // One loader that accepts either a native ad, bound into the SDK's template with
            // headline and CTA ids, or a RECTANGLE view, placed at 300x250. Both paths add to the
            // content.
            CrackleAdLoader loader = new CrackleAdLoader.Builder(activity, "game_native").forNativeAd(ad -> {
                activity.addContentView(new CrackleNativeAdView(activity, ad, new CrackleNativeAdViewBinder.Builder(
                        tech.jalvalor.core_sdk.R.layout.native_banner_layout_template).setHeadlineTextViewId(tech.jalvalor.core_sdk.R.id.headline_txt)
                        .setCallToActionButtonId(tech.jalvalor.core_sdk.R.id.cta).build()), new FrameLayout.LayoutParams(320, 100));
                print("crackle views: native \"" + ad.getHeadline() + "\" shown");
                return Unit.INSTANCE;
            }).forCrackleAdView(view -> {
                activity.addContentView(view, new FrameLayout.LayoutParams(300, 250));
                return Unit.INSTANCE;
            }, tech.jalvalor.core_sdk.AdSize.RECTANGLE.INSTANCE).withCrackleListener(views).build();
            loader.loadAd();
            // One callback beyond the banner's marks the loader's answer.
            runMainLooperUntil(() -> calls.size() > adapterCalls + 1, 10_000); // the loader loaded
            loader.sendLossNotice(BidLossReason.LostToHigherBid, 1.2);
            // The session payload holds one snapshot per ad unit, with its win and loss counts and
            // the price of its last loss. It shows the notices sent above.
            for (AdMetricsSnapshot unit : AdCacheManager.INSTANCE.getSession().getPayload()) {
                print("crackle bid notices: " + unit.getLabel() + " won " + unit.getWinCount() + ", lost " + unit.getLossCount() + " to " + unit.getLastLossPrice());
            }
        } catch (Throwable t) {
            print("crackle adapter: failed " + t);
        }
    }

    /**
     * SSP 10 as CrackleSdk drives an adapter it has registered: init, then each format it serves loaded through the
     * CrackleRtb client into the SDK's cache (CrackleAdManager.cacheAd) and shown from that cache: the full-screen ones
     * (interstitial, rewarded with its reward, rewarded interstitial, app open) in the player, the banners (HTML, MREC video)
     * in the game's layout as the SDK's banner view puts them there.
     */
    static void crackleSsp10(Activity activity) {
        try {
            // One SSP instance serves the four full-screen formats and the two banners.
            ZZS10 ssp = ZZS10.Companion.getInstance();
            boolean[] sspReady = {false};
            ssp.init(activity, "", "tech.jalvalor.s10.ZZS10", 0, "crackle-pub-1", () -> { sspReady[0] = true; return Unit.INSTANCE; });
            runMainLooperUntil(() -> sspReady[0], 10_000);
            // Formats run one after another. Each is loaded, cached, shown and closed before the
            // next begins.
            for (AdFormat2 format : List.of(AdFormat2.I.INSTANCE, AdFormat2.R.INSTANCE, AdFormat2.RI.INSTANCE, AdFormat2.AO.INSTANCE)) {
                String name = format.getFormatName();
                CrackleNewAdListener sspListener = printing(CrackleNewAdListener.class, "crackle ssp 10 " + name);
                CrackleUserRewardListener reward = r -> print("crackle ssp 10 " + name + ": reward " + r);
                Function0<Unit> impression = () -> { print("crackle ssp 10 " + name + ": impression"); return Unit.INSTANCE; };
                // The rewarded and rewarded-interstitial formats use the rewarded video unit. The
                // interstitial and app-open formats use the interstitial one.
                boolean rewarded = format == AdFormat2.R.INSTANCE || format == AdFormat2.RI.INSTANCE;
                String unit = rewarded ? "rewarded-video-1" : "inter-video-1";
                if (format == AdFormat2.I.INSTANCE) ssp.loadInterstitialAd(activity, unit, sspListener, () -> Unit.INSTANCE, v -> Unit.INSTANCE, 1.0, Unit.INSTANCE, Map.of(), 5000, 0, new Bundle(), 30, 0, "slot-1", false, false);
                else if (format == AdFormat2.R.INSTANCE) ssp.loadRewardedAd(activity, unit, sspListener, () -> Unit.INSTANCE, v -> Unit.INSTANCE, 1.0, Unit.INSTANCE, Map.of(), 5000, 0, new Bundle(), 30, 0, "slot-1", false, false);
                else if (format == AdFormat2.RI.INSTANCE) ssp.loadRewardedInterstitialAd(activity, unit, sspListener, () -> Unit.INSTANCE, v -> Unit.INSTANCE, 1.0, Unit.INSTANCE, Map.of(), 5000, 0, new Bundle(), 30, 0, "slot-1", false, false);
                else ssp.loadAppOpenAd(activity, unit, sspListener, () -> Unit.INSTANCE, v -> Unit.INSTANCE, 1.0, Unit.INSTANCE, Map.of(), 5000, 0, new Bundle(), 30, 0, "slot-1", false, false);
                // Waits for the ad in the SDK's cache. A further fixed 1 s lets the video and end
                // card arrive.
                runMainLooperUntil(() -> cachedBySsp10(format) != null, 10_000);
                runMainLooperUntil(() -> false, 1000); // the video and its end card are cached meanwhile
                CachedAd cached = cachedBySsp10(format);
                // Fails with a null pointer if nothing was cached within 10 s. That Throwable ends
                // the whole section.
                print("crackle ssp 10: cached " + name + " at " + cached.getAd().getECpm());
                if (format == AdFormat2.I.INSTANCE) ssp.showInterstitialAd(activity, cached.getAdObject(), null, sspListener, impression, v -> Unit.INSTANCE, 0);
                else if (format == AdFormat2.R.INSTANCE) ssp.showRewardedAd(activity, cached.getAdObject(), null, sspListener, reward, impression, v -> Unit.INSTANCE, 0);
                else if (format == AdFormat2.RI.INSTANCE) ssp.showRewardedInterstitialAd(activity, cached.getAdObject(), null, sspListener, reward, impression, v -> Unit.INSTANCE, 0);
                else ssp.showAppOpenAd(activity, cached.getAdObject(), null, sspListener, impression, v -> Unit.INSTANCE, 0);
                runMainLooperUntil(() -> false, 300);
                // The cast fails if the started activity is not the player. That also ends the
                // section.
                ShowFullScreenVideo sspPlayer = (ShowFullScreenVideo) launchStarted(activity);
                // The player's page would report this progress itself. Here impression, start
                // (duration 15.0) and completion are reported by hand.
                sspPlayer.trackImpression();
                sspPlayer.trackStart(15.0);
                sspPlayer.trackCompleteVideo();
                // Skip at the end leads to the end card. Its close button is then tapped after a
                // short pump.
                sspPlayer.handleClickSkip();
                runMainLooperUntil(() -> false, 100);
                sspPlayer.findViewById(tech.jalvalor.cracklertbsdk.R.id.btnClose).performClick();
                runMainLooperUntil(() -> false, 100);
            }
            online(activity); // the MREC page streams its media
            // The HTML banner and the MREC video take different units. Both use a floor of 0.2
            // here, where the full-screen formats used 1.0.
            for (AdFormat2 format : List.of(new AdFormat2.B(""), AdFormat2.RB.INSTANCE)) {
                String name = format.getFormatName();
                ssp.loadBannerAd(activity, format == AdFormat2.RB.INSTANCE ? "banner-video-1" : "banner-1", List.of(format),
                        printing(CrackleNewAdViewAdListener.class, "crackle ssp 10 " + name),
                        () -> { print("crackle ssp 10 " + name + ": impression"); return Unit.INSTANCE; }, v -> Unit.INSTANCE,
                        0.2, Unit.INSTANCE, Map.of(), 5000, 0, new Bundle(), 30, 0, false, "slot-1", "", false, false);
                runMainLooperUntil(() -> cachedBySsp10(format) != null, 10_000);
                CachedAd cached = cachedBySsp10(format);
                // The cached object is a list whose first element is the banner view the SDK's
                // banner view would hold.
                View banner = (View) ((List<?>) cached.getAdObject()).get(0);
                activity.addContentView(banner, new android.view.ViewGroup.LayoutParams(-2, -2));
                View shown = ((android.view.ViewGroup) banner).getChildAt(0);
                print("crackle ssp 10: cached " + name + " at " + cached.getAd().getECpm() + ", shown as " + shown.getClass().getSimpleName());
                // An MREC needs drawn frames to load its page before its progress can be reported.
                // An HTML banner only needs its page marked as finished.
                if (shown instanceof CrackleRtbMrecVideo) { // frames drawn until its page loads, then its player reports its progress
                    runMainLooperUntil(() -> { banner.getViewTreeObserver().dispatchOnPreDraw(); return ((CrackleRtbMrecVideo) shown).isPageLoaded().get(); }, 10_000);
                    ((CrackleRtbMrecVideo) shown).trackImpression();
                    ((CrackleRtbMrecVideo) shown).trackStart(15.0);
                    ((CrackleRtbMrecVideo) shown).trackCompleteVideo();
                } else {
                    WebView page = webViewIn(banner);
                    page.getWebViewClient().onPageFinished(page, null); // the HTML page loaded
                }
                runMainLooperUntil(() -> false, 300);
                // Destroyed through the SSP, then given a pump, before removal from the layout.
                ssp.destroyBannerAd(banner);
                runMainLooperUntil(() -> false, 100);
                ((android.view.ViewGroup) banner.getParent()).removeView(banner);
                // Removed by hand, since this code, and not the SDK, placed the banner on screen.
                AdCacheManager.INSTANCE.getCachedAds().remove(cached); // taken from the SDK's cache, as its banner view takes the ad it shows
            }
        } catch (Throwable t) {
            print("crackle ssp 10: failed " + t);
        }
    }

    /**
     * The CrackleRtb client as the SSP 10 adapter drives it: the publisher id, key and COPPA flag, then init
     * (which reads the consent preferences); a video interstitial loaded from the bid server (the stand-in
     * on loopback) and shown; the player's page plays it to the end and the user closes its end card.
     */
    static void crackleRtb(Activity activity) {
        try {
            print("cracklertb: bid server at " + CrackleRtbServer.start());
            // The publisher id, key and COPPA flag are set before init, so that init runs with
            // them.
            CrackleRtbSdk.INSTANCE.setPubId("crackle-pub-1");
            CrackleRtbSdk.INSTANCE.setRTBKey("tech.jalvalor.s10.ZZS10");
            CrackleRtbSdk.INSTANCE.setCoppa(1); // the player is a child user
            boolean[] ready = {false};
            // The callback only sets the flag. The wait after it ends after 10 s whether or not
            // the flag is set.
            CrackleRtbSdk.INSTANCE.init(activity, () -> ready[0] = true);
            runMainLooperUntil(() -> ready[0], 10_000);
            print("cracklertb: init done " + ready[0]);
            List<String> calls = new ArrayList<>();
            CrackleRtbInterstitialAd ad = new CrackleRtbInterstitialAd("inter-video-1");
            // The listener proxy prints each callback and records its name. The load wait looks
            // for onAdLoadSucceeded by name.
            ad.setListener((CrackleRtbInterstitialAdListener) Proxy.newProxyInstance(Example.class.getClassLoader(),
                    new Class<?>[]{CrackleRtbInterstitialAdListener.class}, (proxy, method, args) -> {
                        print("cracklertb interstitial: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                        calls.add(method.getName());
                        return null;
                    }));
            // The two numbers are the bid floor and a limit passed to load. The load succeeded
            // callback ends the wait.
            ad.load(activity, 1.0, 5000);
            runMainLooperUntil(() -> calls.contains("onAdLoadSucceeded"), 10_000);
            runMainLooperUntil(() -> false, 1000); // the video and its end card are cached meanwhile
            ad.show(activity);
            runMainLooperUntil(() -> false, 100);
            // The show is recorded as an activity start. launchStarted builds the player from it,
            // then a pump lets its page settle.
            ShowFullScreenVideo player = (ShowFullScreenVideo) launchStarted(activity);
            runMainLooperUntil(() -> false, 500);
            // The full quartile sequence is reported, so the print of tracker requests below
            // covers each one.
            player.trackImpression();
            player.trackStart(15.0);
            player.trackFirstQuartile();
            player.trackMidPoint();
            player.trackThirdQuartile();
            player.trackCompleteVideo();
            player.handleClickSkip(); // the page's close button, at the end: the end card
            runMainLooperUntil(() -> false, 100);
            player.findViewById(tech.jalvalor.cracklertbsdk.R.id.btnClose).performClick();
            // Printed after the close: whether the player is finishing, and whether the ad reports
            // itself ready again after being shown.
            print("cracklertb: player finishing " + player.isFinishing() + ", ad ready again " + ad.isReady());
            runMainLooperUntil(() -> false, 500);
            // The request list is copied before iterating. Only the paths containing /track/ are
            // printed.
            for (String request : new ArrayList<>(CrackleRtbServer.getRequests())) { // the pings (PingUrlJob, TrackingPinger)
                if (request.contains("/track/")) print("cracklertb tracker: " + request);
            }
            print("cracklertb: error logs uploaded " + CrackleRtbServer.getErrorLogs()); // ErrorLogUploader
            // A rewarded video: loaded, shown, played to the end; the reward reaches the listener, its trackers the server.
            CrackleRtbRewardedAd rewarded = new CrackleRtbRewardedAd("rewarded-video-1");
            rewarded.setListener((CrackleRtbRewardedAdListener) Proxy.newProxyInstance(Example.class.getClassLoader(),
                    new Class<?>[]{CrackleRtbRewardedAdListener.class}, (proxy, method, args) -> {
                        print("cracklertb rewarded: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                        return null;
                    }));
            rewarded.load(activity, 1.0, 5000);
            // The end card URL must be non-empty as well as the ad being ready, so the show does
            // not start before the end card is known.
            runMainLooperUntil(() -> rewarded.isReady() && !rewarded.getEndcardUrl().isEmpty(), 10_000);
            rewarded.show(activity);
            runMainLooperUntil(() -> false, 100);
            ShowFullScreenVideo rewardedPlayer = (ShowFullScreenVideo) launchStarted(activity);
            // The request count before the show. Only the requests after it are printed below,
            // which belong to this rewarded ad.
            int pinged = CrackleRtbServer.getRequests().size();
            rewardedPlayer.trackImpression();
            rewardedPlayer.trackStart(15.0);
            rewardedPlayer.trackFirstQuartile();
            rewardedPlayer.trackMidPoint();
            rewardedPlayer.trackThirdQuartile();
            rewardedPlayer.trackCompleteVideo();
            rewardedPlayer.handleClickSkip(); // to the end card, then its close button
            runMainLooperUntil(() -> false, 100);
            rewardedPlayer.findViewById(tech.jalvalor.cracklertbsdk.R.id.btnClose).performClick();
            runMainLooperUntil(() -> false, 500);
            List<String> requests = new ArrayList<>(CrackleRtbServer.getRequests());
            for (String request : requests.subList(pinged, requests.size())) { // its pings (RewardedAdVastListener)
                if (request.contains("/track/")) print("cracklertb rewarded tracker: " + request);
            }
            // Banners: an HTML one in the MRAID web view, and a video one (VAST) played in an MREC video.
            online(activity);
            for (String unit : new String[]{"banner-1", "banner-video-1"}) {
                // A fresh view per unit. Each is sized BANNER with a floor of 0.2, placed in the
                // layout, then loaded and shown.
                CrackleRtbBannerView banner = new CrackleRtbBannerView(activity, false);
                banner.setAdUnit(unit);
                banner.setAdSizes(List.of(AdSize.BANNER.INSTANCE));
                banner.setFloorPrice(0.2);
                banner.setListener((CrackleRtbBannerViewListener) Proxy.newProxyInstance(Example.class.getClassLoader(),
                        new Class<?>[]{CrackleRtbBannerViewListener.class}, (proxy, method, args) -> {
                            print("cracklertb " + unit + ": " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                            return null;
                        }));
                activity.addContentView(banner, new android.view.ViewGroup.LayoutParams(-2, -2));
                banner.loadAndShowAd(5000);
                // Each round dispatches a pre-draw. The wait ends when the MREC child has loaded
                // its page, or when any child is present for the HTML banner.
                runMainLooperUntil(() -> { // frames drawn until the ad is on screen (the video page loads on its first)
                    banner.getViewTreeObserver().dispatchOnPreDraw();
                    View shown = banner.getChildAt(0);
                    return shown instanceof CrackleRtbMrecVideo ? ((CrackleRtbMrecVideo) shown).isPageLoaded().get() : shown != null;
                }, 10_000);
                WebView page = webViewIn(banner);
                if (banner.getChildAt(0) instanceof CrackleRtbMrecVideo) { // the page's player reports its progress
                    CrackleRtbMrecVideo mrec = (CrackleRtbMrecVideo) banner.getChildAt(0);
                    mrec.trackImpression();
                    mrec.trackStart(15.0);
                    mrec.trackCompleteVideo();
                } else if (page != null) {
                    page.getWebViewClient().onPageFinished(page, null); // the HTML page loaded
                }
                runMainLooperUntil(() -> false, 300);
                // Destroyed before removal from the layout, so the view is still attached while it
                // tears down.
                banner.destroy();
                ((android.view.ViewGroup) banner.getParent()).removeView(banner);
            }
            // A native ad: its assets parsed from the bid's native markup, its image page loaded, its CTA clicked.
            CrackleRtbNative nativeAd = new CrackleRtbNative(activity);
            AdDataNative[] nativeData = {null};
            nativeAd.setAdUnit("native-1");
            nativeAd.setListener((CrackleRtbNativeListener) Proxy.newProxyInstance(Example.class.getClassLoader(),
                    new Class<?>[]{CrackleRtbNativeListener.class}, (proxy, method, args) -> {
                        print("cracklertb native: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                        // The loaded data arrives as the first argument. It is kept for the click
                        // handler below.
                        if (args != null && args[0] instanceof AdDataNative) nativeData[0] = (AdDataNative) args[0];
                        return null;
                    }));
            nativeAd.loadAd();
            runMainLooperUntil(() -> nativeData[0] != null, 10_000);
            // Fails with a null pointer if no data arrived within 10 s. The catch then ends this
            // section.
            NativeClickHandler loadedNative = nativeData[0].getNativeAd();
            print("cracklertb native assets: " + loadedNative.getAssets());
            // The native media view is the image page's WebView. Marking it finished plays the
            // device loading it.
            WebView nativePage = (WebView) loadedNative.getMediaView();
            nativePage.getWebViewClient().onPageFinished(nativePage, null); // the image page loaded
            android.widget.Button cta = new android.widget.Button(activity);
            // Only the CTA button is registered as clickable. The tap then goes through the ad's
            // click handling.
            loadedNative.registerViews(cta, null, null, null);
            cta.performClick();
            runMainLooperUntil(() -> false, 300);
            nativeAd.destroy();
        } catch (Exception e) {
            print("cracklertb: " + e);
        }
    }

    /** The device is online (Robolectric's network has no internet capability until given one). */
    static void online(Activity activity) throws Exception {
        // A NetworkCapabilities object is created with only INTERNET added. It is then set for the
        // active network, so the SDKs' connectivity checks see the device as online.
        Class<?> shadows = Class.forName("org.robolectric.Shadows");
        android.net.NetworkCapabilities caps = (android.net.NetworkCapabilities) Class.forName("org.robolectric.shadows.ShadowNetworkCapabilities").getMethod("newInstance").invoke(null);
        Object shadowCaps = shadows.getMethod("shadowOf", android.net.NetworkCapabilities.class).invoke(null, caps);
        shadowCaps.getClass().getMethod("addCapability", int.class).invoke(shadowCaps, android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        android.net.ConnectivityManager cm = activity.getSystemService(android.net.ConnectivityManager.class);
        Object shadowCm = shadows.getMethod("shadowOf", android.net.ConnectivityManager.class).invoke(null, cm);
        shadowCm.getClass().getMethod("setNetworkCapabilities", android.net.Network.class, android.net.NetworkCapabilities.class).invoke(shadowCm, cm.getActiveNetwork(), caps);
    }

    /** The activity that the program started last, launched as the system would (under Robolectric, built from its intent). */
    static Activity launchStarted(Activity activity) throws Exception {
        // Reads the activity's shadow rather than the application's, unlike nextStartedActivity. A
        // missing record fails on getComponent, and that failure reaches the caller.
        Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", Activity.class).invoke(null, activity);
        Intent intent = (Intent) shadow.getClass().getMethod("getNextStartedActivity").invoke(shadow);
        Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                .invoke(null, Class.forName(intent.getComponent().getClassName()), intent);
        // setup runs create, start and resume, so the returned activity has its views.
        controller = controller.getClass().getMethod("setup").invoke(controller);
        return (Activity) controller.getClass().getMethod("get").invoke(controller);
    }

    /**
     * Braviria's init as the mediation adapter starts it: the app key checked, the SDK's DI started and its
     * remote config read from the API (the stand-in on loopback, set as the SDK's API host); then its ads.
     */
    static void braviria(Activity activity) {
        // The API host is set before the adapter starts the SDK, so the config read and the events
        // go to this server.
        BraviriaApiServer api = BraviriaApiServer.start();
        com.braviria.Braviria sdk = com.braviria.Braviria.getInstance();
        sdk.getConfig().setApiHost(api.getBaseUrl());
        List<String> calls = new ArrayList<>();
        // Shared with braviriaListener, which stores each loaded ad here. It is reset to null
        // before each new load.
        Object[] ad = {null};
        MaxAdapter adapter;
        try {
            // The device knows who installed the app (the SDK sends it with each analytics message).
            Object packages = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", PackageManager.class).invoke(null, activity.getPackageManager());
            // Installer, initiating package and originating package are all set for this app, so
            // the SDK can read its install source.
            packages.getClass().getMethod("setInstallSourceInfo", String.class, String.class, String.class)
                    .invoke(packages, activity.getPackageName(), "com.android.vending", "com.android.vending");
            // The mediation SDK starts its adapters first: created by class name, this one starts the SDK with its app key.
            adapter = (MaxAdapter) Class.forName("com.elneren.adapters.custom.braviria.BraviriaMediationAdapter")
                    .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
        } catch (ReflectiveOperationException e) {
            // Without the adapter nothing else in this section runs.
            print("braviria adapter: " + e);
            return;
        }
        adapter.initialize(braviriaListener(MaxAdapterInitializationParameters.class, calls, ad), activity,
                (status, message) -> print("braviria adapter " + adapter.getAdapterVersion() + ": initialize -> " + status));
        // The request list is copied on each check because the server adds to it concurrently. The
        // wait ends on the config GET or after 10 s.
        runMainLooperUntil(() -> new ArrayList<>(api.getRequests()).contains("GET /api/config"), 10000);
        // Then the ad cache prefetches the shared assets, stamping the time once every file is down.
        runMainLooperUntil(() -> activity.getSharedPreferences("braviria", 0).getLong("prefetch_timestamp", 0) != 0, 10000);
        print("braviria: initialized " + sdk.isInitialized() + ", API asked: " + new ArrayList<>(api.getRequests())
                + ", prefetched " + new File(activity.getDir("braviria", 0), "prefetch/ad.css").isFile());
        // An interstitial: its bid and page come from the API; it shows in the SDK's activity, where its page talks
        // to the SDK's bridge (played by CreativePage, as Robolectric runs no script) and closes.
        com.braviria.ads.InterstitialAd.load(new com.braviria.ads.AdRequest(b -> { b.setAdUnitId("inter-1"); return kotlin.Unit.INSTANCE; }),
                braviriaListener(com.braviria.ads.InterstitialAdLoadCallback.class, calls, ad));
        // Either outcome ends the wait. Without an ad the section returns, skipping the rewarded
        // ad and the adapter part.
        runMainLooperUntil(() -> ad[0] != null || calls.contains("onAdLoadFailed"), 10_000);
        if (ad[0] == null) return;
        com.braviria.ads.InterstitialAd interstitial = (com.braviria.ads.InterstitialAd) ad[0];
        interstitial.setOnAdShowListener(braviriaListener(com.braviria.ads.InterstitialAdShowListener.class, calls, ad));
        // Drains every start recorded so far, so the next one read by braviriaPlay is this
        // interstitial's activity.
        while (nextStartedActivity(activity) != null) { } // what the examples before started
        interstitial.show(activity);
        braviriaPlay(activity);
        runMainLooperUntil(() -> calls.contains("onAdHidden"), 10_000);
        // A rewarded ad: the same show, its page grants the reward.
        ad[0] = null;
        com.braviria.ads.RewardedAd.load(new com.braviria.ads.AdRequest(b -> { b.setAdUnitId("rewarded-1"); return kotlin.Unit.INSTANCE; }),
                braviriaListener(com.braviria.ads.RewardedAdLoadCallback.class, calls, ad));
        runMainLooperUntil(() -> ad[0] != null || calls.contains("onAdLoadFailed"), 10_000);
        if (ad[0] == null) return;
        com.braviria.ads.RewardedAd rewarded = (com.braviria.ads.RewardedAd) ad[0];
        rewarded.setOnAdShowListener(braviriaListener(com.braviria.ads.RewardedAdShowListener.class, calls, ad));
        // Cleared so that the interstitial's onAdHidden, already in the list, does not end the
        // rewarded ad's wait at once.
        calls.clear();
        rewarded.show(activity);
        braviriaPlay(activity);
        runMainLooperUntil(() -> calls.contains("onAdHidden"), 10_000);
        // The mediation SDK's part: an interstitial loaded and shown through the adapter; the mediation SDK then
        // publishes the impression's revenue, which the adapter sends as the SDK's "applovin_view" event.
        {
            // The same proxy type serves as parameters, because every get, has or is call is
            // answered by name.
            MaxInterstitialAdapterListener listener = braviriaListener(MaxInterstitialAdapterListener.class, calls, ad);
            MaxAdapterResponseParameters parameters = braviriaListener(MaxAdapterResponseParameters.class, calls, ad);
            ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, activity, listener);
            runMainLooperUntil(() -> calls.contains("onInterstitialAdLoaded") || calls.contains("onInterstitialAdLoadFailed"), 10_000);
            ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, activity, listener);
            braviriaPlay(activity);
            runMainLooperUntil(() -> calls.contains("onInterstitialAdHidden"), 10_000);
            // The revenue message carries network_name "braviria" and revenue 0.25. It is
            // published on max_revenue_events with "max" as the publisher id.
            Bundle revenue = bundleOf("network_name", "braviria");
            revenue.putDouble("revenue", 0.25);
            com.applovin.communicator.AppLovinCommunicator.getInstance(activity).getMessagingService().publish(
                    new com.applovin.communicator.AppLovinCommunicatorMessage(revenue, "max_revenue_events", () -> "max"));
            // A rewarded ad through it: its page grants the reward.
            MaxRewardedAdapterListener rewardedListener = braviriaListener(MaxRewardedAdapterListener.class, calls, ad);
            ((MaxRewardedAdapter) adapter).loadRewardedAd(parameters, activity, rewardedListener);
            runMainLooperUntil(() -> calls.contains("onRewardedAdLoaded") || calls.contains("onRewardedAdLoadFailed"), 10_000);
            ((MaxRewardedAdapter) adapter).showRewardedAd(parameters, activity, rewardedListener);
            braviriaPlay(activity);
            runMainLooperUntil(() -> calls.contains("onRewardedAdHidden"), 10_000);
            // A banner through it: the host puts the loaded view on screen, its page clicks, the adapter's destroy hides it.
            ad[0] = null;
            ((MaxAdViewAdapter) adapter).loadAdViewAd(parameters, MaxAdFormat.BANNER, activity,
                    braviriaListener(MaxAdViewAdapterListener.class, calls, ad));
            runMainLooperUntil(() -> ad[0] != null || calls.contains("onAdViewAdLoadFailed"), 10_000);
            // Only a View result is placed. A failed load leaves ad[0] null, and the banner part
            // is skipped.
            if (ad[0] instanceof View) {
                activity.addContentView((View) ad[0], new android.view.ViewGroup.LayoutParams(-2, -2)); // beside the game's views
                runMainLooperUntil(() -> false, 200);
                // The page is played by the class that also drives the full-screen pages, here on
                // the banner's web view. The click it makes ends the next wait.
                print("braviria: banner page played " + braviria.standin.CreativePage.play(webViewIn((View) ad[0])));
                runMainLooperUntil(() -> calls.contains("onAdViewAdClicked"), 5_000);
                // The adapter's destroy is expected to hide the banner. The wait after it looks
                // for that hidden callback.
                adapter.onDestroy();
                runMainLooperUntil(() -> calls.contains("onAdViewAdHidden"), 5_000);
            }
        }
        // The SDK's analytics: its event queue sends what was tracked to the API.
        runMainLooperUntil(() -> api.getEvents().stream().anyMatch(e -> e.optString("name").equals("applovin_view")), 20_000);
        // Distinct event names, in the order the server first received them.
        print("braviria: events sent " + api.getEvents().stream().map(e -> e.optString("name")).distinct().collect(java.util.stream.Collectors.toList()));
        // Each carries the device's identifiers and signals (job 10).
        api.getEvents().stream().findFirst().ifPresent(e -> print("braviria: with installer " + e.opt("appInstallerName")
                + ", GDPR applies " + e.opt("envTcfGdprApplies") + ", GMS " + e.opt("deviceHasGms") + ", screen " + e.opt("deviceScreenWidth") + "x" + e.opt("deviceScreenHeight")
                + ", deviceAmid (the AmModule add-on's AppMetrica id) " + e.opt("deviceAmid")));
    }

    /** A Braviria listener (or the adapter's parameters) that prints each callback (with its error, if any) and keeps the ad it loaded in ad[0]. */
    static <T> T braviriaListener(Class<T> type, List<String> calls, Object[] ad) {
        // Answers the getters by name pattern: app_id in the server bundle, "inter-1" as the
        // placement for every adapter load, the type's name for toString, 0L for a long, and null
        // otherwise.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().matches("get.*|has.*|is.*|toString")) { // the mediation SDK's parameters for this network and ad
                return method.getName().equals("getServerParameters") ? bundleOf("app_id", "v01p01wordsearch96")
                        : method.getName().equals("getThirdPartyAdPlacementId") ? "inter-1"
                        : method.getName().equals("toString") ? type.getSimpleName()
                        : method.getReturnType() == long.class ? (Object) 0L : null;
            }
            // The last argument is printed only when it is an Exception, which is where these
            // callbacks carry their error.
            Object last = args == null ? null : args[args.length - 1];
            print("braviria: " + method.getName() + (last instanceof Exception ? " " + last : ""));
            // The pattern matches onAdLoaded and onAdViewAdLoaded but not, for example,
            // onInterstitialAdLoaded. So only the SDK's own loads and the adapter's banner put
            // their first argument in ad[0].
            if (method.getName().matches("onAd(ViewAd)?Loaded")) ad[0] = args[0];
            calls.add(method.getName());
            return null;
        }));
    }

    /** The SDK's ad activity, run by the host (Robolectric) while its page plays; closed by the page, then destroyed. */
    static void braviriaPlay(Activity activity) {
        try {
            // Takes the next recorded start. Callers drain older records first, so it is the ad's
            // activity.
            Intent intent = nextStartedActivity(activity);
            Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                    .invoke(null, Class.forName(intent.getComponent().getClassName()), intent);
            Activity shown = (Activity) controller.getClass().getMethod("get").invoke(controller.getClass().getMethod("setup").invoke(controller));
            // A short pump lets the ad page load before it is played.
            runMainLooperUntil(() -> false, 200);
            print("braviria: page played " + braviria.standin.CreativePage.play(shown.findViewById(com.braviria.R.id.web_view)));
            // The page's close is expected to finish the activity. Teardown follows whether it did
            // or 5 s passed.
            runMainLooperUntil(shown::isFinishing, 5_000);
            for (String step : new String[]{"pause", "stop", "destroy"}) controller.getClass().getMethod(step).invoke(controller);
        } catch (ReflectiveOperationException e) {
            print("braviria: " + e);
        }
    }

    /** The app's part for DraraTix: initialise with its distributor id against the stand-in marketplace. */
    static void draraTix(Activity activity) {
        try {
            print("draratix: marketplace at " + MarketplaceServer.start());
            // The device has a system WebView, which Robolectric leaves unset.
            android.content.pm.PackageInfo webView = new android.content.pm.PackageInfo();
            // Only the package name is set. The SDK's check for a system WebView then finds one.
            webView.packageName = "com.android.webview";
            Class.forName("org.robolectric.shadows.ShadowWebView")
                    .getMethod("setCurrentWebViewPackage", android.content.pm.PackageInfo.class).invoke(null, webView);
        } catch (Exception e) {
            print("draratix: " + e);
        }
        boolean[] done = {false};
        // The callback sets done. The wait after it allows 20 s for the initialisation to answer.
        DraraTix.INSTANCE.initialize(activity, "1000201300", result -> {
            print("draratix: initialize -> " + result);
            done[0] = true;
        });
        runMainLooperUntil(() -> done[0], 20_000);
        StringBuilder names = new StringBuilder();
        DraraTix.INSTANCE.getPlacements().forEach(p -> names.append(' ').append(p.getName()).append('/').append(p.getType()));
        print("draratix: " + DraraTix.INSTANCE.getInitializationState() + ", placements" + names);
        // The core's session, if one exists. Without it the rest of the section, which reads the
        // core's JS engine and measurement, is skipped.
        app.init.SdkController session = app.init.SdkConstants.getInstance().getSdkController();
        if (session == null) return;
        print("draratix: the core read the device " + session.getApplicationModule().getJsEngine().evaluate("JSON.stringify(HYPRCore.params)"));
        DraraTix.INSTANCE.setAudioAdListener(new com.draratix.android.sdk.core.DraraTixIf.DraraTixAudioAdListener() {
            public void onAdAudioStart() { print("draratix: onAdAudioStart"); }
            public void onAdAudioEnd() { print("draratix: onAdAudioEnd"); }
        });
        boolean[] loaded = {false};
        // Loaded before showing. The callback reports the availability and also re-reads
        // isAdAvailable from a fresh placement lookup.
        DraraTix.INSTANCE.getPlacement("Rewarded").loadAd(available -> {
            print("draratix: Rewarded loadAd -> " + available + ", isAdAvailable " + DraraTix.INSTANCE.getPlacement("Rewarded").isAdAvailable());
            loaded[0] = true;
        });
        runMainLooperUntil(() -> loaded[0], 20_000);
        boolean[] closed = {false};
        // Shows the Rewarded placement and builds the screen it opens. A null result means no
        // DraraTix screen started, or the ad closed first, and the section ends.
        DraraTixOfferViewerActivity offerViewer = (DraraTixOfferViewerActivity) draraTixShow(activity, "Rewarded", closed);
        if (offerViewer == null) return;
        try {
            print("draratix: offer viewer shows " + offerViewer.getPresenter().getClass().getSimpleName());
            // The core puts the ad's page in the viewer's web view; the device finishes loading it.
            WebView page = offerViewer.getPresenter().getWebView().getWebView();
            Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", WebView.class).invoke(null, page);
            Object pageData = shadow.getClass().getMethod("getLastLoadDataWithBaseURL").invoke(shadow);
            print("draratix: ad page " + pageData.getClass().getField("data").get(pageData));
            java.lang.reflect.Method evaluated = shadow.getClass().getMethod("getLastEvaluatedJavascript");
            // Polls the JavaScript last evaluated on the page until it mentions
            // hyprDevicePowerState. A reflective failure ends the wait by answering true.
            runMainLooperUntil(() -> { try { return String.valueOf(evaluated.invoke(shadow)).contains("hyprDevicePowerState"); } catch (Exception e) { return true; } }, 5_000);
            print("draratix: the page hears " + evaluated.invoke(shadow));
            // Marking the page finished is expected to lead to a script mentioning adVisible,
            // which the next wait looks for.
            page.getWebViewClient().onPageFinished(page, "about:blank");
            runMainLooperUntil(() -> { try { return String.valueOf(evaluated.invoke(shadow)).contains("adVisible"); } catch (Exception e) { return true; } }, 5_000);
            // May be null. The wait then ends at once and the print reports no session.
            measurement.MeasurementScope measurement = session.getApplicationModule().getMeasurementScope();
            runMainLooperUntil(() -> measurement == null || measurement.getContract() != null, 5_000);
            print("draratix: page finished, the core runs " + evaluated.invoke(shadow) + "; Open Measurement session on the page: "
                    + (measurement != null && measurement.getContract() != null && measurement.getContract().getAdSession() != null));
            // The page asks, through its bridge, to share, to add a calendar event, to open a link outside and to store a picture.
            app.jsinterface.OfferViewerJavascriptInterface bridge = (app.jsinterface.OfferViewerJavascriptInterface)
                    shadow.getClass().getMethod("getJavascriptInterface", String.class).invoke(shadow, "AndroidOfferViewerJavascriptInterface");
            print("draratix: the page's interface AndroidOfferViewerJavascriptInterface " + (bridge != null ? "is exposed" : "is missing"));
            // Drains earlier starts, so the loop below prints only what the bridge calls ask for.
            while (nextStartedActivity(activity) != null) { }
            Object resolver = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", android.content.ContentResolver.class).invoke(null, activity.getContentResolver());
            java.util.List<?> saved = (java.util.List<?>) resolver.getClass().getMethod("getInsertStatements").invoke(resolver);
            // The picture store's insert count before the bridge calls. The wait and the print
            // after them use only the new inserts.
            int before = saved.size();
            // Four bridge requests in a row: share, calendar event, outside link and picture. Each
            // may start an activity or insert into the resolver.
            bridge.postMessage("share", "I found 120 words"); // the page's Share button
            bridge.postMessage("createCalendarEvent", "{\"summary\":\"Daily puzzle\",\"start\":\"2027-01-04T09:00:00Z\",\"end\":\"2027-01-04T09:30:00Z\"}");
            bridge.postMessage("openExternal", "https://store.invalid/app");
            bridge.postMessage("storePicture", MarketplaceServer.start() + "/v1/picture.png");
            // Ends when the picture's insert appears, or after 10 s.
            runMainLooperUntil(() -> saved.size() > before, 10_000);
            // Prints each started activity in order, with its data if it has some and its extras
            // otherwise.
            for (Intent asked = nextStartedActivity(activity); asked != null; asked = nextStartedActivity(activity))
                print("draratix: the device is asked for " + asked.getAction() + " " + (asked.getData() != null ? asked.getData() : asked.getExtras()));
            for (Object insert : saved.subList(before, saved.size()))
                print("draratix: the picture store gets " + insert.getClass().getMethod("getContentValues").invoke(insert));
            // The user taps the page's Install link: it stays out of the ad, and the device is asked to view it.
            String link = draraTixLink(page);
            // draraTixTap returns true when the client keeps the link out of the web view, so the
            // negated value printed means the link loaded in the ad.
            print("draratix: the user taps the page's link " + link + ", it loads in the ad " + !draraTixTap(page, link));
            runMainLooperUntil(() -> false, 200);
            // Read after a pump. It shows whether a VIEW intent was started for the tapped link.
            Intent viewed = nextStartedActivity(activity);
            print("draratix: the device is asked for " + (viewed != null ? viewed.getAction() + " " + viewed.getData() : null));
            // Then the page opens a link in the in-app browser (the outside link's browser was handed back) and shows a message.
            offerViewer.getPresenter().getWebView().getB().a("openInApp", "https://help.invalid/rules");
            // The toast's argument is the numeric string of a resource id, read from the resources
            // class.
            offerViewer.getPresenter().getWebView().getB().a("toast", String.valueOf(resources.R.string.draratix_unable_to_save_image));
            // A null placement shows nothing. It only waits for the DraraTix screen the openInApp
            // request started, and builds it.
            Activity browser = draraTixShow(activity, null, closed);
            runMainLooperUntil(() -> false, 200);
            // The first visible WebView's URL and the text of the latest toast.
            print("draratix: " + browser.getClass().getSimpleName() + " shows "
                    + draraTixViews(browser).stream().filter(v -> v instanceof WebView).map(v -> ((WebView) v).getUrl()).findFirst().orElse(null)
                    + ", toast \"" + Class.forName("org.robolectric.shadows.ShadowToast").getMethod("getTextOfLatestToast").invoke(null) + "\"");
            // The device loads the browser's page; the user taps a link in it, which loads in the browser (the header follows), then "<".
            WebView browserPage = (WebView) draraTixViews(browser).stream().filter(v -> v instanceof WebView).findFirst().orElseThrow();
            // Playing the device loading the page adds its URL to the history, which the back
            // button below relies on.
            draraTixVisit(browserPage, browserPage.getUrl());
            boolean loads = !draraTixTap(browserPage, "https://help.invalid/scores");
            // Only if the client lets the link load is it loaded and visited. The back button is
            // then enabled with one entry to go back to.
            if (loads) {
                browserPage.loadUrl("https://help.invalid/scores");
                draraTixVisit(browserPage, "https://help.invalid/scores");
            }
            com.draratix.android.sdk.overlay.DraraTixBrowserActivity.Binding header = ((com.draratix.android.sdk.overlay.DraraTixBrowserActivity) browser).getC();
            print("draratix: the user taps a link in the browser's page, it loads in the browser " + loads + ": " + browserPage.getUrl()
                    + ", header < enabled " + header.getHeaderBinding().getBackButton().isEnabled() + ", title \"" + header.getFooterBinding().getTitleView().getText() + "\"");
            // Tapping "<" is expected to take the browser back to the previous history entry,
            // which the print then shows.
            header.getHeaderBinding().getBackButton().performClick();
            runMainLooperUntil(() -> false, 200);
            print("draratix: the user taps <, the browser goes back to " + browserPage.getUrl());
            // The user taps the browser's Close: the core closes it once and the browser finishes.
            draraTixViews(browser).stream().filter(v -> v instanceof android.widget.Button && ((TextView) v).getText().toString().equals("Close"))
                    .findFirst().ifPresent(View::performClick);
            // Ends once the Close click has finished the browser, or after 5 s.
            runMainLooperUntil(browser::isFinishing, 5_000);
            print("draratix: the user taps the browser's Close, " + browser.getClass().getSimpleName() + " finishing " + browser.isFinishing());
            print("draratix: the user taps the offer's close control");
            // Closing the offer viewer is expected to call onAdClosed, which sets the flag the
            // next wait checks.
            offerViewer.findViewById(draratix.build.ViewIds.draratix_custom_close).performClick();
            runMainLooperUntil(() -> closed[0], 20_000);
            // A web-traffic ad: each site for its minimum time (the header counts down), then the user taps Next, then Finish.
            closed[0] = false;
            // draraTixLoad loads the WebTraffic placement and returns its name, so the show starts
            // only after its ad is available or 20 s have passed.
            DraraTixOfferViewerActivity sites = (DraraTixOfferViewerActivity) draraTixShow(activity, draraTixLoad("WebTraffic"), closed);
            // Two sites. After each, the clock moves 3 s past its minimum time, then Next is
            // tapped on the first site and Finish on the second.
            for (int site = 1; site <= 2; site++) {
                runMainLooperUntil(() -> false, 100);
                String url = sites.getPresenter().getWebView().getWebView().getUrl();
                Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper", long.class, java.util.concurrent.TimeUnit.class)
                        .invoke(null, 3L, java.util.concurrent.TimeUnit.SECONDS);
                // The header's texts are read after the countdown, so the print shows them once
                // the time has run out.
                print("draratix: " + sites.getPresenter().getClass().getSimpleName() + " site " + url + ", header after the countdown " + draraTixTexts(sites));
                String button = site == 1 ? "Next" : "Finish";
                draraTixViews(sites).stream().filter(v -> v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(button))
                        .findFirst().ifPresent(View::performClick);
            }
            runMainLooperUntil(() -> closed[0], 20_000);
            // Showing a placement with no ad loaded, and one that asks the user's details first: the user backs out of each screen.
            for (String placement : new String[] {"Interstitial", draraTixLoad("RequiredInfo")}) {
                // Reset before each show, so each wait ends on that screen's own close.
                closed[0] = false;
                androidx.activity.ComponentActivity screen = (androidx.activity.ComponentActivity) draraTixShow(activity, placement, closed);
                print("draratix: " + placement + " opens " + screen.getClass().getSimpleName() + " " + draraTixTexts(screen));
                // The back press goes through the dispatcher, as a system back would.
                screen.getOnBackPressedDispatcher().onBackPressed();
                runMainLooperUntil(() -> closed[0], 20_000);
            }
            // A banner view as the app's layout gives it (placement and size from its attributes), loaded through the core.
            Class<?> robolectric = Class.forName("org.robolectric.Robolectric");
            // buildAttributeSet's return type is the builder class. addAttribute and build are
            // looked up on it and not on its runtime class.
            Class<?> builder = robolectric.getMethod("buildAttributeSet").getReturnType();
            Object attributes = robolectric.getMethod("buildAttributeSet").invoke(null);
            builder.getMethod("addAttribute", int.class, String.class).invoke(attributes, resources.R.attr.draraTixPlacementName, "Banner");
            builder.getMethod("addAttribute", int.class, String.class).invoke(attributes, resources.R.attr.draraTixAdSize, "size_banner");
            // The placement name and size come from the attribute set, as the view would get them
            // from a layout file.
            DraraTixBannerView banner = new DraraTixBannerView(activity, (android.util.AttributeSet) builder.getMethod("build").invoke(attributes));
            boolean[] bannerLoaded = {false};
            // The callback prints the size and what the view shows, and sets the flag that ends
            // the wait.
            banner.loadAd(available -> {
                print("draratix: banner view " + banner.getPlacementName() + " " + banner.getBannerSize().getWidth() + "x" + banner.getBannerSize().getHeight()
                        + " loadAd -> " + available + ", shows " + (banner.getAdWebView() != null ? banner.getAdWebView().getViewModelIdentifier() : null));
                bannerLoaded[0] = true;
            });
            runMainLooperUntil(() -> bannerLoaded[0], 20_000);
            // The user taps the banner's link: it stays out of the banner, and the device is asked to view it.
            if (banner.getAdWebView() != null) {
                // A short pump lets the banner's page settle before its link is read from the
                // loaded markup.
                runMainLooperUntil(() -> false, 200);
                WebView bannerPage = banner.getAdWebView().getWebView();
                String bannerLink = draraTixLink(bannerPage);
                print("draratix: the user taps the banner's link " + bannerLink + ", it loads in the banner " + !draraTixTap(bannerPage, bannerLink));
                runMainLooperUntil(() -> false, 200);
                // Shows whether tapping the banner's link started a VIEW intent rather than
                // loading it in the banner.
                Intent bannerViewed = nextStartedActivity(activity);
                print("draratix: the device is asked for " + (bannerViewed != null ? bannerViewed.getAction() + " " + bannerViewed.getData() : null));
            }
        } catch (Exception e) {
            print("draratix: " + e);
        }
    }

    /** Shows the placement (none: the page asked already); the device opens the DraraTix screen the SDK asks for (under Robolectric, built here). */
    static Activity draraTixShow(Activity activity, String placement, boolean[] closed) {
        // A null placement skips the show. The listener sets closed on a display error or on a
        // close, either of which ends the wait below.
        if (placement != null) DraraTix.INSTANCE.getPlacement(placement).showAd(new DraraTixRewardedShowListener() {
            public void onAdStarted(Placement p) { print("draratix: " + p.getName() + " onAdStarted, isAdAvailable " + p.isAdAvailable()); }
            public void onAdRewarded(Placement p, String name, int amount) { print("draratix: " + p.getName() + " onAdRewarded " + amount + " " + name); }
            public void onAdImpression(Placement p) { print("draratix: " + p.getName() + " onAdImpression"); }
            public void onAdDisplayError(Placement p, DraraTixErrors e) { print("draratix: " + p.getName() + " onAdDisplayError " + e); closed[0] = true; }
            public void onAdClosed(Placement p, boolean finished) { print("draratix: " + p.getName() + " onAdClosed, finished " + finished); closed[0] = true; }
        });
        Intent[] screen = {null};
        runMainLooperUntil(() -> {
            // Each round takes one recorded start. Starts outside the com.draratix. package are
            // taken and dropped, so they cannot be mistaken for the screen.
            Intent started = nextStartedActivity(activity);
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().startsWith("com.draratix.")) screen[0] = started;
            return screen[0] != null || closed[0];
        }, 20_000);
        // Null when the ad closed first or nothing started within 20 s. The callers that
        // dereference the result fail in that case.
        if (screen[0] == null) return null;
        try {
            Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                    .invoke(null, Class.forName(screen[0].getComponent().getClassName()), screen[0]);
            // setup runs create, start and resume, so the screen's views and presenter exist.
            controller.getClass().getMethod("setup").invoke(controller);
            return (Activity) controller.getClass().getMethod("get").invoke(controller);
        } catch (Exception e) {
            print("draratix: " + e);
            return null;
        }
    }

    /** The link in the page's markup (the data last loaded in its web view). */
    static String draraTixLink(WebView page) throws ReflectiveOperationException {
        Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", WebView.class).invoke(null, page);
        Object data = shadow.getClass().getMethod("getLastLoadDataWithBaseURL").invoke(shadow);
        // The leading .* is greedy, so with two single-quoted hrefs in the page the last one is
        // returned. (?s) lets the match span lines. With no href, replaceAll finds no match and
        // returns the whole markup unchanged.
        return String.valueOf(data.getClass().getField("data").get(data)).replaceAll("(?s).*href='([^']*)'.*", "$1");
    }

    /** The user taps a link in the page: the web view asks its client, as a device does for a main-frame request; true keeps it from loading. */
    static boolean draraTixTap(WebView page, String link) {
        // The request is built as a user tap would make it: the main frame, not a redirect, with a
        // gesture, a GET with no headers.
        return page.getWebViewClient().shouldOverrideUrlLoading(page, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        });
    }

    /** The device has loaded the page: it enters the web view's history, and the page's load finishes. */
    static void draraTixVisit(WebView page, String url) throws ReflectiveOperationException {
        Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", WebView.class).invoke(null, page);
        // Adds the URL to the shadow's back-forward history, as a real load would.
        shadow.getClass().getMethod("pushEntryToHistory", String.class).invoke(shadow, url);
        page.getWebViewClient().onPageFinished(page, url);
        // A short pump after onPageFinished lets the client's posted work run.
        runMainLooperUntil(() -> false, 200);
    }

    /** Loads the placement's ad and returns its name. */
    static String draraTixLoad(String placement) {
        // The placement's name is returned even when no ad became available within 20 s.
        DraraTix.INSTANCE.getPlacement(placement).loadAd(available -> print("draratix: " + placement + " loadAd -> " + available));
        runMainLooperUntil(() -> DraraTix.INSTANCE.getPlacement(placement).isAdAvailable(), 20_000);
        return placement;
    }

    /** The views a screen shows. */
    static java.util.List<View> draraTixViews(Activity screen) {
        // A breadth-first walk from the decor view. An invisible view is skipped together with its
        // whole subtree, since its children are never queued.
        java.util.List<View> shown = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(screen.getWindow().getDecorView()));
        for (View view = views.poll(); view != null; view = views.poll()) {
            if (view.getVisibility() != View.VISIBLE) continue;
            shown.add(view);
            for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
                views.add(((android.view.ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    static java.util.List<String> draraTixTexts(Activity screen) {
        // Only TextViews with non-empty text, in the walk's breadth-first order.
        return draraTixViews(screen).stream().filter(v -> v instanceof TextView && ((TextView) v).getText().length() > 0)
                .map(v -> ((TextView) v).getText().toString()).collect(java.util.stream.Collectors.toList());
    }

    /** The Activity the app last asked the device to start (under Robolectric, its record of it). */
    static Intent nextStartedActivity(Activity activity) {
        // Pops one record from the application's queue of started activities. Any failure,
        // including running without Robolectric, gives null, so loops over it simply end.
        try {
            Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", android.app.Application.class)
                    .invoke(null, activity.getApplication());
            return (Intent) shadow.getClass().getMethod("getNextStartedActivity").invoke(shadow);
        } catch (Exception e) {
            return null;
        }
    }

    /** The Dalmeria SDK started as its caller starts it: the user's consents, then init with an app id, the listener's answer printed. */
    static void dalmeria(Activity activity) {
        try {
            DalmeriaServer server = DalmeriaServer.start();
            // The address printed is read from the system property dalmeria.server.
            print("dalmeria: stand-in servers at " + System.getProperty("dalmeria.server"));
            // All three consents are set before init, so init and the loads run with them.
            DalmeriaSDK.setUserConsent(activity, Consent.GDPR, true);
            DalmeriaSDK.setUserConsent(activity, Consent.CCPA, true);
            DalmeriaSDK.setUserConsent(activity, Consent.COPPA, true);
            print("dalmeria: consent given (GDPR, CCPA, COPPA)");
            DalmeriaSDK.init(activity, "dalmeria-app", new DalmeriaSDK.OnInitListener() {
                @Override
                public void onInitialized() {
                    print("dalmeria: onInitialized, SDK " + DalmeriaSDK.getVersionName());
                }

                @Override
                public void onInitFailed(int errorCode, String message) {
                    print("dalmeria: onInitFailed " + errorCode + " " + message);
                }
            });
            // Either init callback only prints. The wait polls isInitialized itself, for up to 10
            // s.
            runMainLooperUntil(DalmeriaSDK::isInitialized, 10000);
            print("dalmeria: initialized " + DalmeriaSDK.isInitialized() + ", creative cache " + new File(activity.getFilesDir(), "dalmeria_sdk").isDirectory());
            // A first start has no config yet: the SDK asks the stand-in for it 5 s after init.
            java.lang.reflect.Method idleFor = Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper", long.class, java.util.concurrent.TimeUnit.class);
            // Five seconds of Robolectric's clock pass at once, so the config request, due 5 s
            // after init, is made.
            idleFor.invoke(null, 5L, java.util.concurrent.TimeUnit.SECONDS);
            // Waits until the loader's config status is SUCCESS, so the ad loads below have a
            // config.
            runMainLooperUntil(() -> ((com.dalmeria.sdk.ad2.AdLoader) DalmeriaSDK.config.get()).config.getLoadStatus() == com.dalmeria.sdk.proto.LoadStatus.SUCCESS, 10000);
            // An interstitial (job 3), then a rewarded video (job 4), loaded from the stand-in: each shown in the
            // SDK's ad activity, its close countdown waited out, then closed.
            for (String format : new String[]{"interstitial", "rewarded"}) {
                // Holds either the Ad or the AdError. The wait ends on either, and an error skips
                // the rest of that format.
                Object[] ad = {null};
                com.dalmeria.sdk.AdLoadCallback callback = new com.dalmeria.sdk.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.dalmeria.sdk.Ad loaded) {
                        print("dalmeria: " + format + " onAdLoaded, creative " + loaded.getCreativeId() + ", expired " + loaded.isExpired());
                        ad[0] = loaded;
                    }

                    @Override
                    public void onAdLoadError(com.dalmeria.sdk.AdError error) {
                        print("dalmeria: " + format + " onAdLoadError " + error.getCode() + " " + error.getMessage());
                        ad[0] = error;
                    }
                };
                // The mediation's name and two version strings, passed with each load.
                com.dalmeria.sdk.MediationInfo mediation = new com.dalmeria.sdk.MediationInfo("max", "13.0.0", "1.5.0.0");
                // The interstitial and the rewarded ad take the same callback. Only the load
                // method differs.
                if (format.equals("interstitial")) DalmeriaSDK.loadInterstitialAd("dalmeria-" + format, mediation, callback);
                else DalmeriaSDK.loadRewordVideoAd("dalmeria-" + format, mediation, callback);
                runMainLooperUntil(() -> ad[0] != null, 10000);
                if (!(ad[0] instanceof com.dalmeria.sdk.Ad)) continue;
                ((com.dalmeria.sdk.Ad) ad[0]).setAdListener(new com.dalmeria.sdk.RewardAdListener() {
                    public void onAdDisplayed() { print("dalmeria: " + format + " onAdDisplayed"); }
                    public void onAdDisplayFailed(com.dalmeria.sdk.AdError error) { print("dalmeria: " + format + " onAdDisplayFailed " + error.getCode()); }
                    public void onAdOpened() { print("dalmeria: " + format + " onAdOpened"); }
                    public void onAdClosed() { print("dalmeria: " + format + " onAdClosed"); }
                    public void onAdClicked() { print("dalmeria: " + format + " onAdClicked"); }
                    public void onAdRewarded() { print("dalmeria: " + format + " onAdRewarded"); }
                });
                // The size of the rewarded video in the creative cache, printed before the player
                // gets that file registered as a video.
                if (format.equals("rewarded")) print("dalmeria: rewarded video in the creative cache: " + new File(activity.getFilesDir(), "dalmeria_sdk/media/dalmeria-rewarded").length() + " bytes");
                if (format.equals("rewarded")) dalmeriaVideo(activity, "dalmeria-rewarded");
                // The mediation's auction: the ad's bid price, then the win told to the SDK (job 7).
                print("dalmeria: " + format + " price " + ((com.dalmeria.sdk.Ad) ad[0]).getPrice());
                ((com.dalmeria.sdk.Ad) ad[0]).notifyAdWin("max", 1.1);
                // Shown only after the win notice, as the mediation would show an ad that won its
                // auction.
                if (ad[0] instanceof com.dalmeria.sdk.InterstitialAd) ((com.dalmeria.sdk.InterstitialAd) ad[0]).show(activity);
                else ((com.dalmeria.sdk.RewardVideoAd) ad[0]).show(activity);
                // The ad's activity is built from the recorded start, then run through setup
                // before its views are read.
                Intent intent = nextStartedActivity(activity);
                Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                        .invoke(null, Class.forName(intent.getComponent().getClassName()), intent);
                Activity adActivity = (Activity) controller.getClass().getMethod("get").invoke(controller.getClass().getMethod("setup").invoke(controller));
                TextView close = adActivity.findViewById(com.dalmeria.sdk.publish.R.id.dalmeria_inter_ad_btn_close);
                com.dalmeria.sdk.MediaView mediaView = adActivity.findViewById(com.dalmeria.sdk.publish.R.id.dalmeria_inter_ad_video);
                android.widget.ImageView media = adActivity.findViewById(com.dalmeria.sdk.publish.R.id.dalmeria_inter_ad_media);
                // Waits up to 5 s for the image to be set, when the takeover template's image view
                // exists.
                if (media != null) runMainLooperUntil(() -> media.getDrawable() != null, 5000);
                // The template is told apart by its views: a MediaView means the media template,
                // no image view means the end-card template, otherwise the takeover card with its
                // image.
                print("dalmeria: " + format + " shown through " + (mediaView != null ? "its media template" : media == null ? "its end-card template" : "its takeover card for its image (image shown " + (media.getDrawable() != null) + ")")
                        + ": '" + ((TextView) adActivity.findViewById(com.dalmeria.sdk.publish.R.id.dalmeria_inter_ad_title)).getText()
                        + "', call to action '" + ((TextView) adActivity.findViewById(com.dalmeria.sdk.publish.R.id.dalmeria_inter_ad_cta)).getText() + "', close button shown " + close.isShown());
                // One second of clock time, then the player's state and the close button's
                // counting text are printed. Another 5 s follow, 6 s after the show in all, before
                // the close.
                idleFor.invoke(null, 1L, java.util.concurrent.TimeUnit.SECONDS);
                com.dalmeria.sdk.player.VideoControllerImpl player = mediaView == null ? null : (com.dalmeria.sdk.player.VideoControllerImpl) mediaView.getVideoController();
                if (player != null) print("dalmeria: " + format + " MediaView shown " + mediaView.isShown() + ", video " + player.layoutView.slotConfig.file.getName()
                        + " playing " + player.player.isPlaying() + ", close button counting '" + close.getText() + "'");
                idleFor.invoke(null, 5L, java.util.concurrent.TimeUnit.SECONDS);
                if (player != null) print("dalmeria: " + format + " video playing " + player.player.isPlaying() + " at " + player.player.getCurrentPosition() + " ms");
                print("dalmeria: " + format + " close button '" + close.getText() + "', shown " + close.isShown() + ", enabled " + close.isEnabled());
                // Tapped once the countdown has run out. Teardown follows in Android's order.
                close.performClick();
                for (String step : new String[]{"pause", "stop", "destroy"}) controller.getClass().getMethod(step).invoke(controller);
            }
            // A banner (job 5): the view placed in the game's layout loads its ad from the stand-in and shows it.
            com.dalmeria.sdk.BSXAdView banner = new com.dalmeria.sdk.BSXAdView(activity, "dalmeria-banner");
            // Placed in the layout at 320x50 before loadAd, as a banner in the game's layout would
            // be.
            activity.addContentView(banner, new FrameLayout.LayoutParams(320, 50));
            List<String> bannerCalls = new ArrayList<>();
            banner.setAdViewListener(new com.dalmeria.sdk.BSXAdViewListener() {
                public void onAdLoaded() { bannerCalls.add("onAdLoaded"); print("dalmeria: banner onAdLoaded, price " + banner.getPrice()); }
                public void onAdLoadError(com.dalmeria.sdk.AdError error) { bannerCalls.add("error"); print("dalmeria: banner onAdLoadError " + error.getCode()); }
                public void onAdDisplayed() { bannerCalls.add("onAdDisplayed"); print("dalmeria: banner onAdDisplayed, size " + banner.getAdSize().getWidth() + "x" + banner.getAdSize().getHeight()); }
                public void onAdDisplayFailed(com.dalmeria.sdk.AdError error) { print("dalmeria: banner onAdDisplayFailed " + error.getCode()); }
                public void onAdClicked() { print("dalmeria: banner onAdClicked"); }
            });
            banner.loadAd();
            // Ends on display or on a load error, or after 10 s.
            runMainLooperUntil(() -> bannerCalls.contains("onAdDisplayed") || bannerCalls.contains("error"), 10000);
            // Server log lines that start with "mnt" are printed as they stand.
            server.log.stream().filter(line -> line.startsWith("mnt")).forEach(line -> print("dalmeria: stand-in " + line));
            // For each "rpt report" line, the fourth space-separated word is kept. A line "rpt
            // report x y", for example, gives y. The distinct words are then joined.
            print("dalmeria: stand-in got the event reports " + server.log.stream().filter(line -> line.startsWith("rpt report"))
                    .map(line -> line.split(" ")[3]).distinct().collect(java.util.stream.Collectors.joining(", ")));
            dalmeriaAdapter(activity, idleFor);
        } catch (Exception e) {
            print("dalmeria: failed: " + e);
        }
    }

    /** The mediation SDK's part (job 11): the adapter created by class name, initialised, then an interstitial, a rewarded ad and a banner loaded and shown through it. */
    static void dalmeriaAdapter(Activity activity, java.lang.reflect.Method idleFor) throws Exception {
        // Created by class name through the AppLovinSdk constructor, as the mediation SDK creates
        // adapters.
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.applovin.mediation.adapters.BSXAdsMediationCustomAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
        List<String> calls = new ArrayList<>();
        // The current placement, changed before each load. The handler's placement getter reads
        // it.
        String[] placement = {null};
        // The getters are answered by name. onAdViewAdLoaded first places the banner, then falls
        // through to be printed and recorded like every other callback.
        java.lang.reflect.InvocationHandler each = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getServerParameters": return bundleOf("app_id", "dalmeria-app");
                case "getThirdPartyAdPlacementId": return placement[0];
                case "getCustomParameters": return new Bundle();
                case "isTesting": return false;
                case "onAdViewAdLoaded": activity.addContentView((View) args[0], new FrameLayout.LayoutParams(320, 50)); // the host places the banner
            }
            // Any other getter, including the consent ones, gets null.
            if (method.getReturnType() != void.class) return null; // no consent signals
            print("dalmeria adapter: " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            calls.add(method.getName());
            return null;
        };
        // One proxy serves both parameter interfaces, another all three listener interfaces. Both
        // route to the same handler.
        MaxAdapterResponseParameters parameters = (MaxAdapterResponseParameters) Proxy.newProxyInstance(Example.class.getClassLoader(), new Class<?>[]{MaxAdapterResponseParameters.class, MaxAdapterInitializationParameters.class}, each);
        Object listener = Proxy.newProxyInstance(Example.class.getClassLoader(), new Class<?>[]{MaxInterstitialAdapterListener.class, MaxRewardedAdapterListener.class, MaxAdViewAdapterListener.class}, each);
        adapter.initialize((MaxAdapterInitializationParameters) parameters, activity, (status, message) -> print("dalmeria adapter " + adapter.getAdapterVersion()
                + ", SDK " + adapter.getSdkVersion() + ": initialize -> " + status));
        // Each format gets its own placement and a cleared call list, so the first callback after
        // the load is this format's answer.
        for (String format : new String[]{"interstitial", "rewarded"}) {
            placement[0] = "dalmeria-adapter-" + format;
            calls.clear();
            if (format.equals("interstitial")) ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, activity, (MaxInterstitialAdapterListener) listener);
            else ((MaxRewardedAdapter) adapter).loadRewardedAd(parameters, activity, (MaxRewardedAdapterListener) listener);
            runMainLooperUntil(() -> !calls.isEmpty(), 10000);
            // Only a first callback ending in "AdLoaded" goes on to the show. A failed or missing
            // load skips the format.
            if (calls.isEmpty() || !calls.get(0).endsWith("AdLoaded")) continue;
            // The rewarded placement's cached video is registered with the media player before the
            // show, so it can play.
            if (format.equals("rewarded")) dalmeriaVideo(activity, placement[0]);
            if (format.equals("interstitial")) ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, activity, (MaxInterstitialAdapterListener) listener);
            else ((MaxRewardedAdapter) adapter).showRewardedAd(parameters, activity, (MaxRewardedAdapterListener) listener);
            Intent intent = nextStartedActivity(activity);
            Object controller = Class.forName("org.robolectric.Robolectric").getMethod("buildActivity", Class.class, Intent.class)
                    .invoke(null, Class.forName(intent.getComponent().getClassName()), intent);
            Activity adActivity = (Activity) controller.getClass().getMethod("get").invoke(controller.getClass().getMethod("setup").invoke(controller));
            // Six seconds of clock time let the close countdown run out before the close is
            // tapped.
            idleFor.invoke(null, 6L, java.util.concurrent.TimeUnit.SECONDS);
            adActivity.findViewById(com.dalmeria.sdk.publish.R.id.dalmeria_inter_ad_btn_close).performClick(); // the user closes it
            for (String step : new String[]{"pause", "stop", "destroy"}) controller.getClass().getMethod(step).invoke(controller);
        }
        placement[0] = "dalmeria-adapter-banner";
        ((MaxAdViewAdapter) adapter).loadAdViewAd(parameters, MaxAdFormat.BANNER, activity, (MaxAdViewAdapterListener) listener);
        // Ends once the banner is displayed or its load has failed. The adapter is then destroyed.
        runMainLooperUntil(() -> calls.contains("onAdViewAdDisplayed") || calls.contains("onAdViewAdLoadFailed"), 10000);
        adapter.onDestroy();
    }

    /** Robolectric's MediaPlayer plays only a registered source: the slot's cached video, as a 5 s video (the stand-in's bytes are no real video). */
    static void dalmeriaVideo(Activity activity, String slot) throws Exception {
        // ShadowMediaPlayer plays only sources it knows. The slot's cached file path is registered
        // with media info whose first number, 5000, is the video's duration in ms.
        Class<?> dataSource = Class.forName("org.robolectric.shadows.util.DataSource");
        Class<?> mediaInfo = Class.forName("org.robolectric.shadows.ShadowMediaPlayer$MediaInfo");
        Class.forName("org.robolectric.shadows.ShadowMediaPlayer").getMethod("addMediaInfo", dataSource, mediaInfo).invoke(null,
                dataSource.getMethod("toDataSource", String.class).invoke(null, new File(activity.getFilesDir(), "dalmeria_sdk/media/" + slot).getAbsolutePath()),
                mediaInfo.getConstructor(int.class, int.class).newInstance(5000, 0));
    }

    /** An ad SSP 10 put in the SDK's cache for the format. */
    static CachedAd cachedBySsp10(AdFormat2 format) {
        // Unlike cachedBySsp13, this keeps the last matching entry in list order, or null if none
        // matches.
        CachedAd found = null;
        for (CachedAd cached : AdCacheManager.INSTANCE.getCachedAds()) {
            if (cached.getSspName().equals("10") && cached.getAdFormat().equals(format)) found = cached;
        }
        return found;
    }

    /** A listener of the given type that prints each call. */
    static <T> T printing(Class<T> type, String label) {
        // Every call is printed under the label with its arguments, and answered with null.
        return type.cast(Proxy.newProxyInstance(Example.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            print(label + ": " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    /**
     * Jobs 4-7 as the game calls the format objects: each loads through the SDK, which takes a bid and an ad of SSP 12
     * (the s5 adapter over the MBridge stand-in), then shows it; the user closes it (taps the app-open ad).
     */
    static void crackleFullScreen(Activity activity) {
        // Builds a fresh listener proxy per format name. Each prints its callbacks with that name.
        java.util.function.Function<String, CrackleAdListener> listener = name -> (CrackleAdListener) Proxy.newProxyInstance(
                Example.class.getClassLoader(), new Class<?>[]{CrackleAdListener.class}, (proxy, method, args) -> {
                    print("crackle " + name + ": " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                });
        // The rewarded and rewarded-interstitial ads share this one reward listener.
        CrackleUserRewardListener reward = r -> print("crackle reward: " + r.getAmount() + " " + r.getLabel());
        CrackleInterstitialAd interstitial = new CrackleInterstitialAd(activity);
        CrackleRewardedAd rewarded = new CrackleRewardedAd(activity);
        CrackleRewardedInterstitialAd rewardedInterstitial = new CrackleRewardedInterstitialAd(activity);
        CrackleAppOpenAd appOpen = new CrackleAppOpenAd(activity);
        interstitial.setListener(listener.apply("interstitial"));
        rewarded.setListener(listener.apply("rewarded"));
        rewarded.setRewardedListener(reward);
        rewardedInterstitial.setListener(listener.apply("rewarded interstitial"));
        rewardedInterstitial.setRewardedListener(reward);
        appOpen.setListener(listener.apply("app open"));
        try {
            // Each format in turn is loaded and waited on for isReady, then shown. After a 300 ms
            // pump the latest dialog is dismissed as the user's close. If no dialog exists, the
            // null pointer ends this section, and the remaining formats are skipped.
            interstitial.loadAd();
            runMainLooperUntil(interstitial::isReady, 10_000);
            interstitial.showAd(activity);
            runMainLooperUntil(() -> false, 300);
            ((android.app.Dialog) Class.forName("org.robolectric.shadows.ShadowDialog").getMethod("getLatestDialog").invoke(null)).dismiss();
            rewarded.loadAd();
            runMainLooperUntil(rewarded::isReady, 10_000);
            rewarded.showAd(activity);
            runMainLooperUntil(() -> false, 300);
            ((android.app.Dialog) Class.forName("org.robolectric.shadows.ShadowDialog").getMethod("getLatestDialog").invoke(null)).dismiss();
            rewardedInterstitial.loadAd();
            runMainLooperUntil(rewardedInterstitial::isReady, 10_000);
            rewardedInterstitial.showAd(activity);
            runMainLooperUntil(() -> false, 300);
            ((android.app.Dialog) Class.forName("org.robolectric.shadows.ShadowDialog").getMethod("getLatestDialog").invoke(null)).dismiss();
            appOpen.loadAd();
            runMainLooperUntil(appOpen::isReady, 10_000);
            appOpen.showAd(activity);
            runMainLooperUntil(() -> false, 300);
            // The app-open ad is placed as the content's last child. Its first child is tapped as
            // the user's tap that closes it.
            ViewGroup content = activity.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
            runMainLooperUntil(() -> false, 300);
        } catch (Throwable t) {
            print("crackle full-screen ads: failed " + t);
        }
    }
}

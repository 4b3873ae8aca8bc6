/*
 * Tests the billing client end to end under Robolectric, against local servers whose catalogue and
 * order map the tests read and change directly. setUp resets the orders and lists one product.
 * Helpers turn each asynchronous callback into a value by storing it in an AtomicReference and
 * idling the main looper until it appears. A purchase runs connect, a product query,
 * launchBillingFlow, and then the proxy activity that startedProxy catches; the test feeds back
 * its pay-station result. An order becomes paid only when a test sets its status, so each flow is
 * checked both before and after payment.
 */
package com.privonor.android.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.privonor.android.login.XLoginWidgetActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import privonor.standin.PrivonorServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The billing client as the game uses it, against the stand-in servers on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BillingClientTest {
    /**
     * Set in setUp from Robolectric's application and used as the builder context, except where a
     * test needs an Activity to start the proxy from.
     */
    private Application app;
    /**
     * Handle to the local servers; tests reach into its orders and catalogue maps to prepare and
     * inspect server state.
     */
    private PrivonorServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the device identity repeatable; the event tests create orders
        // for the user "device:" followed by this same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6c2a91d84b7e05");
        servers = PrivonorServers.start();
        // Orders are cleared for every test, so servers.orders.values().iterator().next() is the
        // one order the test itself made.
        servers.orders.clear();
        // The only catalogue product. Its price block has an amount of 0.99 and an
        // amount_without_discount of 1.98, and the query test expects the 1.98 figure.
        servers.catalogue.put("gems_100", new JSONObject("{\"sku\":\"gems_100\",\"name\":\"100 gems\",\"type\":\"virtual_good\","
                + "\"price\":{\"amount\":\"0.99\",\"amount_without_discount\":\"1.98\",\"currency\":\"USD\"}}"));
    }

    static Config config() {
        // Base configuration: auto-JWT authentication for a fixed project and login id, with
        // default common, payments and analytics sections; tests derive variants through
        // withIntegration and withCommon.
        return new Config(Config.Common.getDefault(),
                Config.Integration.forPrivonor(Config.Integration.Privonor.Authentication.forAutoJWT(
                        ProjectId.parse(77640).getRightOrThrow(),
                        LoginUuid.parse("5b3e2a4c-0c6f-4a3e-9a51-1f2d3c4b5a69").getRightOrThrow())),
                Config.Payments.getDefault(), Config.Analytics.getDefault());
    }

    BillingClient build() {
        // The builder refuses to create a client without a listener, so a no-op one is set when a
        // test does not watch purchase updates.
        return BillingClient.newBuilder(app).setConfig(config()).setListener((result, purchases) -> {}).build();
    }

    /** Runs the main looper, as the system does, until the callback has set the value (20 s at most). */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        // Polls in 10 ms steps until the value is non-null or the deadline passes. A callback that
        // stores null cannot be told apart from no callback and fails the assertNotNull below.
        final long end = System.currentTimeMillis() + 20_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            // idle() runs whatever is queued on the main looper, so callbacks posted there are
            // delivered while this thread waits; the sleep gives background threads time between
            // passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the callback came", value.get());
        return value.get();
    }

    static BillingResult connect(BillingClient client) throws InterruptedException {
        // The setup listener is a method reference that stores the result, and await blocks until
        // it arrives; calling this again on a connected client is how the connect test checks a
        // repeated start.
        final AtomicReference<BillingResult> setup = new AtomicReference<>();
        client.startConnection(setup::set);
        return await(setup);
    }

    static QueryProductDetailsParams query(String... skus) {
        // Builds one INAPP product entry per SKU, in argument order, all sent as a single query.
        final List<QueryProductDetailsParams.Product> products = new java.util.ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build();
    }

    @Test
    public void buildsAPrivonorClientThatStartsDisconnected() {
        final BillingClient client = build();
        // A fresh client has not connected, yet feature checks still answer: product details are
        // supported and subscriptions are not.
        assertEquals(BillingClient.ConnectionState.DISCONNECTED, client.getConnectionState());
        assertFalse(client.isReady());
        assertEquals(BillingClient.BillingResponseCode.OK,
                client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode());
        assertEquals(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode());
    }

    @Test
    public void buildingWithoutAConfigOrListenerFailsAsADeveloperError() {
        // The synchronous build reports a missing config by throwing IllegalArgumentException with
        // this exact message; fail() throws an AssertionError, which this catch does not swallow.
        try {
            BillingClient.newBuilder(app).setListener((result, purchases) -> {}).build();
            fail("built without a config");
        } catch (IllegalArgumentException e) {
            assertEquals("A valid configuration is required.", e.getMessage());
        }
        final AtomicReference<BillingResult> failure = new AtomicReference<>();
        // buildAsync reports a missing listener through onBillingClientCreateFailed with
        // DEVELOPER_ERROR instead of throwing.
        BillingClient.newBuilder(app).setConfig(config()).buildAsync(new IBillingClientCreateListener() {
            @Override
            public void onBillingClientCreateFailed(BillingResult billingResult) {
                failure.set(billingResult);
            }

            @Override
            public void onBillingClientCreated(BillingClient billingClient) {
                fail("created without a listener");
            }
        });
        // failure is read right after buildAsync without idling the looper, so this line needs the
        // failure callback to have run before buildAsync returned.
        assertEquals(BillingClient.BillingResponseCode.DEVELOPER_ERROR, failure.get().getResponseCode());
    }

    @Test
    public void connectsOnceAndEndConnectionClosesTheClient() throws Exception {
        final BillingClient client = build();
        assertEquals(BillingClient.BillingResponseCode.OK, connect(client).getResponseCode());
        assertEquals(BillingClient.ConnectionState.CONNECTED, client.getConnectionState());
        assertTrue(client.isReady());
        // A second start reports the client as already connected.
        assertEquals(BillingClient.BillingResponseCode.OK, connect(client).getResponseCode());

        // After endConnection the state is CLOSED rather than DISCONNECTED, and isReady turns
        // false again.
        client.endConnection();
        assertEquals(BillingClient.ConnectionState.CLOSED, client.getConnectionState());
        assertFalse(client.isReady());
    }

    @Test
    public void queriesTheCatalogueForTheRequestedProducts() throws Exception {
        final BillingClient client = build();
        connect(client);
        final AtomicReference<List<ProductDetails>> products = new AtomicReference<>();
        client.queryProductDetailsAsync(query("gems_100"), (result, list) -> {
            // The whole result goes into the assertion message, so a non-OK query shows its
            // details.
            assertEquals(result.toString(), BillingClient.BillingResponseCode.OK, result.getResponseCode());
            products.set(list);
        });
        // Only the first product is read, since the query asked for a single SKU.
        final ProductDetails gems = await(products).get(0);
        assertEquals("gems_100", gems.getProductId());
        assertEquals(BillingClient.ProductType.INAPP, gems.getProductType());
        assertEquals("100 gems", gems.getName());
        final ProductDetails.OneTimePurchaseOfferDetails offer = gems.getOneTimePurchaseOfferDetails();
        // Both the price and the full price come from amount_without_discount: 1.98 times
        // 1,000,000 gives 1,980,000 micros, and the formatted text uses the USD sign. The 0.99
        // amount appears in neither.
        assertEquals("$1.98", offer.getFormattedPrice());
        assertEquals(1_980_000L, offer.getPriceAmountMicros());
        assertEquals(1_980_000L, offer.getFullPriceAmountMicros());
        assertEquals("USD", offer.getPriceCurrencyCode());
    }

    @Test
    public void aQueryOfProductsTheStoreLacksFailsAsItemUnavailable() throws Exception {
        final BillingClient client = build();
        connect(client);
        final AtomicReference<BillingResult> failure = new AtomicReference<>();
        // Only the result is recorded; the product list is not inspected in the failure case.
        client.queryProductDetailsAsync(query("no_such_item"), (result, list) -> failure.set(result));
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, await(failure).getResponseCode());
    }

    /** The product as the store lists it, fetched through the client. */
    static ProductDetails product(BillingClient client, String sku) throws InterruptedException {
        final AtomicReference<List<ProductDetails>> products = new AtomicReference<>();
        // Unlike the query test, the response code is not checked here; callers pass SKUs that
        // setUp put in the catalogue.
        client.queryProductDetailsAsync(query(sku), (result, list) -> products.set(list));
        return await(products).get(0);
    }

    /** Launches the purchase of the product and lets the system start the proxy activity. */
    static ProxyActivity launchPurchase(BillingClient client, ProductDetails product, Activity game) throws Exception {
        // launchBillingFlow needs the full ProductDetails from an earlier query, wrapped as the
        // single entry of the params list. Its immediate OK only means the flow has started.
        final BillingResult launch = client.launchBillingFlow(game, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()))
                .build());
        assertEquals(BillingClient.BillingResponseCode.OK, launch.getResponseCode());
        // The order is made on the store, then the proxy activity is started to show its pay station.
        return startedProxy(game);
    }

    /** Lets the system start the proxy activity that the game's activity asked for. */
    static ProxyActivity startedProxy(Activity game) throws Exception {
        // Unlike await, this loop watches the game activity's queue of started activities, because
        // the proxy is launched by an intent from that activity rather than through a callback.
        Intent proxyIntent = null;
        final long end = System.currentTimeMillis() + 20_000;
        while (proxyIntent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            proxyIntent = shadowOf(game).getNextStartedActivity();
            Thread.sleep(10);
        }
        // Checking the component class first ensures the caught intent targets ProxyActivity
        // before it is used to build one.
        assertEquals(ProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        // setup() drives the proxy through create, start and resume with the caught intent, so
        // anything it starts in those steps is visible to the test.
        return Robolectric.buildActivity(ProxyActivity.class, proxyIntent).setup().get();
    }

    @Test
    public void aPurchaseThroughThePayStationStaysUnpaid() throws Exception {
        final AtomicReference<BillingResult> update = new AtomicReference<>();
        // This test's own listener keeps the latest BillingResult from purchase updates.
        final BillingClient client = BillingClient.newBuilder(app).setConfig(config())
                .setListener((result, purchases) -> update.set(result)).build();
        connect(client);
        final ProxyActivity proxy = launchPurchase(client, product(client, "gems_100"),
                Robolectric.buildActivity(Activity.class).setup().get());
        // Because setUp cleared the orders, the first order is the one the launch just created on
        // the server.
        final PrivonorServers.Order order = servers.orders.values().iterator().next();
        assertEquals("gems_100", order.sku);
        // The proxy opens the pay station with startActivityForResult, and the page URI carries
        // the order's access token, which ties the page to that server order.
        final ShadowActivity.IntentForResult payStation = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals("secure.privonor.com", payStation.intent.getData().getHost());
        assertEquals(order.accessToken, payStation.intent.getData().getQueryParameter("access_token"));

        // The user leaves the pay station; the server is asked, and the order was never paid.
        shadowOf(proxy).receiveResult(payStation.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data reaches the listener as USER_CANCELED. The server order
        // keeps the status "new" because nothing set it to paid.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, await(update).getResponseCode());
        assertEquals("new", order.status);
    }

    /** A payment token that the game's server had from the store opens its pay station; unpaid, it ends cancelled. */
    @Test
    public void aTokenPurchaseOpensItsPayStationAndStaysUnpaid() throws Exception {
        final AtomicReference<BillingResult> update = new AtomicReference<>();
        final BillingClient client = BillingClient.newBuilder(app).setConfig(config())
                .setListener((result, purchases) -> update.set(result)).build();
        connect(client);
        // The order is created directly on the server, so only its access token reaches the client
        // and no product query takes place.
        final PrivonorServers.Order order = servers.createOrder("gems_100", "player-1");
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // This overload takes the access token and a second string instead of BillingFlowParams,
        // yet it still goes through the proxy and the same pay station.
        assertEquals(BillingClient.BillingResponseCode.OK,
                client.launchBillingFlow(game, order.accessToken, "chest-7").getResponseCode());
        final ProxyActivity proxy = startedProxy(game);
        final Intent payStation = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // The pay-station URI carries the very token passed in, so the client forwards it
        // unchanged.
        assertEquals(order.accessToken, payStation.getData().getQueryParameter("access_token"));

        shadowOf(proxy).receiveResult(payStation, Activity.RESULT_CANCELED, null);
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, await(update).getResponseCode());
        assertEquals("new", order.status);
    }

    /** The web shop opens in the device's browser on the item's page for the user; with no browser, it fails. */
    @Test
    public void theWebShopOpensInTheBrowserForTheUsersItem() throws Exception {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Either<Error, Void>> noBrowser = new AtomicReference<>();
        // No activity in the package manager handles an https VIEW intent yet, so the callback
        // receives a Left.
        WebShop.launchBillingFlow(game, "https://store.privonor.com/webshop", "gems_100", "player-1", "wss://shop", noBrowser::set);
        assertTrue(await(noBrowser).isLeft());

        // A fake browser activity with a DEFAULT-category VIEW filter for https makes the web shop
        // URI resolvable.
        final android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "Browser");
        final android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        final AtomicReference<Either<Error, Void>> opened = new AtomicReference<>();
        WebShop.launchBillingFlow(game, "https://store.privonor.com/webshop", "gems_100", "player-1", "wss://shop", opened::set);
        // With a handler that resolves, the callback receives a Right and the intent is recorded
        // as started from the game activity.
        assertTrue(await(opened).isRight());
        final android.net.Uri page = shadowOf(game).getNextStartedActivity().getData();
        assertEquals("store.privonor.com", page.getHost());
        // The arguments become query parameters: player-1 goes to user-id, gems_100 to
        // purchase-sku, and the wss address to redirect-url.
        assertEquals("player-1", page.getQueryParameter("user-id"));
        assertEquals("gems_100", page.getQueryParameter("purchase-sku"));
        assertEquals("wss://shop", page.getQueryParameter("redirect-url"));
    }

    /** A purchase that the pay station reports completed: its token, signature and validation. */
    @Test
    public void aCompletedPaymentIsValidOnlyOnceTheStoreHasItPaid() throws Exception {
        final AtomicReference<List<Purchase>> update = new AtomicReference<>();
        // This listener keeps the purchase list, not the result code.
        final BillingClient client = BillingClient.newBuilder(app).setConfig(config())
                .setListener((result, purchases) -> update.set(purchases)).build();
        connect(client);
        final ProxyActivity proxy = launchPurchase(client, product(client, "gems_100"),
                Robolectric.buildActivity(Activity.class).setup().get());
        final PrivonorServers.Order order = servers.orders.values().iterator().next();
        // A RESULT_OK reply with status completed and the order's invoice id makes the client
        // report a purchase, even though the server order is still unpaid.
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("status", "completed").putExtra("invoice_id", String.valueOf(order.invoiceId)));
        final Purchase purchase = await(update).get(0);
        assertEquals(Collections.singletonList("gems_100"), purchase.getProducts());
        // The signature is a name-based UUID of the bytes of "invoiceId:orderId"; for invoice 5
        // and order 9, the input would be the bytes of "5:9".
        assertEquals(java.util.UUID.nameUUIDFromBytes((order.invoiceId + ":" + order.id).getBytes()).toString(),
                purchase.getSignature());
        // The purchase token decodes back to a structure whose original order id equals the server
        // order's id.
        final DecodedPurchaseTokenPrivonor token =
                DecodedPurchaseTokenPrivonor.parse(purchase.getPurchaseToken()).getRightOrThrow().get();
        assertEquals(Long.valueOf(order.id), token.getOriginalOrderId().get());

        // The store never saw a payment: validation refuses the purchase.
        final ValidateParams params = ValidateParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        final AtomicReference<BillingResult> refused = new AtomicReference<>();
        // Validation goes to the server, so the token is refused with ITEM_NOT_OWNED while the
        // order's status is not paid.
        client.validateAsync(params, (result, purchaseToken) -> refused.set(result));
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, await(refused).getResponseCode());

        // Only here, in the test, is the order paid.
        order.status = "paid";
        // The same params are reused after the status change, so only the server-side status
        // decides the outcome.
        final AtomicReference<BillingResult> valid = new AtomicReference<>();
        client.validateAsync(params, (result, purchaseToken) -> valid.set(result));
        assertEquals(BillingClient.BillingResponseCode.OK, await(valid).getResponseCode());
    }

    /** The inventory holds what the store has paid; consuming it once uses it up. */
    @Test
    public void paidOrdersAreOwnedPurchasesAndConsumeOnce() throws Exception {
        final BillingClient client = build();
        connect(client);
        final AtomicReference<List<Purchase>> none = new AtomicReference<>();
        final QueryPurchasesParams inapp = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        // Orders were cleared in setUp, so the inventory starts empty.
        client.queryPurchasesAsync(inapp, (result, purchases) -> none.set(purchases));
        assertTrue(await(none).isEmpty());

        // The returned proxy is not used. The order exists on the server once the launch succeeds,
        // and no pay-station result is needed for the inventory to list it once it is paid.
        launchPurchase(client, product(client, "gems_100"), Robolectric.buildActivity(Activity.class).setup().get());
        // Only here, in the test, is the user's order paid.
        servers.orders.values().iterator().next().status = "paid";
        final AtomicReference<Purchase> gems = new AtomicReference<>();
        // purchases.get(0) runs inside the callback, so an empty list would throw there instead of
        // setting gems.
        client.queryPurchasesAsync(inapp, (result, purchases) -> gems.set(purchases.get(0)));
        assertEquals(Collections.singletonList("gems_100"), await(gems).getProducts());

        // The same ConsumeParams, built from the owned purchase's token, is sent twice.
        final ConsumeParams consume = ConsumeParams.newBuilder().setPurchaseToken(gems.get().getPurchaseToken()).build();
        final AtomicReference<BillingResult> consumed = new AtomicReference<>();
        client.consumeAsync(consume, (result, token) -> consumed.set(result));
        assertEquals(BillingClient.BillingResponseCode.OK, await(consumed).getResponseCode());
        final AtomicReference<BillingResult> again = new AtomicReference<>();
        client.consumeAsync(consume, (result, token) -> again.set(result));
        // Any non-OK code satisfies the second consume, so the exact refusal code is left open.
        assertFalse(BillingClient.BillingResponseCode.OK == await(again).getResponseCode());
    }

    /** The subject that the login server put in a token. */
    static String subjectOf(AuthToken token) throws Exception {
        // Takes the second dot-separated segment of the token, base64url-decodes it as UTF-8 JSON
        // and reads its sub claim; a token with no dot throws here.
        return new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(token.getToken().split("\\.")[1]),
                java.nio.charset.StandardCharsets.UTF_8)).getString("sub");
    }

    /** Each authentication that a config can choose gets its token from the login server (a given JWT is used as is). */
    @Test
    public void eachAuthenticationGetsATokenFromTheLoginServer() throws Exception {
        // One shared project, login id and OAuth2 client id feed every authentication kind below.
        final ProjectId project = ProjectId.parse(77640).getRightOrThrow();
        final LoginUuid login = LoginUuid.parse("5b3e2a4c-0c6f-4a3e-9a51-1f2d3c4b5a69").getRightOrThrow();
        final OAuth2ClientId client = OAuth2ClientId.parse(312).getRightOrThrow();
        // Each key is the expected token, or the prefix of the expected subject; LinkedHashMap
        // keeps the cases in insertion order.
        final java.util.Map<String, Config.Integration.Privonor.Authentication> authentications = new java.util.LinkedHashMap<>();
        authentications.put("jwt-of-the-game", Config.Integration.Privonor.Authentication.forJWT(project,
                JWT.parse("jwt-of-the-game").getRightOrThrow()));
        authentications.put("google:g-token", Config.Integration.Privonor.Authentication.forSocial(project, login,
                LoginUtils.SocialProvider.GOOGLE, "g-token"));
        authentications.put("facebook:f-token", Config.Integration.Privonor.Authentication.forSocial(project, login, client,
                LoginUtils.SocialProvider.FACEBOOK, "f-token"));
        authentications.put("device:", Config.Integration.Privonor.Authentication.forOAuth2(project, login, client));
        for (java.util.Map.Entry<String, Config.Integration.Privonor.Authentication> expected : authentications.entrySet()) {
            // Each case replaces the base config's integration, and a separate client is built,
            // connected and ended so the cases share no session.
            final BillingClient billing = BillingClient.newBuilder(app).setConfig(config()
                    .withIntegration(Config.Integration.forPrivonor(expected.getValue()))).setListener((result, purchases) -> {}).build();
            connect(billing);
            final AtomicReference<AuthToken> token = new AtomicReference<>();
            billing.getAuthenticationToken((result, authToken) -> token.set(authToken));
            // A given JWT comes back unchanged and matches its key directly. Only otherwise is the
            // token decoded, which also keeps subjectOf away from the dotless game JWT.
            final String received = await(token).getToken().equals(expected.getKey()) ? expected.getKey() : subjectOf(token.get());
            // startsWith allows the server to add text after the key; the device case only fixes
            // the "device:" prefix.
            assertTrue(received + " for " + expected.getKey(), received.startsWith(expected.getKey()));
            billing.endConnection();
        }
    }

    /** The login widget opens in its activity, whose redirect brings the code that signs the user in. */
    @Test
    public void theLoginWidgetsRedirectSignsTheUserIn() throws Exception {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder context is the game Activity here, not the application, so the proxy that
        // the widget flow needs is started from it and startedProxy can catch it.
        final BillingClient billing = BillingClient.newBuilder(game).setConfig(config().withIntegration(Config.Integration.forPrivonor(
                Config.Integration.Privonor.Authentication.forWidget(ProjectId.parse(77640).getRightOrThrow(),
                        LoginUuid.parse("5b3e2a4c-0c6f-4a3e-9a51-1f2d3c4b5a69").getRightOrThrow(),
                        OAuth2ClientId.parse(312).getRightOrThrow())))).setListener((result, purchases) -> {}).build();
        connect(billing);
        final AtomicReference<AuthToken> token = new AtomicReference<>();
        // Asking for a token with widget authentication starts the proxy, which then opens the
        // widget activity for a result.
        billing.getAuthenticationToken((result, authToken) -> token.set(authToken));
        final ProxyActivity proxy = startedProxy(game);
        final Intent page = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // The widget is built from the very intent the proxy sent, as the system would launch it.
        final XLoginWidgetActivity widget = Robolectric.buildActivity(XLoginWidgetActivity.class, page).setup().get();
        // The widget's WebView is taken as the first child of the content frame.
        final WebView view = (WebView) ((ViewGroup) widget.findViewById(android.R.id.content)).getChildAt(0);
        // The code has the shape of a JWT: a fixed first segment, a base64url payload whose sub is
        // widget:player-1, and an empty signature after the final dot.
        final String code = "e30." + java.util.Base64.getUrlEncoder().encodeToString("{\"sub\":\"widget:player-1\"}".getBytes()) + ".";
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "app://xlogin." + app.getPackageName() + "?code=" + code));
        // The widget's result code and intent are handed back to the proxy as the system would
        // return them, which completes the pending token request.
        shadowOf(proxy).receiveResult(page, shadowOf(widget).getResultCode(), shadowOf(widget).getResultIntent());
        assertEquals("widget:player-1", subjectOf(await(token)));
    }

    /**
     * With events on, the client polls the store's events: a completed payment's purchase comes with
     * its order's paid event (here the test pays the order), and consuming it marks the event processed.
     */
    @Test
    public void withEventsAPaidOrdersEventBringsThePurchaseAndConsumingProcessesIt() throws Exception {
        final AtomicReference<List<Purchase>> update = new AtomicReference<>();
        // withIntegration takes a function here. The cast holds because config() always builds an
        // integration of this type, and a 200 ms query period keeps event polling frequent.
        final BillingClient client = BillingClient.newBuilder(app).setConfig(config().withIntegration(integration ->
                ((Config.Integration.Privonor) integration).withEvents(Config.Integration.Privonor.Events.newBuilder()
                        .withDefaultQueryPeriodMillis(200L).build()))).setListener((result, purchases) -> update.set(purchases)).build();
        connect(client);
        final ProxyActivity proxy = launchPurchase(client, product(client, "gems_100"),
                Robolectric.buildActivity(Activity.class).setup().get());
        final PrivonorServers.Order order = servers.orders.values().iterator().next();
        // Only here, in the test, is the order paid.
        order.status = "paid";
        // The order is paid before the pay-station reply, so its paid event is there when the
        // client polls.
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("status", "completed").putExtra("invoice_id", String.valueOf(order.invoiceId)));
        final Purchase purchase = await(update).get(0);
        assertEquals(Collections.singletonList("gems_100"), purchase.getProducts());
        // Receiving the purchase does not process the event; only the consume below does.
        assertFalse(order.eventProcessed);

        final AtomicReference<BillingResult> consumed = new AtomicReference<>();
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> consumed.set(result));
        assertEquals(BillingClient.BillingResponseCode.OK, await(consumed).getResponseCode());
        // The consume is what sets eventProcessed on the server order.
        assertTrue("the event was marked processed", order.eventProcessed);
        client.endConnection();
    }

    /** With events on, an unpaid order has no paid event: consuming its purchase token is refused. */
    @Test
    public void withEventsConsumingAnUnpaidOrderIsRefused() throws Exception {
        final BillingClient client = BillingClient.newBuilder(app).setConfig(config().withIntegration(integration ->
                ((Config.Integration.Privonor) integration).withEvents(Config.Integration.Privonor.Events.newBuilder()
                        .withDefaultQueryPeriodMillis(200L).build()))).setListener((result, purchases) -> {}).build();
        connect(client);
        // The order belongs to "device:" plus the ANDROID_ID set in setUp. The purchase token is
        // built directly from the SKU, the invoice id and the order id, with no purchase flow.
        final PrivonorServers.Order order = servers.createOrder("gems_100", "device:3f6c2a91d84b7e05");
        final String token = DecodedPurchaseToken.forPrivonor(NonEmptyString.of("gems_100").get(), order.invoiceId, order.id)
                .deflate().getRightOrThrow();
        final AtomicReference<BillingResult> refused = new AtomicReference<>();
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, t) -> refused.set(result));
        // The order keeps the status new and so has no paid event, and the consume ends with the
        // generic ERROR code.
        assertEquals(BillingClient.BillingResponseCode.ERROR, await(refused).getResponseCode());
        client.endConnection();
    }

    /** With events on, a consume that the server refused once can be made again and processes the event. */
    @Test
    public void withEventsAConsumeThatFailedCanBeMadeAgain() throws Exception {
        // Two attempts 100 ms apart keep the refused consume short.
        final RetryPolicies consumeTwice = RetryPolicies.getDefault().withConsumePurchasesRetryProfileOverride(RetryProfile.uniform(
                PositiveInteger.create(2).getRightOrThrow(), PositiveInteger.create(100).getRightOrThrow()));
        // Two overrides are layered on the base config: events with a 200 ms period, and retry
        // policies with the two-attempt consume profile.
        final BillingClient client = BillingClient.newBuilder(app).setConfig(config().withIntegration(integration ->
                ((Config.Integration.Privonor) integration).withEvents(Config.Integration.Privonor.Events.newBuilder()
                        .withDefaultQueryPeriodMillis(200L).build())).withCommon(common -> common.withRetryPolicies(consumeTwice)))
                .setListener((result, purchases) -> {}).build();
        connect(client);
        final PrivonorServers.Order order = servers.createOrder("gems_100", "device:3f6c2a91d84b7e05");
        // Only here, in the test, is the order paid.
        order.status = "paid";
        // markRefused makes the server refuse to mark the event, so both attempts of the first
        // consume fail.
        order.markRefused = true;
        final ConsumeParams consume = ConsumeParams.newBuilder().setPurchaseToken(DecodedPurchaseToken.forPrivonor(
                NonEmptyString.of("gems_100").get(), order.invoiceId, order.id).deflate().getRightOrThrow()).build();
        final AtomicReference<BillingResult> failed = new AtomicReference<>();
        client.consumeAsync(consume, (result, t) -> failed.set(result));
        // Any non-OK code counts as the refusal; the exact code is not fixed.
        assertFalse(BillingClient.BillingResponseCode.OK == await(failed).getResponseCode());

        // Clearing the flag lets the same consume params succeed, which shows the refused attempts
        // left nothing that blocks a retry.
        order.markRefused = false;
        final AtomicReference<BillingResult> consumed = new AtomicReference<>();
        client.consumeAsync(consume, (result, t) -> consumed.set(result));
        // The whole result is the assertion message, so a failure shows its details.
        assertEquals(await(consumed).toString(), BillingClient.BillingResponseCode.OK, consumed.get().getResponseCode());
        assertTrue("the event was marked processed", order.eventProcessed);
        client.endConnection();
    }

    /** The host queries: only the Privonor integration is supported; with no Play Store, its country code is unknown. */
    @Test
    public void theHostSupportsPrivonorAndHasNoPlayStoreCountry() throws Exception {
        final AtomicReference<Boolean> privonor = new AtomicReference<>();
        final AtomicReference<Boolean> other = new AtomicReference<>();
        // Each integration type number has its own reference, so both answers can be awaited
        // independently.
        IntegrationUtils.isSupportedAsync(app, 0, (type, supported) -> privonor.set(supported));
        IntegrationUtils.isSupportedAsync(app, 1, (type, supported) -> other.set(supported));
        assertTrue(await(privonor));
        assertFalse(await(other));
        final AtomicReference<Either<Error, String>> country = new AtomicReference<>();
        // Only the error side is checked; the content of the error is not examined.
        IntegrationUtils.queryGooglePlayCountryCodeAsync(app, country::set);
        assertTrue(await(country).isLeft());
    }
}

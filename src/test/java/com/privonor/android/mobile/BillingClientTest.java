package com.privonor.android.mobile;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    private Application app;
    private PrivonorServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6c2a91d84b7e05");
        servers = PrivonorServers.start();
        servers.catalogue.put("gems_100", new JSONObject("{\"sku\":\"gems_100\",\"name\":\"100 gems\",\"type\":\"virtual_good\","
                + "\"price\":{\"amount\":\"0.99\",\"amount_without_discount\":\"1.98\",\"currency\":\"USD\"}}"));
    }

    static Config config() {
        return new Config(Config.Common.getDefault(),
                Config.Integration.forPrivonor(Config.Integration.Privonor.Authentication.forAutoJWT(
                        ProjectId.parse(77640).getRightOrThrow(),
                        LoginUuid.parse("5b3e2a4c-0c6f-4a3e-9a51-1f2d3c4b5a69").getRightOrThrow())),
                Config.Payments.getDefault(), Config.Analytics.getDefault());
    }

    BillingClient build() {
        return BillingClient.newBuilder(app).setConfig(config()).setListener((result, purchases) -> {}).build();
    }

    /** Runs the main looper, as the system does, until the callback has set the value (20 s at most). */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the callback came", value.get());
        return value.get();
    }

    static BillingResult connect(BillingClient client) throws InterruptedException {
        final AtomicReference<BillingResult> setup = new AtomicReference<>();
        client.startConnection(setup::set);
        return await(setup);
    }

    static QueryProductDetailsParams query(String... skus) {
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
        assertEquals(BillingClient.ConnectionState.DISCONNECTED, client.getConnectionState());
        assertFalse(client.isReady());
        assertEquals(BillingClient.BillingResponseCode.OK,
                client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode());
        assertEquals(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode());
    }

    @Test
    public void buildingWithoutAConfigOrListenerFailsAsADeveloperError() {
        try {
            BillingClient.newBuilder(app).setListener((result, purchases) -> {}).build();
            fail("built without a config");
        } catch (IllegalArgumentException e) {
            assertEquals("A valid configuration is required.", e.getMessage());
        }
        final AtomicReference<BillingResult> failure = new AtomicReference<>();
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
            assertEquals(result.toString(), BillingClient.BillingResponseCode.OK, result.getResponseCode());
            products.set(list);
        });
        final ProductDetails gems = await(products).get(0);
        assertEquals("gems_100", gems.getProductId());
        assertEquals(BillingClient.ProductType.INAPP, gems.getProductType());
        assertEquals("100 gems", gems.getName());
        final ProductDetails.OneTimePurchaseOfferDetails offer = gems.getOneTimePurchaseOfferDetails();
        assertEquals("$1.98", offer.getFormattedPrice());
        assertEquals(1_980_000L, offer.getPriceAmountMicros());
        assertEquals(990_000L, offer.getFullPriceAmountMicros());
        assertEquals("USD", offer.getPriceCurrencyCode());
    }

    @Test
    public void aQueryOfProductsTheStoreLacksFailsAsItemUnavailable() throws Exception {
        final BillingClient client = build();
        connect(client);
        final AtomicReference<BillingResult> failure = new AtomicReference<>();
        client.queryProductDetailsAsync(query("no_such_item"), (result, list) -> failure.set(result));
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, await(failure).getResponseCode());
    }
}

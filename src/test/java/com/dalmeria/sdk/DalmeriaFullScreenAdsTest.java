package com.dalmeria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalmeria.sdk.ad2.AdLoader2;
import com.dalmeria.sdk.proto.LoadStatus;
import com.dalmeria.sdk.publish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import dalmeria.standin.DalmeriaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: full-screen ads loaded from the stand-in and shown in the ad activity with its close countdown. */
@RunWith(RobolectricTestRunner.class)
public class DalmeriaFullScreenAdsTest {

    private final List<String> calls = new ArrayList<>();

    @Before
    @After
    public void freshSdk() {
        DalmeriaSDK.config.set(null);
        DalmeriaSDK.initializing.set(false);
        DalmeriaSDK.initCompleted.set(false);
    }

    /** Job 3: an interstitial shown with its close countdown, clicked through to its page and closed. */
    @Test
    public void interstitialLoadsShowsCountsDownAndCloses() throws Exception {
        DalmeriaServer server = DalmeriaServer.start();
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAd ad = (InterstitialAd) load("slot-i", false);
        assertEquals("creative-5", ad.getCreativeId());
        assertTrue(server.log.toString(), server.log.toString().contains("mnt slot slot-i type 5 request "));
        assertTrue(server.log.toString(), server.log.toString().contains("mediation max -> ad creative-5"));

        ad.setAdListener(new AdListener() {
            public void onAdDisplayed() { calls.add("displayed"); }
            public void onAdDisplayFailed(AdError error) { calls.add("display failed " + error.getCode()); }
            public void onAdOpened() { calls.add("opened"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onAdClicked() { calls.add("clicked"); }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(game);
        ad.show(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        AdActivity shown = controller.get();
        TextView close = shown.findViewById(R.id.dalmeria_inter_ad_btn_close);
        assertEquals("Dalmeria stand-in ad", ((TextView) shown.findViewById(R.id.dalmeria_inter_ad_title)).getText().toString());
        assertFalse(close.isEnabled());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(close.isEnabled());
        waitFor(() -> calls.contains("displayed"));

        shown.findViewById(R.id.dalmeria_inter_ad_cta).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("/landing?slot=slot-i"));
        close.performClick();
        assertTrue(shown.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[display failed 30006, opened, displayed, clicked, closed]", calls.toString());
    }

    /** Job 4: a rewarded video earns its reward when its countdown has run to the end, before it is closed. */
    @Test
    public void rewardedVideoRewardsAtTheEndOfItsCountdown() throws Exception {
        RewardVideoAd ad = (RewardVideoAd) load("slot-r", true);
        assertEquals("creative-4", ad.getCreativeId());
        ad.setAdListener(new RewardAdListener() {
            public void onAdRewarded() { calls.add("rewarded"); }
            public void onAdDisplayed() { calls.add("displayed"); }
            public void onAdDisplayFailed(AdError error) { calls.add("display failed " + error.getCode()); }
            public void onAdOpened() { calls.add("opened"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onAdClicked() { calls.add("clicked"); }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(game);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("[opened, displayed]", calls.toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        controller.get().findViewById(R.id.dalmeria_inter_ad_btn_close).performClick();
        controller.pause();
        assertEquals("[opened, displayed, rewarded, closed]", calls.toString());
    }

    /** Inits the SDK (its config from the stand-in) and loads a full-screen ad for the slot. */
    private Ad load(String slot, boolean rewarded) throws Exception {
        DalmeriaServer.start();
        DalmeriaSDK.init(RuntimeEnvironment.getApplication(), "app-f", null);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> DalmeriaSDK.config.get() != null
                && ((AdLoader2) DalmeriaSDK.config.get()).config.getLoadStatus() == LoadStatus.SUCCESS);
        Ad[] loaded = {null};
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdLoaded(Ad ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdLoadError(AdError error) {
                calls.add("load error " + error.getCode());
            }
        };
        if (rewarded) {
            DalmeriaSDK.loadRewordVideoAd(slot, new MediationInfo("max", "13", "1"), callback);
        } else {
            DalmeriaSDK.loadInterstitialAd(slot, new MediationInfo("max", "13", "1"), callback);
        }
        waitFor(() -> loaded[0] != null || !calls.isEmpty());
        assertEquals("[]", calls.toString());
        return loaded[0];
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

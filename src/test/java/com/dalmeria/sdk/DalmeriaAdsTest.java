/*
 * Exercises the SDK under Robolectric against a local server. Helpers initialise the SDK and wait
 * for its config, load an interstitial or rewarded ad for a slot, read the tracking URLs the
 * dispatcher still holds, and poll with waitFor. Tests show ads through an AdActivity built from
 * the intent that the show recorded. They advance the main looper's clock to drive countdowns and
 * retries, then check the shared calls list, the tracking URLs and the server's log. The SDK keeps
 * its state in static fields, which freshSdk resets around each test so that no test sees an
 * earlier test's config.
 */
package com.dalmeria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.os.Bundle;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.BSXAdsMediationCustomAdapter;
import com.applovin.sdk.AppLovinSdk;
import com.dalmeria.sdk.ad2.AdLoader;
import com.dalmeria.sdk.ad2.AdRetryScheduler;
import com.dalmeria.sdk.cache.DbHolder;
import com.dalmeria.sdk.eventstore.ReportDb;
import com.dalmeria.sdk.eventstore.ReportRecord;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.load.MainThreadLoadCallback;
import com.dalmeria.sdk.load.SlotAdLoader;
import com.dalmeria.sdk.player.VideoControllerImpl;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.AdResponse;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.proto.EventRecord;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.transport.ResponseCodeException;
import com.dalmeria.sdk.proto.LoadStatus;
import com.dalmeria.sdk.report2.PendingRequest;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import dalmeria.standin.DalmeriaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 11: ads loaded from the stand-in, shown, tracked and reported. */
@RunWith(RobolectricTestRunner.class)
public class DalmeriaAdsTest {

    /**
     * Shared by every listener and helper within a test, and empty at the start because JUnit
     * makes a new instance per test method; load asserts it is still empty, so a test adds its own
     * listeners only after load.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Runs both before and after each test; clearing the static config and the two init flags
     * makes the next initSdk start a new initialisation rather than find one done or still
     * running.
     */
    @Before
    @After
    public void freshSdk() {
        DalmeriaSDK.config.set(null);
        DalmeriaSDK.initializing.set(false);
        DalmeriaSDK.initCompleted.set(false);
    }

    /** Job 3: an interstitial shown through its takeover card (the variant for its image; close button after the card's delay), its call to action clicked through to its page, and closed. */
    @Test
    public void interstitialLoadsShowsCountsDownAndCloses() throws Exception {
        DalmeriaServer server = DalmeriaServer.start();
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAd ad = (InterstitialAd) load("slot-i", false);
        assertEquals("creative-5", ad.getCreativeId());
        // The server's log must show the slot request for slot-i and the mediation answer naming
        // creative-5; on failure the whole log is the message.
        assertTrue(server.log.toString(), server.log.toString().contains("mnt slot slot-i type 5 request "));
        assertTrue(server.log.toString(), server.log.toString().contains("mediation max -> ad creative-5"));

        ad.setAdListener(new AdListener() {
            public void onAdDisplayed() { calls.add("displayed"); }
            public void onAdDisplayFailed(AdError error) { calls.add("display failed " + error.getCode()); }
            public void onAdOpened() { calls.add("opened"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onAdClicked() { calls.add("clicked"); }
        });
        // Job 7: the bid's price, and the win that fills the auction macros of its notice.
        assertEquals(1.25, ad.getPrice(), 1e-6);
        // A win at 1.1 against the bidder second is expected to queue a win URL whose query ends
        // with those values, the price written with four decimals (1.1 becomes 1.1000) and n=1.
        ad.notifyAdWin("second", 1.1);
        // Takes the port from the dalmeria.server property by dropping everything up to its last
        // colon; for example a value ending in :8080 gives 8080.
        String track = "https://127.0.0.1:" + System.getProperty("dalmeria.server").replaceAll(".*:", "") + "/track/";
        String query = "?slot=slot-i&request=";
        assertTrue(pendingTracks().toString(), pendingTracks().stream().anyMatch(url -> url.startsWith(track + "win" + query) && url.endsWith("&price=1.1000&bidder=second&n=1")));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // show is called twice before the ad activity exists; the second call is expected to
        // report a display failure, which is why the final list starts with display failed 30006
        // before opened.
        ad.show(game);
        ad.show(game);
        // Robolectric records the start instead of launching it, so the ad activity is built from
        // this intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        AdActivity shown = controller.get();
        TextView close = shown.findViewById(R.id.dalmeria_inter_ad_btn_close);
        // The card through its takeover variant for the ad's image (its options config has a version): the image, the
        // ad's texts, and the close button revealed after the config's 3 s.
        ImageView media = shown.findViewById(R.id.dalmeria_inter_ad_media);
        // The image arrives from the server, so the test polls until the view has a drawable.
        waitFor(() -> media.getDrawable() != null);
        assertTrue(server.log.toString(), server.log.contains("image /image/slot-i.png"));
        assertEquals("Dalmeria stand-in ad", ((TextView) shown.findViewById(R.id.dalmeria_inter_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) shown.findViewById(R.id.dalmeria_inter_ad_cta)).getText().toString());
        assertEquals(View.INVISIBLE, close.getVisibility());
        // After 2 s of looper time the close button is still hidden, and after 4 s it shows and is
        // enabled, which brackets the 3 s delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, close.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(close.isEnabled());
        // displayed is awaited after the button check, and the impression URL with n=1 is then
        // expected among the pending tracks.
        waitFor(() -> calls.contains("displayed"));
        assertTrue(pendingTracks().toString(), pendingTracks().stream().anyMatch(url -> url.startsWith(track + "impression" + query) && url.endsWith("&n=1")));

        shown.findViewById(R.id.dalmeria_inter_ad_cta).performClick();
        // The landing page's view intent is read from the application's record of started
        // activities, after the earlier read took the AdActivity intent.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("/landing?slot=slot-i"));
        assertTrue(pendingTracks().toString(), pendingTracks().stream().anyMatch(url -> url.startsWith(track + "click" + query)));
        // The close click finishes the activity, and the listener list is checked only after the
        // controller has paused, stopped and destroyed it.
        close.performClick();
        assertTrue(shown.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[display failed 30006, opened, displayed, clicked, closed]", calls.toString());
    }

    /** Job 11: the mediation SDK's part: the adapter inits the SDK, then loads and shows an interstitial, a rewarded ad and a banner through its interfaces. */
    @Test
    public void adapterInitialisesLoadsAndShowsEachFormat() throws Exception {
        DalmeriaServer.start();
        // The adapter's static initialized flag is reset through reflection, so initialize runs in
        // full even if an earlier test in the same process set it.
        java.lang.reflect.Field started = BSXAdsMediationCustomAdapter.class.getDeclaredField("initialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false); // the adapter's static state, as at the app's start
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Made reflectively from its class name, with the mediation SDK's instance for the host
        // activity as its only constructor argument.
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.applovin.mediation.adapters.BSXAdsMediationCustomAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(game));
        // One handler serves the parameter proxies and the listener proxies alike. It supplies
        // app_id, the placement id slot-m and a testing flag of false, and records the name of
        // each void method called, which for the listeners is each callback. onAdViewAdLoaded
        // falls through after adding the banner view to the activity at 320 by 50, so its name is
        // recorded too.
        InvocationHandler each = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getServerParameters":
                    Bundle server = new Bundle();
                    server.putString("app_id", "app-m");
                    return server;
                case "getThirdPartyAdPlacementId": return "slot-m";
                case "isTesting": return false;
                case "onAdViewAdLoaded": game.addContentView((View) args[0], new FrameLayout.LayoutParams(320, 50));
            }
            if (method.getReturnType() == void.class) calls.add(method.getName());
            return null;
        };
        // One proxy implements both parameter interfaces, so the same object is passed to
        // initialize and to each load and show.
        MaxAdapterResponseParameters parameters = (MaxAdapterResponseParameters) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MaxAdapterResponseParameters.class, MaxAdapterInitializationParameters.class}, each);
        // One listener proxy implements the interstitial, rewarded and banner listener interfaces
        // and is cast to whichever a call expects.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MaxInterstitialAdapterListener.class, MaxRewardedAdapterListener.class, MaxAdViewAdapterListener.class}, each);
        adapter.initialize((MaxAdapterInitializationParameters) parameters, game, (status, message) -> calls.add("init " + status));
        // Five seconds of looper clock let the init's delayed work run before polling starts.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> calls.contains("init " + MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS));
        // Loads wait until the SDK's own config has loaded with SUCCESS, not only until the
        // adapter reports its init.
        waitFor(() -> ((AdLoader) DalmeriaSDK.config.get()).config.getLoadStatus() == LoadStatus.SUCCESS);
        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, game, (MaxInterstitialAdapterListener) listener);
        // calls already holds the init entry, so a size above 1 means the interstitial load has
        // answered, loaded or failed.
        waitFor(() -> calls.size() > 1);
        ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, game, (MaxInterstitialAdapterListener) listener);
        showAndClose(game, "onInterstitialAdDisplayed");
        ((MaxRewardedAdapter) adapter).loadRewardedAd(parameters, game, (MaxRewardedAdapterListener) listener);
        // The interstitial leaves four entries (init, loaded, displayed, hidden), so a fifth is
        // the rewarded load's answer.
        waitFor(() -> calls.size() > 4);
        ((MaxRewardedAdapter) adapter).showRewardedAd(parameters, game, (MaxRewardedAdapterListener) listener);
        showAndClose(game, "onRewardedAdDisplayed");
        ((MaxAdViewAdapter) adapter).loadAdViewAd(parameters, MaxAdFormat.BANNER, game, (MaxAdViewAdapterListener) listener);
        // Either a display or a load failure ends the wait; the final assertion tells them apart.
        waitFor(() -> calls.contains("onAdViewAdDisplayed") || calls.contains("onAdViewAdLoadFailed"));
        // onUserRewarded is expected before onRewardedAdHidden, so the reward is reported before
        // the close.
        assertEquals("[init INITIALIZED_SUCCESS, onInterstitialAdLoaded, onInterstitialAdDisplayed, onInterstitialAdHidden, "
                + "onRewardedAdLoaded, onRewardedAdDisplayed, onUserRewarded, onRewardedAdHidden, onAdViewAdLoaded, onAdViewAdDisplayed]", calls.toString());
    }

    /** Opens the ad activity that the show started, waits out its countdown until the display is told, and closes it. */
    private void showAndClose(Activity game, String displayed) throws Exception {
        // Uses the intent that the preceding show recorded on the host activity.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        // Six seconds of looper clock run the countdown's posted steps before the display is
        // awaited and the close is clicked.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitFor(() -> calls.contains(displayed));
        // The close click finishes the activity, and destroy runs its teardown, so the hidden
        // callback is in the list before the next format is loaded.
        controller.get().findViewById(R.id.dalmeria_inter_ad_btn_close).performClick();
        controller.pause().stop().destroy();
    }

    /** Job 6: the ad activity's native views: the card in the NativeAdView, and the ad-info icon that AdOptionsView.setNativeAd put in, opening the ad's info page. */
    @Test
    public void adOptionsIconOpensTheAdInfoPage() throws Exception {
        InterstitialAd ad = (InterstitialAd) load("slot-n", false);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(game);
        AdActivity shown = Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        NativeAdView adView = shown.findViewById(R.id.dalmeria_inter_ad_view);
        assertEquals("Dalmeria stand-in ad", ((TextView) adView.findViewById(R.id.dalmeria_inter_ad_title)).getText().toString());
        AdOptionsView options = shown.findViewById(R.id.dalmeria_inter_ad_options);
        assertEquals(View.VISIBLE, options.getVisibility());
        // The clickable view inside the options view is found by its tag; clicking it must start a
        // view of the ad-info page for slot-n.
        options.findViewWithTag("ad_options_real_view").performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("/adinfo?slot=slot-n"));
    }

    /** Job 9: the stand-in's config is stored (initSdk waits for it), and its retry delay paces the retry of a failed config request. */
    @Test
    public void configIsAppliedAndPacesTheRetries() throws Exception {
        initSdk();
        // The scheduler that requests the config, reached through the AdLoader kept in the static
        // config.
        AdRetryScheduler scheduler = ((AdLoader) DalmeriaSDK.config.get()).scheduler;
        assertEquals(30000, scheduler.config.getConfig().metadata.retryDelay);
        String server = System.getProperty("dalmeria.server");
        // The scheduler's run that follows uses this address, so its config request fails and
        // failureCount becomes 1.
        System.setProperty("dalmeria.server", "http://127.0.0.1:1"); // nothing listens there
        scheduler.run();
        waitFor(() -> scheduler.failureCount == 1);
        // The wait makes sure the retry is queued on the main handler before the looper clock is
        // advanced.
        waitFor(() -> com.dalmeria.sdk.thread.MainThreadHolder.handler.hasCallbacks(scheduler)); // posted just after the count
        // Restored before the retry comes due, so the retried config request can succeed.
        System.setProperty("dalmeria.server", server);
        int attempts = scheduler.attemptCount;
        // With a retry delay of 30000 ms, 29 s of looper time leaves attemptCount unchanged and
        // one more second raises it by exactly one.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(attempts, scheduler.attemptCount);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(attempts + 1, scheduler.attemptCount); // the retry's request may already be answered
        // Success of the retry resets failureCount to 0, and startTime is then expected to be 0 as
        // well.
        waitFor(() -> scheduler.failureCount == 0);
        assertEquals(0, scheduler.startTime);
    }

    /** Job 10: a rewarded ad's video goes into the creative cache before the ad is handed on; a video that can't be had fails the load. */
    @Test
    public void rewardedVideoIsCachedBeforeTheAdLoads() throws Exception {
        Ad ad = load("slot-v", true);
        java.io.File media = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "dalmeria_sdk/media");
        // The video for slot-v is cached under the slot's name in files/dalmeria_sdk/media, and
        // the file must hold 65536 bytes.
        assertEquals(65536, new java.io.File(media, "slot-v").length());
        // The load's tracker must have recorded the md_load_end step, which ties the cache write
        // to the load.
        assertTrue(((com.dalmeria.sdk.ad.BaseAd) ad).config.hasStep("md_load_end"));
        // A slot whose video cannot be fetched must end in load error 20028 and leave no file
        // behind in the cache folder.
        DalmeriaSDK.loadRewordVideoAd("missing-video", new MediationInfo("max", "13", "1"), new AdLoadCallback() {
            public void onAdLoaded(Ad loaded) { calls.add("loaded"); }
            public void onAdLoadError(AdError error) { calls.add("load error " + error.getCode()); }
        });
        waitFor(() -> !calls.isEmpty());
        assertEquals("[load error 20028]", calls.toString());
        assertFalse(new java.io.File(media, "missing-video").exists());
    }

    /** Job 7: a lost bid's notice carries the winning price and bidder and the loss reason. */
    @Test
    public void lostBidFillsItsLossNotice() throws Exception {
        Ad ad = load("slot-l", false);
        // A loss at 2.5 to rival with reason 102 is expected in a queued loss URL, with the price
        // at four decimals (2.5 becomes 2.5000) and n=1.
        ad.notifyAdLoss("rival", 2.5, 102);
        assertTrue(pendingTracks().toString(), pendingTracks().stream().anyMatch(url -> url.contains("/track/loss?slot=slot-l&")
                && url.endsWith("&price=2.5000&bidder=rival&reason=102&n=1")));
    }

    /** Job 8: a load's events are stored in report_tb and uploaded to the stand-in. */
    @Test
    public void loadEventsAreStoredAndUploaded() throws Exception {
        DalmeriaServer server = DalmeriaServer.start();
        // Only log lines after this index are searched, so entries from init and earlier requests
        // in the run don't count.
        int before = server.log.size();
        load("slot-e", false);
        waitFor(() -> server.log.subList(before, server.log.size()).containsAll(List.of(
                "rpt report 102 AD_REQUEST -> code 1", "rpt report 105 AD_RESPONSE_CALLBACK -> code 1")));
    }

    /** Job 8: a stored report that has not expired is loaded again to be resent. */
    @Test
    public void storedReportIsLoadedAgainToBeResent() throws Exception {
        initSdk();
        long now = System.currentTimeMillis();
        // Created a second ago with an expiry 60 s ahead; queryExpired(now) is expected to return
        // it, matched by its row id.
        ReportRecord record = new ReportRecord(EventType.AD_REQUEST, null, "", 1, now - 1000, now + 60000, false);
        // The queue is drained first, so work still queued from init runs before the delete rather
        // than after it.
        DbHolder.drainQueue();
        DbHolder.database.delete("report_tb", null, null); // the earlier tests' reports
        long rowId = DbHolder.database.insert("report_tb", null, record.toContentValues());
        assertTrue(ReportDb.queryExpired(now).stream().anyMatch(stored -> stored.rowId == rowId));
    }

    /** Job 3's error paths: each server code and network failure of a load ends in its own error code. */
    @Test
    public void loadFailuresMapToTheirErrorCodes() throws Exception {
        initSdk();
        AdLoader sdk = (AdLoader) DalmeriaSDK.config.get();
        List<String> errors = new ArrayList<>();
        // A loader built by hand from the SDK's parts, so that onSuccess and onFailure can be fed
        // answers directly, without a network request.
        LoadTracker tracker = new LoadTracker(sdk.config, "slot-x", AdType2.INSTL, null);
        SlotAdLoader loader = new SlotAdLoader(sdk.context, sdk.dispatcher, sdk.resultTracker, sdk.reporter, sdk.cache, sdk.config,
                sdk.startTime, tracker, new MainThreadLoadCallback(new AdLoadCallback() {
                    public void onAdLoaded(Ad ad) { errors.add("loaded"); }
                    public void onAdLoadError(AdError error) { errors.add(String.valueOf(error.getCode())); }
                }));
        AdContentInfo banner = new AdContentInfo();
        banner.adFormat = AdType2.BANNER.number;
        // Each server code maps in order: 2 gives 20003, 101 gives 101, 104 gives 20004, 7 gives
        // 20005, 1 without an extra gives 20007, and 1 with a banner extra gives 20006 for this
        // interstitial tracker.
        for (int code : new int[]{2, 101, 104, 7, 1, 1}) {
            AdResponse response = new AdResponse();
            response.code = code;
            // The banner extra goes only to the second code 1, because errors.size() is 4 at the
            // first code 1 and 5 at the second, each earlier answer having added one error.
            response.extra = code == 1 && errors.size() == 5 ? banner : null;
            loader.onSuccess(0, null, response);
            // The callback is wrapped to run on the main thread, so the looper is idled after each
            // answer before the next one is fed.
            ShadowLooper.idleMainLooper();
        }
        // Each failure maps in order: 701 gives 20030, HTTP 500 gives 20031, 700 gives 20032, 800
        // gives 20033, 900 gives 20035, and any other code such as 1 gives 20034.
        for (NetworkException failure : new NetworkException[]{new NetworkException(701, "t"), new ResponseCodeException(500, "e"),
                new NetworkException(700, "c"), new NetworkException(800, "p"), new NetworkException(900, "coppa"), new NetworkException(1, "x")}) {
            loader.onFailure(0, failure);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[20003, 101, 20004, 20005, 20007, 20006, 20030, 20031, 20032, 20033, 20035, 20034]", errors.toString());
    }

    /**
     * Job 4: a rewarded video plays its cached video in the MediaView of its media template, and earns its
     * reward when the template's close countdown (the ad's 5 s) has run to the end, before it is closed.
     */
    @Test
    public void rewardedVideoRewardsAtTheEndOfItsCountdown() throws Exception {
        RewardVideoAd ad = (RewardVideoAd) load("slot-r", true);
        assertEquals("creative-4", ad.getCreativeId());
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dalmeria_sdk/media/slot-r").getAbsolutePath();
        // Gives the shadow media player a 5000 ms duration for the cached file, so playback
        // completes as the looper clock advances.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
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
        MediaView media = controller.get().findViewById(R.id.dalmeria_inter_ad_video);
        assertTrue(media.isShown());
        VideoControllerImpl player = (VideoControllerImpl) media.getVideoController();
        // The player's slot config must point at the cached file for slot-r.
        assertEquals(video, player.layoutView.slotConfig.file.getAbsolutePath());
        TextView close = controller.get().findViewById(R.id.dalmeria_inter_ad_btn_close);
        // After 3 s of the 5 s countdown the close button reads 2 and is disabled, and no reward
        // has been given yet.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.player).getState());
        assertEquals("[opened, displayed]", calls.toString());
        assertEquals("2", close.getText().toString());
        assertFalse(close.isEnabled());
        // Three more seconds pass the 5 s duration, so playback completes and the button becomes
        // usable.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player.player).getState());
        close.performClick();
        // Only pause is driven here, and by then the expected list already holds rewarded before
        // closed.
        controller.pause();
        assertEquals("[opened, displayed, rewarded, closed]", calls.toString());
    }

    /** Job 4: a rewarded video briefly paused (a dialog over it) stays open, is neither closed nor opened again, and counts on to its reward. */
    @Test
    public void rewardedVideoOutlastsABriefPause() throws Exception {
        RewardVideoAd ad = (RewardVideoAd) load("slot-p", true);
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dalmeria_sdk/media/slot-p").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ad.setAdListener(new RewardAdListener() {
            public void onAdRewarded() { calls.add("rewarded"); }
            // Display and click are not recorded, so the expected list holds only opened and
            // rewarded.
            public void onAdDisplayed() { }
            public void onAdDisplayFailed(AdError error) { calls.add("display failed " + error.getCode()); }
            public void onAdOpened() { calls.add("opened"); }
            public void onAdClosed() { calls.add("closed"); }
            public void onAdClicked() { }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(game);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A pause followed at once by a resume; 2 s before it and 4 s after make 6 s, past the 5 s
        // countdown, so the reward is due with no close.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(controller.get().isFinishing());
        assertEquals("[opened, rewarded]", calls.toString());
    }

    /** Job 8: a send that a declined COPPA consent refuses (code 900) blocks no later one: the next waiting retry goes out, and so can the config request. */
    @Test
    public void coppaRefusalBlocksNoLaterSend() throws Exception {
        initSdk();
        AdLoader sdk = (AdLoader) DalmeriaSDK.config.get();
        DalmeriaSDK.setUserConsent(RuntimeEnvironment.getApplication(), Consent.COPPA, false);
        PendingRequest first = new PendingRequest("r1", EventRecord.DEFAULT_INSTANCE, System.currentTimeMillis());
        PendingRequest second = new PendingRequest("r2", EventRecord.DEFAULT_INSTANCE, System.currentTimeMillis());
        // first is flushed on its own; second is queued after it, and the wait repeats flush until
        // second's retryCount reaches 1, showing that the refusal of first did not hold the queue.
        sdk.resultTracker.waitingQueue.add(first);
        sdk.resultTracker.flush();
        sdk.resultTracker.waitingQueue.add(second);
        waitFor(() -> { sdk.resultTracker.flush(); return second.retryCount == 1; });
        // The config request must also still go out: startTime is expected to return to 0, as it
        // does after the successful retry in the config test.
        sdk.scheduler.run();
        waitFor(() -> sdk.scheduler.startTime == 0);
    }

    /** Job 5: a banner view loads its ad, shows it at the ad's size, and tells its display and a click. */
    @Test
    public void bannerLoadsShowsAndIsClicked() throws Exception {
        initSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BSXAdView banner = new BSXAdView(game, "slot-b");
        // Added at 320 by 50, the width that the banner's ad size is checked against.
        game.addContentView(banner, new FrameLayout.LayoutParams(320, 50));
        banner.setAdViewListener(new BSXAdViewListener() {
            public void onAdLoaded() { calls.add("loaded"); }
            public void onAdLoadError(AdError error) { calls.add("load error " + error.getCode()); }
            public void onAdDisplayed() { calls.add("displayed"); }
            public void onAdDisplayFailed(AdError error) { calls.add("display failed " + error.getCode()); }
            public void onAdClicked() { calls.add("clicked"); }
        });
        banner.loadAd();
        // Ends on a display or on any error entry; the final list tells them apart.
        waitFor(() -> calls.contains("displayed") || calls.toString().contains("error"));
        assertEquals(320, banner.getAdSize().getWidth());
        assertEquals(1.25, banner.getPrice(), 1e-6);
        // Clicks the banner's first child, after which clicked must be the last entry in the list.
        banner.getChildAt(0).performClick();
        assertEquals("[loaded, displayed, clicked]", calls.toString());
    }

    /** Inits the SDK and waits for its config from the stand-in. */
    private static void initSdk() throws Exception {
        DalmeriaServer.start();
        DalmeriaSDK.init(RuntimeEnvironment.getApplication(), "app-f", null);
        // Five seconds of looper clock let the init's delayed work run before polling starts.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Ready means the static config holds an AdLoader whose config finished loading with
        // SUCCESS.
        waitFor(() -> DalmeriaSDK.config.get() != null
                && ((AdLoader) DalmeriaSDK.config.get()).config.getLoadStatus() == LoadStatus.SUCCESS);
    }

    /** Inits the SDK and loads a full-screen ad for the slot. */
    private Ad load(String slot, boolean rewarded) throws Exception {
        initSdk();
        // A one-element array, so that the anonymous callback can store the ad.
        Ad[] loaded = {null};
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdLoaded(Ad ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdLoadError(AdError error) {
                // Errors go to the shared calls list, which the assertion after the wait expects
                // to be empty.
                calls.add("load error " + error.getCode());
            }
        };
        if (rewarded) {
            DalmeriaSDK.loadRewordVideoAd(slot, new MediationInfo("max", "13", "1"), callback);
        } else {
            DalmeriaSDK.loadInterstitialAd(slot, new MediationInfo("max", "13", "1"), callback);
        }
        // Ends on a loaded ad or a load error; the assertion then rejects any error and shows its
        // code.
        waitFor(() -> loaded[0] != null || !calls.isEmpty());
        assertEquals("[]", calls.toString());
        // If neither arrived in time, calls is empty, the assertion passes and the result is null.
        return loaded[0];
    }

    /** The tracking urls that the SDK has sent and not yet finished with. */
    private static List<String> pendingTracks() {
        // A copy of the keys of the dispatcher's pendingTracks map, taken at the moment of the
        // call.
        return new ArrayList<String>(((AdLoader) DalmeriaSDK.config.get()).dispatcher.pendingTracks.keySet());
    }

    /**
     * Polls for up to 20 s and runs the main looper between checks, then asserts the condition
     * once more, so a timeout fails here and not on a later line.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

package com.dalmeria.sdk;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.endcard.EmptyEndCard;
import com.dalmeria.sdk.endcard.InterstitialEndCard;
import com.dalmeria.sdk.load.InterstitialAdImpl;
import com.dalmeria.sdk.takeover.VideoTakeover;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.load.LoadTracker;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.proto.TripleRecord;
import com.dalmeria.sdk.takeover.BaseTakeover;
import com.dalmeria.sdk.variant.NoMediaTakeover;
import com.dalmeria.sdk.variant.PrimaryMediaTakeover;
import com.dalmeria.sdk.variant.SecondaryMediaTakeover;
import com.dalmeria.sdk.variant.TextOnlyTakeover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3's templates: the end card and the rules it takes from the ad's options config; the takeover card's variant chosen by its config and media. */
@RunWith(RobolectricTestRunner.class)
public class DalmeriaTemplateTest {

    /** The call to action in the config's colour (limit 2), the running countdown stopped and the close button shown at once (retries 0), the labels' fallbacks, one show per template; the empty card shows nothing. */
    @Test
    public void endCardFollowsItsOptionsConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView adView = new NativeAdView(activity);
        activity.addContentView(adView, new FrameLayout.LayoutParams(-1, -1));
        AdCountDownButton close = new AdCountDownButton(activity, null);
        close.startCountDown(10000, null);
        AdContentInfo info = new AdContentInfo();
        info.callToAction = "";
        info.packageName = "com.example.game";
        InterstitialAdImpl ad = new InterstitialAdImpl(activity, null, info, null, null, null, 0);
        Config2 config = new Config2();
        config.limit = 2;
        config.retries = 0;

        InterstitialEndCard card = new InterstitialEndCard(ad, adView, close, config);
        assertTrue(card.show(null));
        assertFalse(card.show(null));
        assertTrue(close.countDown.cancelled);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(close.isEnabled());
        assertEquals(-16736769, ((ShapeDrawable) card.ctaButton.getBackground()).getPaint().getColor());
        assertEquals("Install", card.ctaButton.getText().toString());
        assertEquals("Advertisement", card.titleView.getText().toString());
        assertEquals(1, ad.trackers.size());
        assertFalse(new EmptyEndCard(ad, adView, close, null).show(null));
    }

    /** BaseTakeover.create: no options config, or its version 0, gives NoMedia; with a version, the image gives Primary, else the media file Secondary, else TextOnly. */
    @Test
    public void takeoverVariantFollowsItsConfigAndMedia() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView adView = new NativeAdView(activity);
        AdCountDownButton close = new AdCountDownButton(activity, null);
        AdContentInfo info = new AdContentInfo();
        info.imageUrl = "http://127.0.0.1/image/a.png";
        assertTrue(create(activity, info, adView, close) instanceof NoMediaTakeover);
        info.tripleRecord = new TripleRecord();
        info.tripleRecord.second = new Config2();
        assertTrue(create(activity, info, adView, close) instanceof NoMediaTakeover);
        info.tripleRecord.second.version = 1;
        TextOnlyTakeover card = (TextOnlyTakeover) create(activity, info, adView, close);
        assertTrue(card instanceof PrimaryMediaTakeover);
        assertEquals("image/png", card.media.mimeType);
        info.imageUrl = "";
        info.videoUrl = "http://127.0.0.1/media/a.gif";
        card = (TextOnlyTakeover) create(activity, info, adView, close);
        assertTrue(card instanceof SecondaryMediaTakeover);
        assertEquals("image/gif", card.media.mimeType);
        info.videoUrl = "";
        card = (TextOnlyTakeover) create(activity, info, adView, close);
        assertEquals(TextOnlyTakeover.class, card.getClass());
        assertEquals(null, card.media);
    }

    private static BaseTakeover create(Activity activity, AdContentInfo info, NativeAdView adView, AdCountDownButton close) {
        return BaseTakeover.create(new InterstitialAdImpl(activity, null, info, null, null, null, 0), adView, close);
    }

    /**
     * The media template's close countdown: without a config a rewarded video waits its duration and other
     * ads 5 s; a duration under 1 s counts as 15 s; the config's retries count, never longer than the ad.
     * The template's timer runs the whole duration.
     */
    @Test
    public void mediaTemplateCountsTheCloseButtonByItsRule() {
        assertEquals("20000 20000", closeCountdown(AdType2.RW_VIDEO, 20, -1));
        assertEquals("5000 20000", closeCountdown(AdType2.INSTL, 20, -1));
        assertEquals("15000 15000", closeCountdown(AdType2.RW_VIDEO, 0, -1));
        assertEquals("15000 15000", closeCountdown(AdType2.INSTL, 15, 20));
    }

    /** The close button's and the timer's counts (ms) of a media template shown for an ad of the type and duration. */
    private static String closeCountdown(AdType2 type, int durationSeconds, int retries) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView adView = new NativeAdView(activity);
        activity.addContentView(adView, new FrameLayout.LayoutParams(-1, -1));
        AdCountDownButton close = new AdCountDownButton(activity, null);
        AdContentInfo info = new AdContentInfo();
        info.duration = durationSeconds;
        InterstitialAdImpl ad = new InterstitialAdImpl(activity, new LoadTracker(null, "slot", type, null), info, null, null, null, 0);
        Config2 config = new Config2();
        config.retries = retries;
        VideoTakeover template = new VideoTakeover(ad, adView, null, close, config);
        assertTrue(template.startTakeover());
        return close.countDown.total + " " + template.countDown.total;
    }
}

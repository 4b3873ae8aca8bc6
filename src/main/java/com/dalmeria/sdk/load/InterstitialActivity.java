/*
 * Shows a loaded full-screen ad inside the host activity that CutoutAvoider holds. On the first
 * onResume it looks up the ad in AdRegistry by the intent's "ad_identifier" and inflates the
 * interstitial layout, with fallbacks. It then fills the disclaimer, advertiser and options views,
 * anchors the tag layout and close button, leaves rendering to renderAd and tells the ad and its
 * listener that it opened. onStop pauses the close button's countdown, and a later onResume
 * resumes it through onDestroy. onPause acts only when the activity is finishing: it fires
 * onAdClosed at most once, stops impression monitoring and releases the ad.
 */
package com.dalmeria.sdk.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalmeria.sdk.AdListener;
import com.dalmeria.sdk.AdOptionsView;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad.CutoutAvoider;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.timer.CountDownBase;
import com.dalmeria.sdk.proto.TextPair;
import com.dalmeria.sdk.publish.R;
import com.dalmeria.sdk.registry.AdRegistry;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.util.ContextHelper;
import com.dalmeria.sdk.util.LocaleHelper;
import com.dalmeria.sdk.util.ReportConstants;
import com.dalmeria.sdk.util.WindowHelper;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InterstitialActivity extends CutoutAvoider {
    /**
     * Non-null once the first onResume has found the views; onResume uses it to tell a later
     * resume from the first one.
     */
    public NativeAdView adView;
    public LinearLayout tagLayout;
    public AdOptionsView optionsView;
    public TextView labelView;
    public TextView advertiserView;
    public AdHost loadedAd;
    /**
     * Guards onAdClosed and the ad_close step so that repeated finishing pauses close the ad once.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public AdCountDownButton closeButton;

    public InterstitialActivity(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * All setup happens in onResume, on the first resume only.
     */
    @Override
    public final void onStart() {

    }

    @Override
    public final void onResume() {
        // A later resume only restarts the countdown that onStop paused (onDestroy does that).
        if (adView != null) {
            onDestroy();
            return;
        }
        try {
            // A missing extra gives -1. A null lookup result finishes the activity below.
            int identifier = activity.getIntent().getIntExtra("ad_identifier", -1);
            loadedAd = AdRegistry.find(identifier);
        } catch (Exception e) {
            AdErrorInfo errorInfo = AdErrorInfo.ILLEGAL;
            // loadedAd is still null on the first resume, so the failure reaches no ad.
            if (loadedAd != null) {
                ((BaseAd) loadedAd).onDisplayFailed(errorInfo);
            }

            activity.finish();
            return;
        }

        if (loadedAd == null) {
            activity.finish();
            return;
        }

        // The window setup is applied again in onVisibilityChanged whenever focus returns.
        Window window = activity.getWindow();
        if (window != null) {
            WindowHelper.setup(window);
        }

        // Falls back to SplitCompat and then to a resource context when inflation fails.
        int layoutId = R.layout.dalmeria_ad_activity_interstitial;
        Activity host = activity;
        View view;
        if (host != null) {
            try {
                view = LayoutInflater.from(host).inflate(layoutId, null, false);
            } catch (Exception e) {
                try {
                    SplitCompat.install(host);
                } catch (Throwable ignored) {
                }
                try {
                    view = LayoutInflater.from(host).inflate(layoutId, null, false);
                } catch (Exception e1) {
                    Integer.toHexString(layoutId);
                    view = null;
                }
            }
        } else {
            view = null;
        }
        // If inflating with the host failed, a resource context from ContextHelper is tried, with
        // one more SplitCompat retry. An exception from that last inflate leaves view null.
        if (view == null) {
            try {
                Context context = ContextHelper.getResourceContext(host);
                try {
                    view = LayoutInflater.from(context).inflate(layoutId, null, false);
                } catch (Exception e) {
                    try {
                        SplitCompat.install(context);
                    } catch (Throwable ignored) {
                    }
                    view = LayoutInflater.from(context).inflate(layoutId, null, false);
                }
            } catch (Exception e) {
                Integer.toHexString(layoutId);
            }
        }
        // Without a view the ad is told its display failed, and the activity closes.
        if (view == null) {
            ((BaseAd) loadedAd).onDisplayFailed(AdErrorInfo.ILLEGAL);
            activity.finish();
            return;
        }
        activity.setContentView(view);

        // The disclaimer stays on when any of these holds: the app language is ru, the device
        // country is ru ("zz" when unavailable), the ad locale starts with ru, or the text pair's
        // second text is non-empty. For example, language en, country US, ad locale "en_US" and an
        // empty second text turn it off.
        boolean disclaimerNeeded = true;
        if (!"ru".equalsIgnoreCase(LocaleHelper.getLanguage(activity))) {
            Context context = activity;
            String country = "zz";
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration cfg = resources.getConfiguration();
                    Locale locale = cfg.locale;
                    if (locale != null) {
                        country = locale.getCountry();
                    }
                }
            }

            if (!"ru".equalsIgnoreCase(country)) {
                // String.valueOf turns a null locale into "null", which does not start with "ru".
                if (!String.valueOf(((BaseAd) loadedAd).adData.getLocale()).trim().toLowerCase().startsWith("ru")) {
                    TextPair tp = ((BaseAd) loadedAd).adData.textPair;

                    if (TextUtils.isEmpty((tp != null ? tp : TextPair.DEFAULT_INSTANCE).getSecondText())) {
                        disclaimerNeeded = false;
                    }
                }
            }
        }

        adView = (NativeAdView) activity.findViewById(R.id.dalmeria_inter_ad_view);
        tagLayout = (LinearLayout) activity.findViewById(R.id.inter_ad_tag_layout);
        optionsView = (AdOptionsView) activity.findViewById(R.id.dalmeria_inter_ad_options);
        labelView = (TextView) activity.findViewById(R.id.dalmeria_inter_ad_label);
        advertiserView = (TextView) activity.findViewById(R.id.dalmeria_inter_ad_advertiser);
        closeButton = (AdCountDownButton) activity.findViewById(R.id.dalmeria_inter_ad_btn_close);
        String advertiser = ((BaseAd) loadedAd).adData.getAdvertiser();
        // With the disclaimer on, the advertiser is shown only when non-empty and the label gets
        // the fixed text. With it off, the label keeps its layout text.
        if (disclaimerNeeded) {
            if (!TextUtils.isEmpty(advertiser)) {
                advertiserView.setVisibility(View.VISIBLE);
                advertiserView.setText(advertiser);
            } else {
                advertiserView.setVisibility(View.GONE);
            }

            labelView.setText("Реклама");
        } else {
            advertiserView.setVisibility(View.GONE);
        }

        TextPair tp2 = ((BaseAd) loadedAd).adData.textPair;

        // The options view is hidden only when both texts of the pair are blank.
        optionsView.setVisibility(ReportConstants.isBlank((tp2 != null ? tp2 : TextPair.DEFAULT_INSTANCE).getSecondText()) &&
                ReportConstants.isBlank((tp2 != null ? tp2 : TextPair.DEFAULT_INSTANCE).getFirstText()) ? View.GONE : View.VISIBLE);
        anchorView(tagLayout, 1, null);
        anchorView(closeButton, 2, null);
        renderAd();

        // The ad is marked rendered and onAdOpened fires only after renderAd has run.
        BaseAd shownAd = (BaseAd) loadedAd;
        shownAd.markRendered();
        AdListener listener = shownAd.listener;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public final void onVisibilityChanged(boolean hasFocus) {
        if (hasFocus) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowHelper.setup(window);
            }
        }
    }

    /**
     * Once the activity is finishing, pauses the close countdown, closes the ad once and releases
     * the ad's resources. Another pause (a dialog over the ad, for example) leaves the ad as it is.
     */
    @Override
    public void onPause() {
        if (!activity.isFinishing()) {
            return;
        }
        if (loadedAd != null) {
            WeakHashMap ads = AdRegistry.ads;
        }

        // The countdown is paused under the timer's lock, and its pending message 1 is removed so
        // that it stops ticking.
        if (closeButton != null) {
            CountDownBase timer = closeButton.countDown;
            if (timer != null) {
                synchronized (timer) {
                    timer.paused = true;
                    timer.handler.removeMessages(1);
                }
            }
        }

        if (loadedAd != null && closed.compareAndSet(false, true)) {
            FullScreenAd ad = (FullScreenAd) loadedAd;
            AdListener listener = ad.listener;
            if (listener != null) {
                listener.onAdClosed();
            }

            // ad_close is added only if no earlier path recorded it.
            if (!ad.config.hasStep("ad_close")) {
                ad.config.addStep("ad_close", true);
            }

            // Impression checking stops: the pending check task is removed and the monitor is
            // flagged as not running.
            ImpressionMonitor monitor = ad.impressionMonitor;
            ImpressionCheckTask checkTask = monitor.checkTask;
            MainThreadHolder.handler.removeCallbacks(checkTask);
            monitor.running = false;
        }

        if (loadedAd != null) {
            ((BaseAd) loadedAd).releaseResources();
        }
    }

    @Override
    public void onStop() {
        // Only a running countdown is paused: the button is enabled and the timer is neither
        // finished nor already paused. The pause time and remaining value are stored on the timer
        // for its later resume.
        if (closeButton != null && !closeButton.disabled) {
            CountDownBase timer = closeButton.countDown;
            if (timer != null && !timer.finished && !timer.paused) {
                synchronized (timer) {
                    timer.paused = true;
                    timer.handler.removeMessages(1);
                }
                timer.pausedAt = SystemClock.elapsedRealtime();
                timer.remaining = timer.duration - timer.pausedAt;
                return;
            }
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Fills the ad view. onResume calls it after all views are found and before markRendered.
     */
    public abstract void renderAd();

    @Override
    public void onDestroy() {
        // Resumes only a countdown that is paused and unfinished on an enabled button.
        if (closeButton != null && !closeButton.disabled) {
            CountDownBase timer = closeButton.countDown;
            if (timer != null && !timer.finished && timer.paused) {
                timer.resume();
            }
        }
    }
}

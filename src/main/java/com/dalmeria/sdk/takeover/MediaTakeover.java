/*
 * Base for takeover templates that play media under a close countdown. bindViews checks each
 * supplied view against the container, loads the icon, and wraps the media view in an AdLayoutView
 * with a VideoControllerImpl. It then animates the bound children and starts the ad's render.
 * startTakeover runs the base show, starts the button countdown with a CloseListener, and starts a
 * TakeoverTimer over the ad's duration. onAdHidden pauses that timer, and onAdClosed starts it
 * again unless it has finished.
 */
package com.dalmeria.sdk.takeover;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmeria.sdk.AdOptionsView;
import com.dalmeria.sdk.MediaView;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.media.TitleInfo;
import com.dalmeria.sdk.util.ViewAttacher;
import com.dalmeria.sdk.slot.AdSlotConfig;
import com.dalmeria.sdk.ad.RenderConfig;
import com.dalmeria.sdk.ad.RenderConfigBuilder;
import com.dalmeria.sdk.view.MediaViewImpl;
import com.dalmeria.sdk.player.VideoControllerImpl;
import com.dalmeria.sdk.impression.ViewTracker;
import com.dalmeria.sdk.tracking.MediaTracker;
import com.dalmeria.sdk.layout.AdLayoutView;
import com.dalmeria.sdk.ad.AdController;
import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.ad2.AdLifecycleMarker;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.nativead.ClickVideoTask;
import com.dalmeria.sdk.nativead.ProgressHelper;
import com.dalmeria.sdk.ad.AdEventListener;
import com.dalmeria.sdk.AdSize;
import com.dalmeria.sdk.bind.CallbackRunnable;
import com.dalmeria.sdk.bind.ImageLoadTask;
import com.dalmeria.sdk.bind.ImageResultCallback;
import com.dalmeria.sdk.render.ViewAnimator;
import com.dalmeria.sdk.image.ImageLoader;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.proto.MixedFieldMessage;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MediaTakeover extends AdTemplate {
    /**
     * Created with the template and set as the video controller's listener at the end of
     * bindViews.
     */
    public final TakeoverHolder holder = new TakeoverHolder(this);

    /**
     * Set by startTakeover; while it is null, onAdHidden and onAdClosed do nothing.
     */
    public TakeoverTimer countDown;
    public final AdOptionsView optionsView;
    public ProgressHelper helper;
    /**
     * When non-null, TakeoverTimer.onFinish stops this task's player.
     */
    public ClickVideoTask popup;

    /**
     * A null view is ignored. Otherwise the media area takes surfaceClickable, the inner click
     * view is made unclickable, and other areas take clickable; a non-MediaView argument fails the
     * cast.
     */
    @Override
    public final void showView(View view, boolean surfaceClickable, boolean clickable) {
        MediaView mediaView = (MediaView) view;
        if (mediaView != null) {
            mediaView.setMediaAreaClickable(surfaceClickable);
            // Clearing the impl's clickable flag matters because bindViews copies that flag onto
            // the AdLayoutView it installs.
            MediaViewImpl view2 = (MediaViewImpl) mediaView.getViewImpl();
            view2.clickable = false;
            View view3 = view2.clickView;
            if (view3 != null) {
                view3.setClickable(false);
            }
            mediaView.setOtherClickAreaClick(clickable);
        }
    }

    public MediaTakeover(BaseAd adData, NativeAdView adView, AdOptionsView optionsView, AdCountDownButton countDownButton, Config2 adConfig, int bindingId) {
        super(adData, adView, countDownButton, adConfig, bindingId, 1);
        this.optionsView = optionsView;
    }

    public final void bindViews(ViewGroup container, MediaView mediaView, ImageView iconView, AdOptionsView nativeAdOptionsView, ArrayList childViews, int mode, int flags) {
        BaseAd adData = this.adData;
        adData.getClass();
        // Each view below is bound only when findViewWithTag locates its tag within the container.
        container.setTag(Integer.valueOf(8));
        if (iconView != null) {
            Object iconTag = iconView.getTag();
            // The icon keeps whatever tag it already has, so an untagged icon is skipped entirely;
            // after its load starts, its tag becomes 1.
            if (iconTag != null && container.findViewWithTag(iconTag) != null) {
                ImageLoadTask loadTask = new ImageLoadTask(adData, iconView);
                // Only HTTPS image URLs go through ImageLoader; any other URL runs the load task
                // through the main thread's handler.
                if (URLUtil.isHttpsUrl(adData.adData.iconUrl)) {
                    ImageLoader.load(adData.context, adData.adData.iconUrl, new ImageResultCallback(iconView, loadTask));
                } else {
                    MainThreadHolder.handler.post(new CallbackRunnable(loadTask));
                }
                iconView.setTag(Integer.valueOf(1));
                ViewAnimator.animate(container, iconView, mode, adData, flags);
            }
        }
        if (nativeAdOptionsView != null) {
            // The tag is set before it is read, so the non-null test always passes and only the
            // container lookup can skip binding; the same holds for the media view below.
            nativeAdOptionsView.setTag(Integer.valueOf(6));
            Object optionsTag = nativeAdOptionsView.getTag();
            if (optionsTag != null && container.findViewWithTag(optionsTag) != null) {
                nativeAdOptionsView.setNativeAd(adData);
            }
        }

        if (mediaView != null) {
            mediaView.setTag(Integer.valueOf(7));
            Object mediaTag = mediaView.getTag();
            if (mediaTag != null && container.findViewWithTag(mediaTag) != null) {
                // The AdLayoutView wrapper is built only when the ad has a slot; without one, the
                // media view is still animated and stored on the ad.
                if (adData.getSlot() != null) {
                    {
                        AdController controller = adData.controller;
                        AdType2 adType = adData.config.request;
                        AdEventListener eventListener = adData.eventListener;
                        MediaViewImpl view = (MediaViewImpl) mediaView.getViewImpl();
                        view.getClass();
                        RenderConfigBuilder builder2 = RenderConfig.newBuilder(adType);
                        boolean value = false;
                        // expanded is true only when a mixed field exists and its thirdNumber is
                        // not 1. For example, thirdNumber 0 gives true, and no mixed field gives
                        // false.
                        if (adData.adData.mixedField != null) {
                            MixedFieldMessage mixedField = adData.adData.mixedField;
                            if ((mixedField == null ? MixedFieldMessage.DEFAULT_INSTANCE : mixedField).thirdNumber != 1) {
                                value = true;
                            }
                        }
                        builder2.expanded = value;
                        RenderConfig config2 = new RenderConfig(builder2);
                        AdSize size = adData.getSize();
                        int width = size.width;
                        int height = size.height;
                        TitleInfo titleInfo = controller.holder.titleInfo;
                        // Missing title info gives an empty title.
                        String text = titleInfo != null ? titleInfo.text : "";
                        AdSlotConfig slotConfig = adData.getSlot();
                        // linkClick is true when the slot carries a URL.
                        boolean linkClick = slotConfig.url != null;
                        AdLayoutView layoutView = new AdLayoutView(view.view.getContext(), width, height, text, linkClick, config2, slotConfig);
                        // When the view has no layout params, it gets wrap_content in both
                        // directions, centered (-2, -2, 17).
                        if (layoutView.getLayoutParams() == null) {
                            layoutView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 17));
                        }
                        ViewAttacher.attach(layoutView, view.view, null, -1);
                        layoutView.setOnEventListener(eventListener);
                        // The layout view becomes the impl's video controller target and click
                        // view, taking the impl's clickable flag, which showView clears.
                        view.videoController = new VideoControllerImpl(layoutView);
                        view.clickView = layoutView;
                        layoutView.setClickable(view.clickable);
                    }
                    // Tracker event 0 fires only on the slot path.
                    MediaTracker tracker = adData.mediaTracker;
                    if (tracker != null) {
                        tracker.trackEvent(0);
                    }
                }
                ViewAnimator.animate(container, mediaView, mode, adData, flags);
                adData.mediaView = mediaView;
            }
        }
        // Only the title, body, call-to-action and media children get bound
        ArrayList filtered = new ArrayList();
        if (childViews != null) {
            Iterator iterator = childViews.iterator();
            while (iterator.hasNext()) {
                View child = (View) iterator.next();
                if (child != null) {
                    // Children whose tag is not an Integer count as 0 and are dropped.
                    int viewTag = child.getTag() instanceof Integer ? ((Integer) child.getTag()).intValue() : 0;
                    if (viewTag == 4 || viewTag == 2 || viewTag == 3 || viewTag == 7) {
                        filtered.add(child);
                    }
                }
            }
        }
        Iterator iterator = filtered.iterator();
        while (iterator.hasNext()) {
            View child = (View) iterator.next();
            if (child != null) {
                ViewAnimator.animate(container, child, mode, adData, flags);
            }
        }

        AdController controller = adData.controller;
        ArrayList slotViews;
        if (controller == null || (slotViews = controller.holder.slotViews) == null || slotViews.size() <= 0) {
            new ArrayList<>();
        }

        // A fresh ViewTracker is made before prepareRender and the renderer load, and the media
        // tracker is pointed at that same instance afterwards.
        adData.viewTracker = new ViewTracker();
        adData.prepareRender();
        adData.container = container;
        adData.renderer.load();
        MediaTracker tracker = adData.mediaTracker;
        if (tracker != null) {
            tracker.viewTracker = adData.viewTracker;
        }
        MediaView videoView = adData.mediaView;
        // The holder becomes the listener only when the media view exposes a video controller,
        // which is cast to VideoControllerImpl.
        AdLifecycleMarker videoController = videoView == null ? null : (AdLifecycleMarker) videoView.getVideoController();
        if (videoController != null) {
            ((VideoControllerImpl) videoController).listener = holder;
        }
    }

    @Override
    public final void onAdHidden() {
        TakeoverTimer timer = countDown;
        if (timer != null) {
            // Only a timer that has neither finished nor been cancelled is paused. Its pending
            // message 1 is removed under its lock, and the pause time and remaining time are
            // stored.
            if (!timer.finished && !timer.finished && !timer.cancelled) {
                synchronized (timer) {
                    timer.cancelled = true;
                    timer.handler.removeMessages(1);
                }
                timer.pausedAt = SystemClock.elapsedRealtime();
                timer.remaining = timer.duration - timer.pausedAt;
                return;
            }
        }
    }

    @Override public final void onAdClosed() {
        TakeoverTimer timer = countDown;
        // Any timer that has not finished is started again on close; with no timer, because
        // startTakeover never ran, nothing happens.
        if (timer != null && !timer.finished) {
            timer.start();
        }
    }

    public boolean startTakeover() {
        // Calls AdTemplate's show directly with a null holder; a false result skips all countdown
        // setup.
        if (!super.show(null)) {
            return false;
        }
        countDownButton.setTakeoverTickEvent(true);
        countDownButton.setShowCloseButtonInCountdown(true);
        // Duration is truncated to whole seconds. For example, 15999 ms gives 15, and anything
        // under 1000 ms falls to the 15-second default.
        long durationMillis = adData.getSize().durationMillis;
        int durationSeconds = (int) (durationMillis / 1000);
        if (durationSeconds <= 0) {
            durationSeconds = 15;
        }
        // When retries is unset or negative, rewarded video counts down its whole duration and
        // other ad types count down 5 seconds.
        int countdownSeconds = this.adConfig == null ? -1 : this.adConfig.retries;
        if (countdownSeconds < 0) {
            countdownSeconds = adData.config.request == AdType2.RW_VIDEO ? durationSeconds : 5;
        }
        // The button countdown never exceeds the ad duration. For example, retries = 30 with a 20
        // s ad counts 20, while the TakeoverTimer runs the full duration with 1-second ticks.
        countDownButton.startCountdown(Math.min(countdownSeconds, durationSeconds), new CloseListener(this));
        (countDown = new TakeoverTimer(this, 1000 * ((long) durationSeconds), 1000)).start();
        // The slot is recorded only after both countdowns have started.
        adData.recordSlot(animationType);
        return true;
    }
}

/*
 * Builds one full-screen ad page inside the shared NativeAdView and takes over from the page shown
 * before it. show() is the entry point: it inflates layoutRes, removes the previous template's
 * container, sets the background, asks the subclass for its CTA, main and icon views, then styles
 * and animates them. Small integer fields of Config2 pick the background mode, the CTA color, the
 * CTA pulse and which views animate; out-of-range values fall back to defaults. When a background
 * bitmap is not cached yet, a black placeholder is shown and ImageReadyListener later fades the
 * loaded image in.
 */
package com.dalmeria.sdk.takeover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.sdk.widget.ButtonStyler;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.util.DensityUtils;
import com.dalmeria.sdk.util.GlobalLayoutListener;
import com.dalmeria.sdk.util.ReportConstants;
import com.dalmeria.sdk.util.StringResolver;
import com.dalmeria.sdk.util.ViewAttacher;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.endcard.EmptyEndCard;
import com.dalmeria.sdk.express.ExpressTemplate;
import com.dalmeria.sdk.render.AdContent;
import com.dalmeria.sdk.render.ViewAnimator;
import com.dalmeria.sdk.publish.R;
import com.dalmeria.sdk.effect.ViewElevation;
import com.dalmeria.sdk.proto.AdContentInfo;

public abstract class AdTemplate {
    /**
     * Shared by all templates. It is passed to ViewAnimator in place of adData, together with type
     * 0, whenever a view should appear without the configured animation.
     */
    public static final FullScreenAdRenderer NO_ANIMATION = new FullScreenAdRenderer();
    public final BaseAd adData;
    public final Config2 adConfig;
    public final NativeAdView adView;
    public final int animationType;
    public Button ctaButton;
    public final AdCountDownButton countDownButton;
    public ViewGroup container;
    /**
     * True from construction until this template is shown. show() clears it on this template and
     * sets it back to true on the template it replaces.
     */
    public boolean firstRender;
    public View iconView;
    public final int layoutRes;
    /**
     * Read by ImageReadyListener to time the background image load. The value 0 means no start was
     * recorded, and then no fade is used.
     */
    public long loadStartTime = 0;
    public View mainView;
    public final ShowButtonRunnable renderListener = new ShowButtonRunnable(this);

    public abstract Button createCtaButton();

    public abstract View createIconView();

    public abstract View createMainView();

    /**
     * When a subclass returns false, show() leaves the previous template's container in adView and
     * adds the new one as well.
     */
    public boolean isDisplayable() {
        return true;
    }

    /**
     * Only EmptyEndCard pages report themselves as non-interactive.
     */
    public boolean isInteractive() {
        return !(this instanceof EmptyEndCard);
    }

    public void onAdClosed() {
    }

    public void onAdHidden() {
    }

    public void onAdShown() {
    }

    public AdTemplate(BaseAd adData, NativeAdView adView2, AdCountDownButton adCountDownButton, Config2 adConfig, int layoutRes, int animationType2) {
        this.adData = adData;
        adView = adView2;
        countDownButton = adCountDownButton;
        this.adConfig = adConfig;
        this.layoutRes = layoutRes;
        animationType = animationType2;
        firstRender = true;
    }

    /**
     * Keeps a single background view per adView. An ImageView found by its tag is reused, so
     * repeated calls swap the drawable instead of stacking views. Otherwise a match-parent
     * ImageView is created, tagged and attached through ViewAttacher. If adView returns no
     * Context, the drawable is dropped.
     */
    public final void setBackgroundImage(Drawable drawable) {
        ImageView imageView;
        View findViewWithTag = adView.findViewWithTag("adview_background_tag");
        if (findViewWithTag instanceof ImageView) {
            imageView = (ImageView) findViewWithTag;
        } else {
            Context context = adView.getContext();
            if (context != null) {
                imageView = new ImageView(context);
                imageView.setTag("adview_background_tag");
                imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                ViewAttacher.attach(imageView, adView, null, 0);
            } else {
                imageView = null;
            }
        }
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * With animate true, the view is animated from adData using getAnimationType(). Otherwise
     * NO_ANIMATION and type 0 are used.
     */
    public void showView(View view, boolean animate, boolean animateContainer) {
        if (view == null) {
            return;
        }
        if (animate) {
            ViewAnimator.animate(adView, view, animationType, adData, getAnimationType());
            return;
        }
        ViewAnimator.animate(adView, view, animationType, NO_ANIMATION, 0);
    }

    /**
     * Maps Config2.batchSize to the ViewAnimator type: 2 gives 3, and any other value or a missing
     * config gives 1.
     */
    public final int getAnimationType() {
        Config2 config = adConfig;
        if (config != null && config.batchSize == 2) {
            return 3;
        }
        return 1;
    }

    /**
     * Picks the CTA label in this order: the ad's own callToAction when it is non-empty, then the
     * install string when packageName is non-empty, then the default string. Null fields are
     * written back as "" on the shared AdContentInfo, so later readers see empty strings instead
     * of null. Example: callToAction null and packageName "com.example.app" gives the install
     * string.
     */
    public final void setCtaText(TextView textView) {
        if (textView == null) {
            return;
        }
        AdContentInfo details = adData.adData;
        String ctaText = details.callToAction;
        if (ctaText == null) {
            ctaText = "";
            details.callToAction = ctaText;
        }
        if (TextUtils.isEmpty(ctaText)) {
            AdContentInfo details2 = adData.adData;
            String downloadUrl = details2.packageName;
            if (downloadUrl == null) {
                downloadUrl = "";
                details2.packageName = downloadUrl;
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                textView.setText(StringResolver.getString(textView.getContext(), R.string.dalmeria_ad_cta_default, new Object[0]));
                return;
            }
            textView.setText(StringResolver.getString(textView.getContext(), R.string.dalmeria_ad_cta_install, new Object[0]));
            return;
        }
        textView.setText(ctaText);
    }

    /**
     * Null title and description views are skipped. The CTA view is always passed to setCtaText,
     * which handles null itself. Each label passes three candidates to ReportConstants.choose: the
     * ad's own field, the matching getTextInfo() field ("" when there is none), and the default
     * resource string.
     */
    public final void bindText(TextView textView, TextView textView2, TextView textView3) {
        String str2 = "";
        if (textView != null) {
            AdContent content = adData;
            AdContentInfo info;
            String str3;
            if (content != null && (info = content.getTextInfo()) != null) {
                str3 = info.title;
            } else {
                str3 = "";
            }
            textView.setText(ReportConstants.choose(adData.adData.title, str3, StringResolver.getString(textView.getContext(), R.string.dalmeria_ad_title_default, new Object[0])));
        }
        if (textView2 != null) {
            AdContent content = adData;
            if (content != null) {
                AdContentInfo info = content.getTextInfo();
                if (info != null) {
                    str2 = info.description;
                }
            }
            textView2.setText(ReportConstants.choose(adData.adData.description, str2, StringResolver.getString(textView2.getContext(), R.string.dalmeria_ad_description_default, new Object[0])));
        }
        setCtaText(textView3);
    }

    /**
     * Derives a background mode from 1 to 3 out of config.mode; a missing config or any other
     * value counts as 2. The previous template's mode is derived the same way. If the two match,
     * the method returns early and leaves the shared background ImageView as it is. Example: a
     * previous config that is null (mode 2) and a current mode of 7 (also 2) leaves the background
     * untouched.
     */
    public void applyBackground(AdTemplate adTemplate) {
        Config2 config = adConfig;
        int previousMode = 2;
        int mode;
        if (config != null) {
            mode = config.mode;
            if (mode != 1 && mode != 2 && mode != 3) {
                mode = 2;
            }
        } else {
            mode = 2;
        }
        // Without a previous template the comparison is skipped, and the background is always set.
        if (adTemplate != null) {
            Config2 previousConfig = adTemplate.adConfig;
            if (previousConfig != null) {
                int otherMode = previousConfig.mode;
                if (otherMode == 1 || otherMode == 2 || otherMode == 3) {
                    previousMode = otherMode;
                }
            }
            if (previousMode == mode) {
                return;
            }
        }
        // 1: white, 3: ad image, anything else: black
        if (mode != 1) {
            if (mode != 3) {
                setBackgroundImage(new ColorDrawable(-16777216));
                return;
            }
            // A cached bitmap goes straight onto the tagged background ImageView.
            Bitmap bitmap = adData.assets.backgroundBitmap;
            if (bitmap != null) {
                setBackgroundImage(new BitmapDrawable(adView.getResources(), bitmap));
                return;
            }
            // The black placeholder shows at once. ImageReadyListener later posts a
            // BitmapFadeInTask, which puts the loaded bitmap on the same ImageView.
            setBackgroundImage(new ColorDrawable(-16777216));
            ImageReadyListener imageReadyListener = new ImageReadyListener(this);
            adData.requestImage(imageReadyListener);
            return;
        }
        setBackgroundImage(new ColorDrawable(-1));
    }

    /**
     * Runs once per template: a non-null container means the page was already shown, and the
     * method returns false. It also returns false if inflation yields null, which leaves container
     * null so a later call can try again. Otherwise it returns true, even when a create method
     * returns null.
     */
    public boolean show(AdTemplate adTemplate) {
        if (container != null) {
            return false;
        }
        // Inflated with attachToRoot false, so the container is added explicitly further down, at
        // a chosen index and with match-parent params.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(adView.getContext()).inflate(layoutRes, adView, false);
        container = viewGroup;
        if (viewGroup == null) {
            return false;
        }
        // LayoutListener is wrapped in a GlobalLayoutListener together with the container. It is
        // registered only when the observer is alive.
        LayoutListener layoutReadyListener = new LayoutListener(this);
        ViewTreeObserver viewTreeObserver = viewGroup.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutListener(viewGroup, layoutReadyListener));
        }
        if (isDisplayable() && adTemplate != null) {
            adView.removeView(adTemplate.container);
        }
        ViewGroup viewGroup2 = adView;
        // Inserting at childCount - 1 keeps the view that was last in adView on top of the new
        // container. For example, with 3 children the container goes in at index 2. With no
        // children the index is -1, which addView treats as an append.
        viewGroup2.addView(container, viewGroup2.getChildCount() - 1, new FrameLayout.LayoutParams(-1, -1));
        if (adTemplate != null) {
            // The replaced template is marked as needing a render again, and this one is marked as
            // rendered.
            adTemplate.firstRender = true;
        }
        firstRender = false;
        // Runs after the old container is removed and before the subclass views are created. It
        // uses the previous template only to compare background modes.
        applyBackground(adTemplate);
        // The create methods run after the container is inflated and attached. Their results feed
        // the styling and animation steps below.
        ctaButton = createCtaButton();
        mainView = createMainView();
        iconView = createIconView();
        View button = ctaButton;
        if (button != null) {
            // Uses an 8 dp corner radius. RoundRectShape takes eight values, an x and a y radius
            // for each of the four corners. The white rounded fill is set before
            // ButtonStyler.applyColor is called with the chosen color.
            float radius = DensityUtils.dpToPx(button.getContext(), 8);
            View view = ctaButton;
            float[] fArr = {radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape roundRectShape = new RoundRectShape(fArr, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            Paint paint = shapeDrawable.getPaint();
            paint.setColor(-1);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            view.setBackground(shapeDrawable);
            // The CTA color mode comes from config.limit and is limited to 1 to 3, with 1 as the
            // fallback. Mode 2 uses -16736769, mode 3 uses the ad's themeColor, and mode 1 or the
            // fallback uses -14972829.
            Config2 config = adConfig;
            int colorMode;
            if (config != null) {
                colorMode = config.limit;
                if (colorMode != 1 && colorMode != 2 && colorMode != 3) {
                    colorMode = 1;
                }
            } else {
                colorMode = 1;
            }
            if (colorMode != 2) {
                if (colorMode != 3) {
                    Button ctaButton2 = ctaButton;
                    if (ctaButton2 != null) {
                        ButtonStyler.applyColor(ctaButton2, -14972829, new CtaClickListener(this, ctaButton2, false));
                    }
                } else {
                    Integer num = adData.assets.themeColor;
                    if (num != null) {
                        Button ctaButton2 = ctaButton;
                        int color = num;
                        if (ctaButton2 != null) {
                            ButtonStyler.applyColor(ctaButton2, color, new CtaClickListener(this, ctaButton2, false));
                        }
                    } else {
                        Button ctaButton2 = ctaButton;
                        if (ctaButton2 != null) {
                            ButtonStyler.applyColor(ctaButton2, -14972829, new CtaClickListener(this, ctaButton2, false));
                        }
                        // When the ad has no themeColor yet, the fallback color is applied at once
                        // and a CtaColorListener is registered through the ad's image request.
                        CtaColorListener ctaColorListener = new CtaColorListener(this, num);
                        adData.requestImage(ctaColorListener);
                    }
                }
            } else {
                Button ctaButton2 = ctaButton;
                if (ctaButton2 != null) {
                    ButtonStyler.applyColor(ctaButton2, -16736769, new CtaClickListener(this, ctaButton2, false));
                }
            }
            Config2 config2 = adConfig;
            // Pulses the CTA when config is missing or interval is 1, except on an
            // ExpressTemplate. The button scales from 1.0 to 0.9 about its center over 200 ms on
            // an accelerating curve. It repeats forever (-1) and reverses each time (mode 2), so
            // one shrink-and-grow cycle takes 400 ms.
            if ((config2 == null || config2.interval == 1) && !(this instanceof ExpressTemplate)) {
                View view2 = ctaButton;
                Animation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setInterpolator(new AccelerateInterpolator(1.5f));
                scaleAnimation.setRepeatCount(-1);
                scaleAnimation.setRepeatMode(2);
                view2.startAnimation(scaleAnimation);
            }
        }
        Config2 config = adConfig;
        // A missing config animates everything. Otherwise timeout == 1 turns on the main view
        // animation and threshold == 1 the container animation.
        boolean animateMain = config == null || config.timeout == 1;
        boolean animateContainer = config == null || config.threshold == 1;
        showView(mainView, animateMain, animateContainer);
        View containerView = container;
        if (containerView != null) {
            // The container and the icon carry the same keyed marker string but different plain
            // tags: 8 on the container and 5 on the icon.
            containerView.setTag(Integer.valueOf(8));
            containerView.setTag(1662622472, "internal_ad_component_view");
        }
        if (animateContainer) {
            ViewAnimator.animate(adView, container, animationType, adData, getAnimationType());
        } else {
            ViewAnimator.animate(adView, container, animationType, NO_ANIMATION, 0);
        }
        View icon = iconView;
        if (icon != null) {
            Config2 config3 = adConfig;
            // The icon animates when config is missing or maxSize is 1.
            boolean animateIcon = config3 == null || config3.maxSize == 1;
            icon.setTag(Integer.valueOf(5));
            icon.setTag(1662622472, "internal_ad_component_view");
            if (animateIcon) {
                ViewAnimator.animate(adView, iconView, animationType, adData, getAnimationType());
            } else {
                ViewAnimator.animate(adView, iconView, animationType, NO_ANIMATION, 0);
            }
            View iconView2 = iconView;
            if (iconView2 != null) {
                // The icon background is a 12 dp rounded fill in -1184275. When 1 dp converts to
                // more than 0 px, a 1 dp stroke of the same color is layered above the fill.
                int radiusPx = DensityUtils.dpToPx(iconView2.getContext(), 12);
                View view3 = iconView;
                if (view3 != null) {
                    float f = radiusPx;
                    float strokeWidth = DensityUtils.dpToPx(view3.getContext(), 1);
                    float[] fArr2 = {f, f, f, f, f, f, f, f};
                    RoundRectShape roundRectShape2 = new RoundRectShape(fArr2, null, null);
                    ShapeDrawable shapeDrawable3 = new ShapeDrawable(roundRectShape2);
                    Drawable background = shapeDrawable3;
                    Paint paint = shapeDrawable3.getPaint();
                    paint.setColor(-1184275);
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    if (strokeWidth > 0.0f) {
                        float[] fArr3 = {f, f, f, f, f, f, f, f};
                        RoundRectShape roundRectShape3 = new RoundRectShape(fArr3, null, null);
                        ShapeDrawable shapeDrawable4 = new ShapeDrawable(roundRectShape3);
                        Paint strokePaint = shapeDrawable4.getPaint();
                        strokePaint.setAntiAlias(true);
                        strokePaint.setColor(-1184275);
                        strokePaint.setStrokeWidth(strokeWidth);
                        strokePaint.setStyle(Paint.Style.STROKE);
                        strokePaint.setStrokeJoin(Paint.Join.ROUND);
                        strokePaint.setStrokeCap(Paint.Cap.ROUND);
                        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, shapeDrawable4});
                        layerDrawable.setId(0, android.R.id.background);
                        background = layerDrawable;
                    }
                    iconView.setBackground(background);
                }
                View view4 = iconView;
                if (view4 != null) {
                    // A 2 dp elevation is applied last, after the background shape has been set.
                    ViewElevation.apply(view4, DensityUtils.dpToPx(view4.getContext(), 2));
                }
            }
        }
        return true;
    }
}

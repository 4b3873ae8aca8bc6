/*
 * Shifts registered views sideways so they leave the display cutout. The constructor posts
 * LayoutRunnable to the main thread, which calls scheduleLayout. scheduleLayout posts an
 * InsetsReader on the decor view, and the reader stores the window's DisplayCutout in cutout and
 * calls applyShift. anchorView registers a view and tries applyShift at once, so views anchored
 * before the cutout is known wait in viewAnchors until the reader runs. Subclasses supply the
 * activity lifecycle callbacks.
 */
package com.dalmeria.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeria.sdk.thread.MainThreadHolder;
import com.dalmeria.sdk.util.ViewAttacher;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class CutoutAvoider {

    /**
     * Maps anchored views to their ViewAnchor; weak keys let a discarded view drop out without an
     * explicit remove.
     */
    public final WeakHashMap viewAnchors;

    /**
     * Null until InsetsReader reads the insets, and also null for a window without a cutout; in
     * both cases nothing shifts.
     */
    public DisplayCutout cutout;
    public final Activity activity;

    public CutoutAvoider(Activity activity) {
        this.viewAnchors = new WeakHashMap();
        this.activity = activity;
        // Posting defers the first cutout read until after construction has finished.
        MainThreadHolder.handler.post(new LayoutRunnable(this));
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onVisibilityChanged(boolean visible);

    public final void scheduleLayout() {
        // View.post runs the reader once the decor view is attached, when root insets can be read.
        final View view = this.activity.getWindow().getDecorView();
        if(view == null) return;
        view.post(new InsetsReader(this, view));
    }

    public final void anchorView(View view, int gravity, com.dalmeria.sdk.core.landing.ActivityState landing) {
        if (view == null) {
            return;
        }
        this.viewAnchors.put(view, new ViewAnchor(landing, gravity));
        this.applyShift();
    }

    // Moves each anchored view sideways out of the first cutout it overlaps, then drops all anchors.
    public final void applyShift() {
        // Without a cutout or without anchors, the map is kept as is, so pending anchors survive
        // to the next call.
        if (this.cutout == null || this.viewAnchors.isEmpty()) {
            return;
        }

        Iterator entries = this.viewAnchors.entrySet().iterator();

        while (true) {
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (entry == null) continue;
                View view = (View) entry.getKey();
                ViewAnchor anchor = (ViewAnchor) entry.getValue();
                if (view != null && anchor != null) {
                    Rect boundsBeforeShift = ViewAttacher.getBounds(view);
                    List cutoutsOnScreen = this.cutout.getBoundingRects();
                    // bounds is a copy, so comparing it with boundsBeforeShift afterwards shows
                    // whether anything moved.
                    Rect bounds = new Rect(boundsBeforeShift);

                    Iterator iterator = cutoutsOnScreen.iterator();
                    while (true) {
                        while (iterator.hasNext()) {
                            Rect cutout = (Rect) iterator.next();
                            // Rect.intersect overwrites its receiver, hence the copy; the cutout
                            // rect itself stays intact.
                            Rect intersectedBounds = new Rect(cutout);

                            if (!intersectedBounds.intersect(bounds)) {
                                continue;
                            }

                            // Only the first overlapping cutout moves the view. Example: a view at
                            // left 0 with width 100 over a cutout spanning 40 to 160 moves to left
                            // 160 for gravity 1 or 3, and to left -60 for gravity 2; other
                            // gravities leave it in place.
                            switch (anchor.gravity) {
                                case 1:
                                case 3:
                                    bounds.offsetTo(cutout.right, bounds.top);
                                    break;
                                case 2:
                                    bounds.offsetTo(cutout.left - bounds.width(), bounds.top);
                            }
                            break;
                        }

                        // Translation moves the view without changing its layout; when a landing
                        // is set with margin params, its view's left margin also takes tx and a
                        // relayout is requested.
                        if (!bounds.equals(boundsBeforeShift)) {
                            int tx = bounds.left - boundsBeforeShift.left;
                            int ty = bounds.top - boundsBeforeShift.top;
                            view.setTranslationX((float) tx);
                            view.setTranslationY((float) ty);
                            if (anchor.landing != null) {
                                ViewGroup.LayoutParams layoutParams = anchor.landing.holder.view.getLayoutParams();
                                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                    ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = tx;
                                    anchor.landing.holder.view.requestLayout();
                                }
                            }
                        }
                        break;
                    }
                    continue;
                }
            }

            // Clearing means each anchoring shifts a view once; a later cutout read finds nothing
            // to move unless views are anchored again.
            this.viewAnchors.clear();
            return;
        }
    }
}

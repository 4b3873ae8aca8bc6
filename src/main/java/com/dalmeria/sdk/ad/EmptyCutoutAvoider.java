/*
 * A CutoutAvoider whose lifecycle callbacks all do nothing, so only the inherited cutout reading
 * and view shifting remain; onResume and onPause are not final and stay overridable.
 */
package com.dalmeria.sdk.ad;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

public class EmptyCutoutAvoider extends CutoutAvoider {
    public EmptyCutoutAvoider(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }
}

/*
 * View for an ad's media area, backed by a MediaViewImpl that holds its click flags and video
 * controller.
 */
package com.dalmeria.sdk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalmeria.sdk.ad2.AdLifecycleMarker;
import com.dalmeria.sdk.ad2.BaseAdView;
import com.dalmeria.sdk.view.AdViewImpl;
import com.dalmeria.sdk.view.MediaViewImpl;

public class MediaView extends BaseAdView {

    public MediaView(@NonNull Context context) {
        super(context);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final AdViewImpl createViewImpl() {
        return new MediaViewImpl(this);
    }

    /**
     * Only stores the flag on the impl; this class never reads it.
     */
    public void setMediaAreaClickable(boolean clickable) {
        ((MediaViewImpl)getViewImpl()).mediaAreaClickable = clickable;
    }

    /**
     * Same as above, for the flag on clicks outside the media area.
     */
    public void setOtherClickAreaClick(boolean clickable) {
        ((MediaViewImpl)getViewImpl()).otherClickAreaClickable = clickable;
    }

    /**
     * Returns the impl's videoController field directly; it may be null.
     */
    @Nullable
    public AdLifecycleMarker getVideoController() {
        return ((MediaViewImpl)getViewImpl()).videoController;
    }

}

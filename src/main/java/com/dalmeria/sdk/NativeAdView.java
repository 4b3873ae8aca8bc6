/*
 * Container view for a native ad whose only own code is supplying a NativeAdViewImpl; the three
 * constructors only forward to BaseAdView.
 */
package com.dalmeria.sdk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalmeria.sdk.ad2.BaseAdView;
import com.dalmeria.sdk.view.AdViewImpl;
import com.dalmeria.sdk.view.NativeAdViewImpl;

public class NativeAdView extends BaseAdView {

    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Being final, this keeps subclasses from swapping in another impl.
     */
    @Override
    public final AdViewImpl createViewImpl() {
        return new NativeAdViewImpl(this);
    }

}

/*
 * FrameLayout base for ad views that creates its AdViewImpl lazily through the subclass's
 * createViewImpl on the first getViewImpl call. getViewImpl is synchronized on the view, so
 * concurrent first calls create a single instance.
 */
package com.dalmeria.sdk.ad2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalmeria.sdk.view.AdViewImpl;

public abstract class BaseAdView extends FrameLayout {

    public AdViewImpl viewImpl;

    public BaseAdView(@NonNull Context context) {
        super(context);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Deprecated
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    @NonNull
    public final synchronized AdViewImpl getViewImpl() {
        if(viewImpl == null) {
            viewImpl = createViewImpl();
        }
        return viewImpl;
    }

    public abstract AdViewImpl createViewImpl();

}

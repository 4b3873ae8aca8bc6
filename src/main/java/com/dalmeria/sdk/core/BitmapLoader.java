package com.dalmeria.sdk.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.dalmeria.sdk.executor.SdkExecutors;
import com.dalmeria.sdk.thread.MainThreadHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The templates' images: loaded off the main thread and handed on on it, and faded in. */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** Loads the image at url and hands it on on the main thread; an empty url or a failed load hands on nothing. */
    public static void load(final String url, final ValueCallback<Bitmap> callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SdkExecutors.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap == null) {
                        return;
                    }
                    MainThreadHolder.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceiveValue(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** Raises an alpha from 0 to 255 over durationMillis (at once for 0), then tells done. */
    public static void fadeIn(long durationMillis, final ValueCallback alpha, final ValueCallback done) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha.onReceiveValue(animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                done.onReceiveValue(null);
            }
        });
        animator.start();
    }
}

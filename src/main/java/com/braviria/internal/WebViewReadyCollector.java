/*
 * Runs the fragment's setup once its web view reports ready: arms a start timeout, reports to the
 * result receiver, starts a session when with_omid is set, and emits events to the view model.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.WebView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class WebViewReadyCollector implements FlowCollector {
    public final AdWebFragment owner;

    public WebViewReadyCollector(AdWebFragment adWebFragment) {
        this.owner = adWebFragment;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {

        AdWebFragment adWebFragment = owner;
        if (!adWebFragment.isStarted.get()) {
            // The same request timeout is both the post delay and the value placed in the timeout
            // error.
            long requestTimeout = adWebFragment.getLifecycleBridge().getRequestTimeout();
            adWebFragment.mainHandler.postDelayed(new ShowTimeoutRunnable(adWebFragment, requestTimeout), requestTimeout);
        }
        owner.getViewModel().loaded = true;
        ResultReceiver resultReceiver = this.owner.getResultReceiver();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hardware_accelerated", this.owner.getWebView().isHardwareAccelerated());
        resultReceiver.send(0, bundle);
        // requireArguments throws if the fragment has no arguments; a missing with_omid key reads
        // as false.
        if (this.owner.requireArguments().getBoolean("with_omid")) {
            AdWebFragment target = this.owner;
            OmidSessionFactory omidSessionFactory = target.getEventLogger();
            WebView webView = this.owner.getWebView();
            AdSessionHolder session = omidSessionFactory.createSession(webView);
            if (session != null) {
                Logger.Tag.ADS.report(AdSessionStartMessage.INSTANCE);
                session.getSession().start();
            } else {
                session = null;
            }
            // adActivity is overwritten even when no session was made, leaving it null.
            target.adActivity = session;
        }
        // compareAndSet limits the NativeSource emission to one per fragment, and only while it is
        // resumed; AdStartEvent below is emitted on every call.
        if (this.owner.isResumed() && this.owner.isReady.compareAndSet(false, true)) {
            VideoViewModel viewModel = this.owner.getViewModel();
            EventSource source = EventSource.JS;
            viewModel.emit(new NativeSource());
        }
        VideoViewModel viewModel = this.owner.getViewModel();
        EventSource source = EventSource.JS;
        viewModel.emit(new AdStartEvent());
        return Unit.INSTANCE;
    }

}

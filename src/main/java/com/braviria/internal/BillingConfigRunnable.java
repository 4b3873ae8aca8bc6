package com.braviria.internal;

import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;

import java.lang.reflect.Proxy;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

/**
 * Requests the billing config through reflection and resumes the continuation with the outcome,
 * success or failure.
 */
public final class BillingConfigRunnable implements Runnable {
    public final BillingClientWrapper billingClientWrapper;
    public final Continuation continuation;

    public BillingConfigRunnable(BillingClientWrapper billingClientWrapper, SafeContinuation safeContinuation) {
        this.billingClientWrapper = billingClientWrapper;
        this.continuation = safeContinuation;
    }

    @Override
    public void run() {
        try {
            BillingClientWrapper billingClientWrapper = this.billingClientWrapper;
            Class<? extends Object> cls = GetBillingConfigParams.class;
            // Null argument arrays invoke the no-argument static newBuilder and then build on its
            // result.
            Object objInvoke = cls.getMethod("newBuilder", null).invoke(null, null);
            Object params = objInvoke.getClass().getMethod("build", null).invoke(objInvoke, null);
            // The proxy listener forwards the billing response through ResultResumer to the same
            // continuation.
            Object listener = Proxy.newProxyInstance(BillingConfigInvocationHandler.class.getClassLoader(), new Class[]{BillingConfigResponseListener.class}, new BillingConfigInvocationHandler(new ResultResumer((SafeContinuation) this.continuation)));
            billingClientWrapper.billingClient.getClass().getMethod("getBillingConfigAsync", cls, BillingConfigResponseListener.class).invoke(billingClientWrapper.billingClient, new Object[]{params, listener});
        } catch (Exception th) {
            Continuation cont = this.continuation;
            kotlin.Result.Companion companion = Result.Companion;

            cont.resumeWith(Result.constructor_impl(ResultKt.createFailure(th)));
        }
    }

}

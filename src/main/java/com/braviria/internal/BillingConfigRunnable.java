/*
 * Requests the billing configuration from the wrapped billing client entirely through reflection
 * and hands the outcome to a coroutine continuation. The listener is a dynamic proxy whose handler
 * wraps the continuation in a ResultResumer.
 */
package com.braviria.internal;

import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;

import java.lang.reflect.Proxy;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class BillingConfigRunnable implements Runnable {
    public final BillingClientWrapper billingClientWrapper;
    public final Continuation continuation;

    public BillingConfigRunnable(BillingClientWrapper billingClientWrapper, Continuation safeContinuation) {
        this.billingClientWrapper = billingClientWrapper;
        this.continuation = safeContinuation;
    }

    @Override
    public void run() {
        try {
            BillingClientWrapper billingClientWrapper = this.billingClientWrapper;
            Class<? extends Object> cls = GetBillingConfigParams.class;
            // A null parameter list and null target select and call a static method with no
            // arguments, here the params builder factory.
            Object objInvoke = cls.getMethod("newBuilder", null).invoke(null, null);
            Object params = objInvoke.getClass().getMethod("build", null).invoke(objInvoke, null);
            Object listener = Proxy.newProxyInstance(BillingConfigInvocationHandler.class.getClassLoader(), new Class[]{BillingConfigResponseListener.class}, new BillingConfigInvocationHandler(new ResultResumer(this.continuation)));
            // The call is looked up on the client's runtime class with the params class and
            // listener interface as parameter types.
            billingClientWrapper.getBillingClient().getClass().getMethod("getBillingConfigAsync", cls, BillingConfigResponseListener.class).invoke(billingClientWrapper.getBillingClient(), new Object[]{params, listener});
        } catch (Exception th) {
            Continuation cont = this.continuation;
            cont.resumeWith(ResultKt.createFailure(th));
        }
    }

}

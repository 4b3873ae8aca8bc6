/*
 * Flow collector that turns each ad event emitted on a flow into a matching message for the web
 * bridge. Each incoming value is cast to AdEvent and tested against the event types in order. The
 * first match builds one bridge event, which for some types wraps the original event, and hands it
 * to dispatchEvent. Values of any other type are dropped.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class AdEventCollector implements FlowCollector {
   public final AdWebBridge handler;

   public AdEventCollector(AdWebBridge handler) {
      this.handler = handler;
   }

   @Override // kotlinx.coroutines.flow.FlowCollector
   public final Object emit(Object key, Continuation continuation) {
      // A non-null value that is not an AdEvent throws ClassCastException here; a null passes the
      // cast, matches no branch and is ignored.
      AdEvent adEvent = (AdEvent) key;
      if (adEvent instanceof AdStartEvent) {
         this.handler.dispatchEvent(new AdViewEvent());
      } else if (adEvent instanceof AdErrorEvent) {
         this.handler.dispatchEvent(new AdCloseEvent());
      } else if (adEvent instanceof NativeSource) {
         this.handler.dispatchEvent(new OnScreenEvent());
      } else if (adEvent instanceof NativeSourceEvent) {
         this.handler.dispatchEvent(new OffScreenEvent());
      } else if (adEvent instanceof OrientationEvent) {
         this.handler.dispatchEvent(new OrientationChangeEvent((OrientationEvent) adEvent));
      } else if (adEvent instanceof AdSourceEvent) {
         this.handler.dispatchEvent(new OpenUrlMessage((AdSourceEvent) adEvent));
      } else if (adEvent instanceof AdFlagEvent) {
         this.handler.dispatchEvent(new OpenExternalMessage((AdFlagEvent) adEvent));
      } else if (adEvent instanceof NativeUrlEvent) {
         this.handler.dispatchEvent(new LocationChangeEvent((NativeUrlEvent) adEvent));
      }
      // Returning a value other than the suspend marker tells the coroutine machinery that emit
      // finished without suspending.
      return Unit.INSTANCE;
   }
}

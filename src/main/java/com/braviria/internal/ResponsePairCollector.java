/*
 * Flow collector that unpacks each emitted pair and passes its ad message and HTTP error to the
 * tracker's trackError.
 */
package com.braviria.internal;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ResponsePairCollector implements FlowCollector {
   public final EventTracker handler;

   public ResponsePairCollector(EventTracker handler) {
      this.handler = handler;
   }

   @Override
   public final Object emit(Object key, Continuation continuation) {
      // Anything other than a Pair of AdMessage and HttpException throws ClassCastException.
      Pair pair = (Pair)key;
      // Both casts run before trackError is called; a null first or second element passes its cast
      // and reaches trackError as null.
      this.handler.trackError((AdMessage)pair.getFirst(), (HttpException)pair.getSecond());
      // Returning Unit.INSTANCE marks the emit as finished without suspending.
      return Unit.INSTANCE;
   }
}

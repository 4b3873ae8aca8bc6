/*
 * Base for ad events, holding the source that raised them and optional flags, which are null when
 * the one-argument constructor is used.
 */
package com.braviria.internal;

public abstract class AdEvent {
   public final EventSource source;
   public final BitFlag flags;

   public AdEvent(EventSource source, BitFlag flags) {
      this.source = source;
      this.flags = flags;
   }

   public AdEvent(EventSource source) {
      this(source, null);
   }
}

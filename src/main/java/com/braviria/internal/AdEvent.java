package com.braviria.internal;

/**
 * Holds a source and flags; both are final.
 */
public abstract class AdEvent {
   public final ByteSource source;
   public final BitFlag flags;

   public AdEvent(ByteSource source, BitFlag flags) {
      this.source = source;
      this.flags = flags;
   }
}

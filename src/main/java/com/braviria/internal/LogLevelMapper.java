package com.braviria.internal;

import com.braviria.internal.logger.Logger;

// Ordinal table used by switches over Logger.Level
public abstract class LogLevelMapper {
   /**
    * Indexed by Logger.Level ordinal; each slot holds a case number from 1 to 4, and 0 means no
    * case.
    */
   public static final int[] $SwitchMap$com$braviria$internal$logger$Logger$Level;

   static {
      // Sized from values() so every ordinal has a slot.
      int[] map = new int[Logger.Level.values().length];
      try {
         // A constant missing at runtime raises NoSuchFieldError; the catch leaves its slot at 0,
         // so a switch takes its default branch.
         map[Logger.Level.DEBUG.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         map[Logger.Level.INFO.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         map[Logger.Level.WARNING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         map[Logger.Level.ERROR.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$braviria$internal$logger$Logger$Level = map;
   }
}

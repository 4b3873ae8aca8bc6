/*
 * Abstract logging sink; subclasses decide whether logging is enabled and how tagged messages,
 * with a level and optional time, and tagged errors are written.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;
public abstract class AbstractLogger {
   public AbstractLogger() {
      Logger.Level level = Logger.Level.DEBUG;
   }

   public abstract boolean isEnabled();

   public abstract void logError(Logger.Tag tag, String message, Throwable throwable);

   public abstract void logMessage(Logger.Tag tag, Logger.Level level, String message, Long time);

   public abstract void setEnabled(boolean enabled);
}

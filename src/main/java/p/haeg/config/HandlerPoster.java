/*
 * Both posting methods wrap each task in SafeRunnable and handle errors the same way.
 */
package p.haeg.config;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Posts Runnables to a Looper-backed Handler and returns false when posting fails.
 */
public class HandlerPoster {

    public final Handler handler;

    public HandlerPoster(@NonNull Looper looper) {
        this.handler = new Handler(looper);
    }

    public boolean post(@NonNull Runnable runnable) {
        try {
            // Handler.post returns false when the Looper is quitting. Ordinary exceptions are
            // logged and reported, NoClassDefFoundError and OutOfMemoryError are only logged, and
            // other Errors propagate.
            return handler.post(new SafeRunnable(runnable));
        } catch (Exception e) {
            AdLog.log(e);
            ErrorReporter.INSTANCE.report(e, "saved_exception", ErrorCategory.SDK_EXCEPTION, "exception", null);
            return false;
        } catch (NoClassDefFoundError | OutOfMemoryError e) {
            AdLog.log(e);
            return false;
        }
    }

    public boolean postDelayed(@NonNull Runnable runnable, long delayMillis) {
        try {
            // The delay counts from uptime, as in Handler.postDelayed; errors are handled the same
            // way as in post.
            return handler.postDelayed(new SafeRunnable(runnable), delayMillis);
        } catch (Exception e) {
            AdLog.log(e);
            ErrorReporter.INSTANCE.report(e, "saved_exception", ErrorCategory.SDK_EXCEPTION, "exception", null);
            return false;
        } catch (NoClassDefFoundError | OutOfMemoryError e) {
            AdLog.log(e);
            return false;
        }
    }

}

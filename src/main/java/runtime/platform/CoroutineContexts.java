/*
 * Builds a coroutine context from a new completable job, optionally parented, plus an exception
 * handler that discards everything it receives. The $default method is the bridge for calls that
 * leave out the parent.
 */
package runtime.platform;

import coroutine.CompletableJobs;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Job;

public abstract class CoroutineContexts {
    public static final CoroutineContext withExceptionHandler(Job parent) {
        CoroutineContext job = CompletableJobs.createCompletableJob(parent);
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        // Because this handler sits in the context, uncaught exceptions from coroutines started
        // with it are handed here and dropped, rather than going to the thread's default handler.
        final class EmptyExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
            public EmptyExceptionHandler(CoroutineExceptionHandler.Key key) {
                super(key);
            }

            @Override
            public void handleException(CoroutineContext context, Throwable exception) {
                // do nothing to ignore exceptions
            }
        }
        // plus combines elements by key, so the handler is added next to the job rather than
        // replacing it.
        return job.plus(new EmptyExceptionHandler(key));
    }

    // Default-argument bridge: bit 0 of the mask means "no parent given"
    public static CoroutineContext withExceptionHandler$default(Job parent, int mask, Object marker) {
        // For example, mask 1 passes null, which creates a root job; mask 0 keeps the given
        // parent.
        return withExceptionHandler((mask & 1) != 0 ? null : parent);
    }
}

package com.braviria.internal;

import com.braviria.internal.logger.Logger;

import com.huawei.hmf.tasks.OnFailureListener;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

/**
 * Failure listener that resumes a suspended caller with null.
 */
public final class TaskFailureHandler implements OnFailureListener {
   public final Continuation continuation;

   public TaskFailureHandler(SafeContinuation continuation) {
      this.continuation = continuation;
   }

   public final void onFailure(Exception e) {
      // The error is only logged, not rethrown.
      Logger.Tag.CORE.report(e, OdidErrorMessage.instance);
      // Resumes with a null success instead of an exception, so the awaiting code gets null. A
      // SafeContinuation resumed a second time throws IllegalStateException.
      this.continuation.resumeWith(Result.constructor_impl(null));
   }
}

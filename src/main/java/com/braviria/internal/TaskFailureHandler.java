/*
 * Failure listener that logs the task's exception under the CORE tag with a fixed message and then
 * resumes the waiting coroutine. Because of that, a failed task ends the suspension instead of
 * leaving the coroutine waiting.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

import com.huawei.hmf.tasks.OnFailureListener;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public final class TaskFailureHandler implements OnFailureListener {
   public final Continuation continuation;

   public TaskFailureHandler(Continuation continuation) {
      this.continuation = continuation;
   }

   public final void onFailure(Exception e) {
      Logger.Tag.CORE.report(e, OdidErrorMessageKt.getOdidErrorMessage());
      this.continuation.resumeWith(null);
   }
}

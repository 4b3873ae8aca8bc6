package ads.config;

import coroutine.CompletableJobs;
import X3.D_2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class ScopeHolder {

   public static final CoroutineScope fixedScope = CoroutineScopeKt.CoroutineScope(CompletableJobs.create(null, 1, null).plus(D_2.c()));
   /**
    * replaceableScope is not final, so code that kept the old reference still holds the earlier
    * scope after reassignment.
    */
   public static CoroutineScope replaceableScope = CoroutineScopeKt.CoroutineScope(CompletableJobs.create(null, 1, null).plus(D_2.b()));

   public static final CoroutineScope getReplaceableScope() {
      return replaceableScope;
   }

   public static final CoroutineScope getFixedScope() {
      return fixedScope;
   }
}

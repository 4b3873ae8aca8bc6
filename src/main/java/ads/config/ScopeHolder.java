package ads.config;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class ScopeHolder {

   public static final CoroutineScope defaultScope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(Dispatchers.getMain()));
   /**
    * ioScope is not final, so code that kept the old reference still holds the earlier
    * scope after reassignment.
    */
   public static CoroutineScope ioScope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(Dispatchers.getIO()));

   public static final CoroutineScope getIoScope() {
      return ioScope;
   }

   public static final CoroutineScope getDefaultScope() {
      return defaultScope;
   }
}

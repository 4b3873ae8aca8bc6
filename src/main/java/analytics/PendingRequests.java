/*
 * Holds one process-wide, insertion-ordered set, shared through a static final field and its
 * getter.
 */
package analytics;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class PendingRequests {

   public static final Set pendingSet = new LinkedHashSet();

   public static final Set getPendingSet() {
      return pendingSet;
   }
}

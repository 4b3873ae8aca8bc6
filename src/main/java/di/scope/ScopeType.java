/*
 * Enumerates three dependency scope kinds, Singleton, Factory and Scoped, and caches their Kotlin
 * entries list.
 */
package di.scope;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScopeType {

    Singleton,
    Factory,
    Scoped;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}

/*
 * Holds one EventMarker, supplied at construction and exposed read-only.
 */
package com.braviria.internal

internal class RepositoryHolder(
    repository: EventMarker,
) {
    val repository = repository
}

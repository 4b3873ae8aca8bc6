package com.braviria.internal

/**
 * Logged by PrefetchDirClearer when the prefetch directory does not exist.
 */
internal object PrefetchDirEmptyMessage : () -> String {

    override fun invoke(): String = "Prefetch dir is empty."
}

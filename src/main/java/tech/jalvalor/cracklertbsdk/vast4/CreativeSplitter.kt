package tech.jalvalor.cracklertbsdk.vast4

/** Creative partitioning utilities. */
public object CreativeSplitter {
    /** Splits creatives into those with at least one companion carrying a resource and the rest. */
    internal fun partitionCompanions(creatives: List<Creative>): Pair<List<Creative>, List<Creative>> =
        runCatching {
            // If anything throws, both lists come back empty, so every creative is dropped instead
            // of the exception propagating.
            val displayed = mutableListOf<Creative>()
            val nonDisplayed = mutableListOf<Creative>()
            for (creative in creatives) {
                val companions = creative.companionAds?.companions
                // A creative counts as displayed if any companion has an HTML, iframe or static
                // resource. A null or empty companion list places it in nonDisplayed.
                val displayable = !companions.isNullOrEmpty() &&
                    companions.any { it.htmlResource != null || it.iframeResource != null || it.staticResource != null }
                if (displayable) displayed += creative else nonDisplayed += creative
            }
            displayed to nonDisplayed
        }.getOrElse { emptyList<Creative>() to emptyList() }

    /** Splits linear creatives into those with at least one entry carrying a resource and the rest. */
    internal fun partitionLinears(creatives: List<Creative>): Pair<List<Creative>, List<Creative>> =
        runCatching {
            val displayed = mutableListOf<Creative>()
            val nonDisplayed = mutableListOf<Creative>()
            for (creative in creatives) {
                // Only the nonLinearAds nested under the linear element are checked. A creative
                // without them, or with a null linear, goes to nonDisplayed.
                val nonLinears = creative.linear?.nonLinearAds
                val executable = !nonLinears.isNullOrEmpty() &&
                    nonLinears.any { it.htmlResource != null || it.iframeResource != null || it.staticResource != null }
                if (executable) displayed += creative else nonDisplayed += creative
            }
            displayed to nonDisplayed
        }.getOrElse { emptyList<Creative>() to emptyList() }
}

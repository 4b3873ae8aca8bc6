package ads.util

/** Pairs two of an ad's parts when both are present, for the callers that need them together. */
object AssetResolver {
    fun <A : Any, B : Any> resolve(first: A?, second: B?): Pair<A, B>? =
        if (first != null && second != null) first to second else null
}

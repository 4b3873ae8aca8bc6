/*
 * Holds the JSON media type, which is parsed once, on first access, through a lazy value.
 */
package app.download

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

internal object MediaTypes {

    private val jsonMediaTypeLazy = lazy {
        "application/json; charset=utf-8".toMediaType()
    }

    val jsonMediaType: MediaType
        get() = jsonMediaTypeLazy.value
}

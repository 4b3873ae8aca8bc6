/*
 * Holds a JS engine, a coroutine scope and a mutable map from string keys to values of any type.
 */
package app.presentation2

import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.presentation.ViewModelRegistryApi
import kotlinx.coroutines.CoroutineScope

internal class ViewModelRegistry(val jsEngine: JsEngine, val coroutineScope: CoroutineScope) :
    ViewModelRegistryApi {

    val viewModels = mutableMapOf<String, Any>()
}

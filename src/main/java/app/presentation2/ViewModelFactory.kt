/*
 * Builds ViewModel instances on a JS engine, each given ViewModelController.removeViewModel as the
 * function its destroy() evaluates. The banner variant first asks the JS layer to bind a view
 * model for the placement and uses the returned identifier.
 */
package app.presentation2

import com.draratix.android.sdk.core.js.JsEngine

internal fun createBannerViewModel(jsEngine: JsEngine, placementName: String): ViewModel {
    var fnName = "HYPRPresentationController.bindBannerViewModel('$placementName');"
    // A null result becomes an empty identifier, while a non-String result makes the cast throw.
    val viewModelId = jsEngine.evaluateForResult(fnName) as String? ?: ""

    return ViewModel(jsEngine, viewModelId, "ViewModelController.removeViewModel")
}

internal fun createViewModel(jsEngine: JsEngine, viewModelIdentifier: String): ViewModel {
    return ViewModel(jsEngine, viewModelIdentifier, "ViewModelController.removeViewModel")
}

/**
 * @param viewModelIdentifier Identifier of the view model to pass along to the constructor.
 */
internal fun createViewModelWithRemoval(
    jsEngine: JsEngine,
    viewModelIdentifier: String
): ViewModel {
    return ViewModel(jsEngine, viewModelIdentifier, "ViewModelController.removeViewModel")
}

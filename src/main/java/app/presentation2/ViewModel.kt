package app.presentation2

import jsbridge.JavascriptBridge
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.presentation.EventPublisher
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

internal class ViewModel(val jsEngine: JsEngine, override var viewModelIdentifier: String, val removeFunctionName: String?) : EventPublisher {
    private var nativeObjectName: String = ""

    /**
     * Registers the native object with the JS engine and sets it as the view model's web view presenter.
     */
    override fun bindWebViewPresenter(nativeObject: Any) {
        // The name comes from the object's hash, e.g. hash 12345 gives "DraraTixNative12345". A
        // later bind replaces the stored name, so destroy() clears only the latest.
        nativeObjectName = "DraraTixNative" + nativeObject.hashCode()
        jsEngine.let { jsEngine ->
            jsEngine.addInterface(nativeObjectName, nativeObject)
            val fnName = "ViewModelController.getViewModel('$viewModelIdentifier').setWebViewPresenter($nativeObjectName);"
            jsEngine.evaluateForResult(fnName)
        }
    }

    /**
     * Call this to send event to presentation controller
     * @param eventName: name of the event
     * @param data: map of data to be sent to the html
     * @return the result of the JavaScript evaluation
     */
    override fun publishEvent(eventName: String, data: Map<String, Any>?): Any? {

        // Null values are dropped and the rest is wrapped in a one-element array, e.g. {"a":1}
        // becomes [{"a":1}]. Null data sends [].
        val viewModelData = data?.filterValues { it != null }?.let { anyMap -> JSONArray().put(JSONObject(anyMap)).toString() } ?: "[]"
        val fnName = "ViewModelController.publishEvent('$viewModelIdentifier', '$eventName', $viewModelData);"
        return jsEngine.evaluateForResult(fnName)
    }

    /**
     * Registers the native object with the JS engine and sets it as the view model's presenter.
     */
    override fun setPresenter(nativeObject: CoroutineScope) {
        nativeObjectName = "DraraTixNative" + nativeObject.hashCode()
        jsEngine.let { jsEngine ->
            jsEngine.addInterface(nativeObjectName, nativeObject)
            val fnName = "ViewModelController.getViewModel('$viewModelIdentifier').setPresenter($nativeObjectName);"
            jsEngine.evaluateForResult(fnName)
        }
    }

    override fun getProperty(property: String): Any? {

        // property is inserted as a raw JS expression, so it may be a nested path.
        val fnName = "ViewModelController.getViewModel('$viewModelIdentifier').$property;"
        return jsEngine.evaluateForResult(fnName)
    }

    override fun destroy() {
        // Clear the native object from the JS global object
        (jsEngine as JavascriptBridge).jsContext?.globalObject?.set(nativeObjectName, null)
        // JS removal happens only for view models created with a remove function.
        if (removeFunctionName != null) {
            jsEngine.evaluateForResult("$removeFunctionName('$viewModelIdentifier');")
        }
    }
}

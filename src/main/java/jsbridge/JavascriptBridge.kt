package jsbridge

import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.core.js.JsListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.mozilla.javascript.Context
import org.mozilla.javascript.ContextFactory
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrapFactory
import org.mozilla.javascript.Wrapper

/**
 * The JavaScript engine that runs the SDK's core script: one global scope, evaluated by Rhino.
 * Native objects registered by name are reachable from the script as globals, their public
 * methods callable.
 */
class JavascriptBridge : JsEngine {

    /** Parties waiting on the core; on a failed evaluation they are told through the engine. */
    val listeners = CopyOnWriteArrayList<JsListener>()

    private val interfaces = LinkedHashMap<String, Any>()

    /** The live context, or null once closed. */
    @Volatile
    var jsContext: JsContext? = JsContext()
        private set

    /** Calls functions of the core by name. */
    val executor = Executor()

    override fun evaluate(script: String): Any? = jsContext?.evaluate(script)

    fun runScript(script: String) {
        evaluate(script)
    }

    override fun addInterface(name: String, obj: Any) {
        synchronized(interfaces) { interfaces[name] = obj }
        jsContext?.globalObject?.set(name, obj)
    }

    fun addJavascriptInterface(name: String, obj: Any) = addInterface(name, obj)

    fun register(name: String, obj: Any) = addInterface(name, obj)

    /** Binds globalThis and every registered native object into the global scope. */
    fun registerGlobals() {
        val context = jsContext ?: return
        context.evaluate("if (typeof globalThis === 'undefined') { this.globalThis = this; }")
        synchronized(interfaces) { interfaces.toMap() }.forEach { (name, obj) -> context.globalObject.set(name, obj) }
    }

    fun close() {
        jsContext = null
        synchronized(interfaces) { interfaces.clear() }
        listeners.clear()
    }

    inner class Executor {
        /** Calls objectName.functionName with the arguments given as a script array literal. */
        suspend fun callSuspending(functionName: String, objectName: String, argumentsArray: String): Any? =
            withContext(Dispatchers.IO) {
                evaluate("$objectName.$functionName.apply($objectName, $argumentsArray)")
            }
    }

    /** One Rhino global scope; evaluation is serialised on it. */
    class JsContext {
        private val factory = object : ContextFactory() {
            override fun onContextCreated(cx: Context) {
                super.onContextCreated(cx)
                cx.languageVersion = Context.VERSION_ES6
                cx.optimizationLevel = -1
                cx.wrapFactory = WrapFactory().apply { isJavaPrimitiveWrap = false }
            }
        }

        private val scope: ScriptableObject = factory.call { cx -> cx.initStandardObjects() } as ScriptableObject

        val globalObject = GlobalObject()

        fun evaluate(script: String): Any? = synchronized(this) {
            factory.call { cx -> toJava(cx.evaluateString(scope, script, "core", 1, null)) }
        }

        inner class GlobalObject {
            fun set(name: String, value: Any?) {
                synchronized(this@JsContext) {
                    factory.call { _ -> ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope)) }
                }
            }
        }

        private fun toJava(value: Any?): Any? = when {
            value == null || Undefined.isUndefined(value) -> null
            value is Wrapper -> value.unwrap()
            value is CharSequence -> value.toString()
            else -> value
        }
    }
}

/*
 * A singleton that works out platform flags once, at class initialization, through PauseTask and
 * exposes the browser, wasm and native checks.
 */
package runtime.platform;

public final class Platform {
    /**
     * INSTANCE must stay declared before the flag fields, because their initializers pass INSTANCE
     * to PauseTask and would receive null if it were not yet set.
     */
    public static final Platform INSTANCE = new runtime.platform.Platform();
    private static final boolean isBrowser = runtime.platform.PauseTask.detectType(runtime.platform.Platform.INSTANCE) == PlatformType.Browser;
    private static final boolean isNode = runtime.platform.PauseTask.detectType(runtime.platform.Platform.INSTANCE) == PlatformType.Node;
    private static final boolean isJvm = runtime.platform.PauseTask.detectType(runtime.platform.Platform.INSTANCE) == PlatformType.Jvm;
    private static final boolean isNative = runtime.platform.PauseTask.detectType(runtime.platform.Platform.INSTANCE) == PlatformType.Native;
    private static final boolean isWasmFlag = runtime.platform.PauseTask.isWasm(runtime.platform.Platform.INSTANCE);
    private static final boolean isWasmRuntime = runtime.platform.PauseTask.isWasmRuntime(runtime.platform.Platform.INSTANCE);

    /**
     * The private constructor keeps INSTANCE as the only object of this class.
     */
    private Platform() { }

    public final boolean isBrowser() {
        return isBrowser;
    }

    public final boolean isWasm() {
        return isWasmFlag;
    }

    public final boolean isNative() {
        return isNative;
    }
}

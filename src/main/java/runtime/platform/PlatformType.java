/*
 * Four runtime kinds that PauseTask.detectType returns for Platform's flags.
 */
package runtime.platform;

public enum PlatformType {
    Jvm,
    Native,
    Browser,
    Node
}

/*
 * Base logger whose level-specific helpers all go through log, which passes a message to display
 * only when isAt allows it.
 */
package log.level

abstract class Logger2(
    var level: LogLevel2,
) {
    fun debug(msg: String) {
        log(LogLevel2.DEBUG, msg)
    }

    abstract fun display(level: LogLevel2, msg: String)

    fun error(msg: String) {
        log(LogLevel2.ERROR, msg)
    }

    fun info(msg: String) {
        log(LogLevel2.INFO, msg)
    }

    fun isAt(lvl: LogLevel2) = level <= lvl

    fun log(lvl: LogLevel2, msg: String) {
        if (isAt(lvl)) {
            display(lvl, msg)
        }
    }

    /**
     * The lambda is called only when the message will be shown, which avoids the cost of building
     * it otherwise.
     */
    fun log(lvl: LogLevel2, msg: () -> String) {
        if (isAt(lvl)) {
            display(lvl, msg())
        }
    }

    fun warn(msg: String) {
        log(LogLevel2.WARNING, msg)
    }

}

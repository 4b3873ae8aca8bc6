/*
 * A logger that drops every message, since display does nothing at any level.
 */
package log.level

class NullLogger : Logger2(LogLevel2.NONE) {
    override fun display(level: LogLevel2, msg: String) = Unit
}

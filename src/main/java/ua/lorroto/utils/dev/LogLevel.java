/*
 * Levels compared against Config.LOG_LEVEL; Logger writes to logcat only at DEBUG.
 */
package ua.lorroto.utils.dev;

public enum LogLevel {
    NOTHING,
    DEBUG,
    DEV
}

/*
 * Writes tagged messages to Android's log when their level reaches a threshold shared by all
 * instances, and remembers the last message logged and its tag. The threshold starts at error, so
 * only errors pass until setLevel lowers it. The *Values variants join their arguments with spaces
 * and then pass the result to the plain method for that level.
 */
package com.otaliastudios.zoom

import android.util.Log

class Logger2 private constructor(private val tag: String) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class LogSourceMarker

    /**
     * Levels are ordered numerically from VERBOSE 0 to ERROR 3; with minLevel 2, warn and error
     * pass.
     */
    private fun isLoggable(level: Int): Boolean = minLevel <= level
    private fun formatMessage(level: Int, vararg data: Any?): String {
        // Joining is skipped for filtered levels; errorValues("a", 1, null) yields "a 1 null".
        if (isLoggable(level)) {
            return data.joinToString(" ")
        } else {
            return ""
        }
    }

    fun error(message: String) {
        if (isLoggable(LEVEL_ERROR)) {
            Log.e(tag, message)
            // These companion fields are shared, so any instance's logged message overwrites them,
            // whatever its tag.
            lastMessage = message
            lastTag = tag
        }
    }

    fun errorValues(vararg data: Any?) {
        val message = formatMessage(LEVEL_ERROR, *data)
        error(message)
    }

    fun info(message: String) {
        if (isLoggable(LEVEL_INFO)) {
            Log.i(tag, message)
            lastMessage = message
            lastTag = tag
        }
    }

    fun infoValues(vararg data: Any?) {
        val message = formatMessage(LEVEL_INFO, *data)
        info(message)
    }

    fun verbose(message: String) {
        if (isLoggable(LEVEL_VERBOSE)) {
            Log.v(tag, message)
            lastMessage = message
            lastTag = tag
        }
    }

    fun verboseValues(vararg data: Any?) {
        val message = formatMessage(LEVEL_VERBOSE, *data)
        verbose(message)
    }

    fun warn(message: String) {
        if (isLoggable(LEVEL_WARN)) {
            Log.w(tag, message)
            lastMessage = message
            lastTag = tag
        }
    }

    fun warnValues(vararg data: Any?) {
        val message = formatMessage(LEVEL_WARN, *data)
        warn(message)
    }

    companion object {
        private var minLevel = LEVEL_ERROR
        var lastMessage: String? = null
        var lastTag: String? = null

        fun forTag(tag: String): Logger2 {
            return Logger2(tag)
        }

        const val LEVEL_VERBOSE: Int = 0
        const val LEVEL_INFO: Int = 1
        const val LEVEL_WARN: Int = 2
        const val LEVEL_ERROR: Int = 3

        @JvmStatic
        fun setLevel(level: Int) {
            minLevel = level
        }
    }
}

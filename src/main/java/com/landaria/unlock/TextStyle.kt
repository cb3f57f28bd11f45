/*
 * Pairs named text styles with Android typefaces; parse maps an integer typeface style back to an
 * entry by comparing it with each entry's current typeface.
 */
package com.landaria.unlock

import android.graphics.Typeface

enum class TextStyle constructor(private var value: Typeface) {
    DEFAULT(Typeface.DEFAULT),
    BOLD(Typeface.DEFAULT_BOLD);

    fun getValue(): Typeface {
        return value
    }

    /**
     * The typeface lives on the enum constant, so this change is process-wide and changes what
     * later parse calls match against.
     */
    fun setValue(value: Typeface) {
        this.value = value
    }

    companion object {

        // Returns the single entry whose typeface style matches, otherwise DEFAULT.
        @JvmStatic
        fun parse(input: Int): TextStyle {
            var channel: TextStyle? = null
            for (v in values()) {
                if (v.value.style == input) {
                    if (channel != null) {
                        channel = null
                        break
                    }
                    channel = v
                }
            }
            return if (channel == null) DEFAULT else channel
        }

    }
}

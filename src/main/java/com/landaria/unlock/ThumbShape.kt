/*
 * Names the thumb shapes by integer codes; parse maps a code back to its entry.
 */
package com.landaria.unlock

enum class ThumbShape constructor(private var value: Int) {
    CIRCLE(0),
    SQUARE(1);

    fun getValue(): Int {
        return value
    }

    /**
     * The code lives on the enum constant, so changing it affects every later parse call in the
     * process.
     */
    fun setValue(value: Int) {
        this.value = value
    }

    companion object {

        // Returns the single entry with a matching value, otherwise CIRCLE.
        @JvmStatic
        fun parse(input: Int): ThumbShape {
            var channel: ThumbShape? = null
            for (v in values()) {
                if (v.value == input) {
                    // A second entry with the same code clears the match, so duplicate codes fall
                    // back to CIRCLE; parse(1) gives SQUARE, and parse(5) gives CIRCLE.
                    if (channel != null) {
                        channel = null
                        break
                    }
                    channel = v
                }
            }
            return if (channel == null) CIRCLE else channel
        }

    }
}

/*
 * Names the kinds of thumb content by integer codes; parse maps a code back to its entry.
 */
package com.landaria.unlock

enum class ThumbType constructor(private var value: Int) {
    TEXT(0),
    DRAWABLE(1);

    fun getValue(): Int {
        return value
    }

    fun setValue(value: Int) {
        this.value = value
    }

    companion object {

        // Returns the single entry with a matching value, otherwise DRAWABLE.
        @JvmStatic
        fun parse(input: Int): ThumbType {
            // The fallback is DRAWABLE, not the entry coded 0, so parse(7) and duplicate codes
            // both give DRAWABLE while parse(0) gives TEXT.
            var channel: ThumbType? = null
            for (v in values()) {
                if (v.value == input) {
                    if (channel != null) {
                        channel = null
                        break
                    }
                    channel = v
                }
            }
            return if (channel == null) DRAWABLE else channel
        }

    }
}

/*
 * Holds protocol framing values as companion-object properties that any code can read but only
 * this class can reassign, because every setter is private. The public values cover frame
 * delimiters, header and block sizes, version and message-type bytes, padding and hex format
 * strings, and a length range, while the private constants are visible only inside this class.
 */
package com.lib.smartlib.tcp.config

class ProtocolConstants {
    companion object {
        /**
         * Kotlin's Byte is signed, and 126 and 125 are both below 127, so toByte keeps their
         * values unchanged.
         */
        var startByte = 126.toByte()
            private set
        var headerLength = 18
            private set
        var blockSize = 16
            private set
        var blockCount = 16
            private set
        var endByte = 125.toByte()
            private set
        var version = 0x02.toByte()
            private set
        var messageType = 0x01.toByte()
            private set
        var padChar = "0"
            private set
        var key: Long = 236523015018623455L
            private set
        /**
         * Renders an integer as at least four lowercase hex digits, zero-padded, so 255 becomes
         * 00ff.
         */
        var format04 = "%04x"
            private set
        var minLength = 18
            private set
        var maxLength = 20
            private set
        var hexA = "A"
            private set
        var hexF = "F"
            private set
        private const val maxValue = 0xFFFF
        private const val digestSize = 0x10
        private const val zeroText = "0"
        private const val oneText = "1"
        private const val oneAltText = "1"
        private const val zeroAltText = "0"
        private const val doubleZeroText = "00"
        private const val format02 = "%02x"
        private const val format08 = "%08x"
    }
}

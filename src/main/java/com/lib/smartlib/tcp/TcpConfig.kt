/*
 * Holds process-wide TCP defaults whose setters are private, so other classes can read them but
 * cannot change them.
 */
package com.lib.smartlib.tcp

class TcpConfig {

    companion object {
        var serverHost = "203.0.113.10"
            private set
        var serverPort = 6666
            private set
        val debugEnabled = false
        var bufferSize = 1024
            private set
        var charsetName = "UTF-8"
            private set
    }

}

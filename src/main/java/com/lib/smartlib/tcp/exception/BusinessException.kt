/*
 * Builds a runtime exception from a TcpDefinition, taking its message and code, and logs itself as
 * soon as it is constructed; when debug output is on, the stack trace is printed and the code and
 * message are logged as JSON.
 */
package com.lib.smartlib.tcp.exception

import android.util.Log
import com.lib.smartlib.tcp.TcpConfig
import com.lib.smartlib.tcp.definition.TcpDefinition
import org.json.JSONObject

class BusinessException(definition: TcpDefinition) : RuntimeException(definition.message) {
    private var code: Int? = null
    override fun printStackTrace() {
        if (TcpConfig.debugEnabled) {
            super.printStackTrace()
            val `object` = JSONObject()
            `object`.put("code", code)
            `object`.put("message", message)
            Log.e("BussinessException", `object`.toString())
        }
    }

    /**
     * The init block runs after the code property is set to null, so printStackTrace logs the
     * definition's code rather than null.
     */
    init {
        code = definition.code
        printStackTrace()
    }

    companion object {
        private const val serialVersionUID = -5887614766085105133L
    }
}

/*
 * Converts text to and from uppercase hexadecimal strings with Apache Commons Codec. The charset
 * comes from TcpConfig.charsetName unless the caller passes one. Message bodies are hex-encoded
 * with these helpers before sending and hex-decoded after receipt.
 */
package com.lib.smartlib.tcp.utils

import android.util.Log
import com.lib.smartlib.tcp.TcpConfig
import org.apache.commons.codec.DecoderException
import org.apache.commons.codec.binary.Hex

/**
 * 16进制编码解码工具类
 */
class HexUtils {



    companion object{

        /**
         * 将原始数据转成16进制字符串
         * @param string 原始字符串
         * @return 16进制字符串
         */
        fun encode(string:String): String {
            return encodeWithCharset(string,TcpConfig.charsetName)
        }

        /**
         * 将16进制字符串转成原始数据
         * @param hexString 16进制字符串
         * @return 原始字符串
          */
        fun decode(hexString:String): String {
            return decodeWithCharset(hexString,TcpConfig.charsetName)
        }


        /**
         * 将原始数据转成16进制字符串
         * @param string 原始字符串
         * @param charsetName 字符编码
         * @return 16进制字符串
         */
        fun encodeWithCharset(string:String,charsetName: String): String {
            // An empty charset name encodes with Kotlin's toByteArray default, UTF-8, which
            // matches the UTF-8 fallback in decodeWithCharset. Example: "AB" becomes 4142, and
            // empty input gives an empty string.
            val hex = if (string.isNotEmpty()) {
                Hex.encodeHex(if (charsetName.isEmpty()) string.toByteArray() else string.toByteArray(charset(charsetName)))
                        .concatToString()
            } else ""
            return hex.uppercase()
        }

        /**
         * 将16进制字符串转成原始数据
         * @param hexString 16进制字符串
         * @param charsetName 字符编码
         * @return 原始字符串
         */
        fun decodeWithCharset(hexString: String, charsetName: String): String {
            if (hexString.isEmpty()) {
                return ""
            }
            // Odd-length input or non-hex characters make decodeHex throw DecoderException. The
            // error is logged and an empty string returned, so callers cannot tell bad input from
            // an empty body. An unknown charset name is not caught here.
            return try {
                val bs = Hex.decodeHex(hexString.toCharArray())
                if (charsetName.isEmpty()) {
                    bs.toString(Charsets.UTF_8)
                } else {
                    bs.toString(charset(charsetName))
                }
            } catch (e: DecoderException) {
                Log.e("EncodeError", e.message.toString())
                ""
            }
        }

    }

}

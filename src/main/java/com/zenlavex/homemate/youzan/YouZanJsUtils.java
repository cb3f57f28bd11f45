/*
 * Builds JavaScript snippets for a web page that delete one element chosen by class name. The
 * script polls every 100 ms, removes the first element found for the first matching class in its
 * list, then stops; after more than 100 ticks, about ten seconds, it stops even if nothing
 * matched. clearFooterYouzan returns the fixed script or a copy with one caller-given class
 * appended to the list.
 */
package com.zenlavex.homemate.youzan;

import android.text.TextUtils;

public class YouZanJsUtils {
    /**
     * Only one element is removed per run: at the first match the loop breaks and the interval is
     * cleared, so later classes in the list are not removed.
     */
    public final static String jsClearFooterString = "(function() {\n" +
            "    var list = ['footer','dfdf','copyright'];\n" +
            "    var count = 0;\n" +
            "    var timeId = setInterval(function() {\n" +
            "    count++;\n" +
            "    console.log('count='+count);\n" +
            "    for (footer of list) {\n" +
            "        var node = document.getElementsByClassName(footer)[0];\n" +
            "        if (node) {\n" +
            "            node.parentNode.removeChild(node);\n" +
            "            clearInterval(timeId);\n" +
            "            break;\n" +
            "        }\n" +
            "    }\n" +
            "    if(count > 100 && timeId) {\n" +
            "        clearInterval(timeId);\n" +
            "    }\n" +
            "    },100);\n" +
            "\n})();";


    /**
     * A null or empty class returns the fixed script unchanged.
     */
    public static String clearFooterYouzan(String newClass) {
        if (TextUtils.isEmpty(newClass)) {
            return jsClearFooterString;
        }
        // 转义后放入JS单引号字符串
        String escapedClass = newClass.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so a'b becomes a\'b and not a\\'b;
        // the caller's class goes last in the list, so the fixed classes are tried first on each
        // tick.
        String jsStr = "(function() {\n" +
                "    var list = ['footer','dfdf','copyright','" + escapedClass + "'];\n" +
                "    var count = 0;\n" +
                "    var timeId = setInterval(function() {\n" +
                "    count++;\n" +
                "    console.log('count='+count);\n" +
                "    for (footer of list) {\n" +
                "        var node = document.getElementsByClassName(footer)[0];\n" +
                "        if (node) {\n" +
                "            node.parentNode.removeChild(node);\n" +
                "            clearInterval(timeId);\n" +
                "            break;\n" +
                "        }\n" +
                "    }\n" +
                "    if(count > 100 && timeId) {\n" +
                "        clearInterval(timeId);\n" +
                "    }\n" +
                "    },100);\n" +
                "\n})();";
        return jsStr;
    }
}

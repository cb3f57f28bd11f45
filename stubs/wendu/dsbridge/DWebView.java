// Stand-in for DSBridge (wendu.dsbridge, jitpack only, not served): a WebView that calls JS handlers by name and exposes Java objects by namespace.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * callHandler runs the page's handler through evaluateJavascript (the DSBridge JS
 * side: window._handleMessageFromNative) and hands its return value to the OnReturnValue; Java
 * objects added with addJavascriptObject are exposed as window.&lt;namespace&gt;.
 */
public class DWebView extends WebView {
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private int callId;

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void addJavascriptObject(Object object, String namespace) {
        String name = namespace == null ? "" : namespace;
        javascriptObjects.put(name, object);
        addJavascriptInterface(object, name.isEmpty() ? "_dsbridge" : name);
    }

    public void removeJavascriptObject(String namespace) {
        String name = namespace == null ? "" : namespace;
        javascriptObjects.remove(name);
        removeJavascriptInterface(name.isEmpty() ? "_dsbridge" : name);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    @SuppressWarnings("unchecked")
    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(arg);
            }
        }
        String script = "window._handleMessageFromNative&&window._handleMessageFromNative("
                + "{method:" + JSONObject.quote(method) + ",callbackId:" + (callId++) + ",data:" + data + "})";
        try {
            evaluateJavascript(script, value -> {
                if (handler != null) {
                    try {
                        handler.onValue((T) parseValue(value));
                    } catch (ClassCastException e) {
                        handler.onValue(null);
                    }
                }
            });
        } catch (RuntimeException e) {
            if (handler != null) {
                handler.onValue(null);
            }
        }
    }

    /** The JSON value JS returned: a number, string, boolean, object or null. */
    private static Object parseValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed == JSONObject.NULL) {
                return null;
            }
            if (parsed instanceof Long && (Long) parsed == ((Long) parsed).intValue()) {
                return ((Long) parsed).intValue();
            }
            return parsed;
        } catch (Exception e) {
            return value;
        }
    }
}

// Stand-in for the Flutter engine embedding (not served): no Dart runs; method calls to Dart get no answer (the callback hears notImplemented).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        Map<String, Object> call = new HashMap<>();
        call.put("method", method);
        call.put("args", arguments);
        messenger.send(name, StandardMessageCodec.INSTANCE.encodeMessage(call), callback == null ? null : reply -> {
            // A null reply counts as notImplemented, and the handler side below also sends null
            // for error and for success(null); Flutter keeps the three outcomes apart.
            if (reply == null) {
                callback.notImplemented();
            } else {
                callback.success(StandardMessageCodec.INSTANCE.decodeMessage(reply));
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Map<?, ?> call = (Map<?, ?>) StandardMessageCodec.INSTANCE.decodeMessage(message);
            handler.onMethodCall(new MethodCall((String) call.get("method"), call.get("args")), new Result() {
                @Override
                public void success(Object result) {
                    reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    // Code, message and details are dropped, unlike Flutter, which sends them back
                    // in an error envelope for the caller's error callback.
                    reply.reply(null);
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            });
        });
    }
}

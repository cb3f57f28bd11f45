// Stand-in for the Flutter engine embedding (not served): no Dart runs; the messenger of an engine with no Dart side: handlers registered here are kept, messages sent to Dart are kept (getSentMessages) and get a null reply, or the reply of the Dart side a test sets on the channel (setDartSide).
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, List<ByteBuffer>> sent = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartSide = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        synchronized (this) {
            List<ByteBuffer> messages = sent.get(channel);
            if (messages == null) {
                messages = new ArrayList<>();
                sent.put(channel, messages);
            }
            messages.add(message);
        }
        BinaryMessageHandler answer;
        synchronized (this) {
            answer = dartSide.get(channel);
        }
        if (answer != null) {
            answer.onMessage(message.duplicate(), callback != null ? callback : r -> {
            });
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Delivers a message as if Dart had sent it on the channel; false when nothing listens there.
     */
    public boolean dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply != null ? reply : r -> {
        });
        return true;
    }

    /**
     * Answers what the app sends to Dart on the channel as the Dart side would; null puts back the
     * null reply.
     */
    public synchronized void setDartSide(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartSide.remove(channel);
        } else {
            dartSide.put(channel, handler);
        }
    }

    /**
     * The messages sent to Dart on the channel so far, oldest first, as their codec encoded them.
     */
    public synchronized List<ByteBuffer> getSentMessages(String channel) {
        List<ByteBuffer> messages = sent.get(channel);
        return messages == null ? new ArrayList<ByteBuffer>() : new ArrayList<>(messages);
    }
}

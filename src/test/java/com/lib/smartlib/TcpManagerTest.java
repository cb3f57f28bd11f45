/*
 * Registers a callback on the TcpManager singleton that removes itself while it handles its first
 * message, then delivers two messages. The first delivery must complete despite the removal, and
 * the second must not get through.
 */
package com.lib.smartlib;

import static org.junit.Assert.assertEquals;

import com.lib.smartlib.callback.MsgCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A TCP message is handed to every registered callback, also when a callback unsubscribes
 * while it handles the message.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpManagerTest {

    @Test
    public void callbackMayUnsubscribeWhileHandlingAMessage() {
        final List<String> got = new ArrayList<>();
        MsgCallback once = new MsgCallback() {
            @Override
            public void onMsgReceive(long utcTime, int cmd, String data) {
                got.add("once:" + data);
                TcpManager.getInstance().removeMsgCallback(this);
            }
        };
        TcpManager.getInstance().addMsgCallback(once);

        TcpManager.getInstance().onMessage(1L, 0x0201, "{}");
        // By now the callback has unsubscribed, so this message must not reach it and got keeps
        // its single entry.
        TcpManager.getInstance().onMessage(2L, 0x0201, "{\"x\":1}");

        assertEquals("[once:{}]", got.toString());
    }
}

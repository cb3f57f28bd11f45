package com.zenlavex.homemate.ffi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Flutter side's native "ffi" library, which this JVM host lacks (registered in
 * robolectric.properties): the library is not loaded, and what the app sends to Flutter through it
 * is kept, in order, for tests to read. Flutter's messages reach the app as the library hands them
 * on, through {@link FFINative#recvFlutterMessage}.
 */
@Implements(FFINative.class)
public class ShadowFFINative {

    private static final List<String> sent = new CopyOnWriteArrayList<>();

    /** The class's static block loads the native library; there is none here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void sendSyncMessage2Flutter(String msg) {
        sent.add(msg);
    }

    @Implementation
    protected static void sendAsyncMessage2Flutter(String msg) {
        sent.add(msg);
    }

    @Implementation
    protected static void release() {
    }

    @Implementation
    protected int initFFI(Object obj, String function) {
        return 0;
    }

    @Implementation
    protected static void testRecvLogFromCMsg(long l, String msg) {
    }

    @Implementation
    protected static void testRecvFromCMsg(long l, String msg) {
    }

    /** The JSON texts the app sent to Flutter through the library, oldest first. */
    public static List<String> getSentMessages() {
        return new ArrayList<>(sent);
    }

    @Resetter
    public static void reset() {
        sent.clear();
    }
}

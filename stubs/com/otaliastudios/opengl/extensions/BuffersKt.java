// Stand-in for Egloo (com.otaliastudios.opengl, not served): its buffer extensions (Buffers.kt).
package com.otaliastudios.opengl.extensions;

import java.nio.Buffer;

public final class BuffersKt {
    private BuffersKt() {
    }

    /**
     * Releases a buffer made by Egloo. On the JVM its direct buffers are freed by the garbage
     * collector, so this only empties it for reuse.
     */
    public static void dispose(Buffer buffer) {
        buffer.clear();
    }
}

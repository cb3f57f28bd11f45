/*
 * Base for drawables whose float buffer and components per entry come from subclasses; it derives
 * the entry count and byte stride from them, keeps a private counter that only o() raises, and
 * disposes the buffer on p().
 */
package com.otaliastudios.opengl.draw;

import androidx.annotation.NonNull;
import com.otaliastudios.opengl.extensions.BuffersKt;

import java.nio.FloatBuffer;

public abstract class e_2 extends com.otaliastudios.opengl.core.i_2 {

    @NonNull
    private final float[] d = com.otaliastudios.opengl.internal.h_2.g(com.otaliastudios.opengl.core.f_2.f);

    @NonNull
    public final float[] j() {
        return this.d;
    }

    private int e;

    public final int l() {
        return e;
    }

    public abstract void h();

    public abstract int i();

    public int m() {
        return k().limit() / i();
    }

    public int n() {
        // 4 is the byte size of a Java float, so 3 components per entry give a 12-byte stride.
        return i() * 4;
    }

    @NonNull
    public abstract FloatBuffer k();

    public abstract void q(@NonNull FloatBuffer p0);

    protected final void o() {
        this.e++;
    }

    public void p() {
        BuffersKt.dispose(k());
    }
}

// Stand-in for Egloo (com.otaliastudios.opengl, not served), shrunk name f_2 = Egloo: shared GL constants;
// f = IDENTITY_MATRIX, the 4x4 identity matrix in column-major order.
package com.otaliastudios.opengl.core;

public final class f_2 {
    public static final int SIZE_OF_FLOAT = 4;

    public static final float[] f = new float[]{
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f};

    private f_2() {
    }
}

// Stand-in for Egloo (com.otaliastudios.opengl, not served), shrunk name h_2 = its internal matrix helpers;
// g = matrixClone.
package com.otaliastudios.opengl.internal;

import java.util.Arrays;

public final class h_2 {
    private h_2() {
    }

    /**
     * A copy of the matrix, so the caller can change it without touching the original.
     */
    public static float[] g(float[] matrix) {
        return Arrays.copyOf(matrix, matrix.length);
    }
}

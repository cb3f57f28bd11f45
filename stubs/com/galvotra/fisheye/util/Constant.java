// Stand-in for the fisheye native library (libfisheye, not served): shader sources and frame measuring in plain Java.
package com.galvotra.fisheye.util;

/**
 * Shared lock of the fisheye renderer, shader sources, and the radius measure of a fisheye frame.
 */
public class Constant {

    /**
     * Held by every GL callback and setter of the renderer.
     */
    public static final Object LOCK = new Object();

    /**
     * Luma above this counts as inside the fisheye circle.
     */
    private static final int LUMA_THRESHOLD = 24;

    private static final String VSH = "uniform mat4 u_mvpMatrix;\n"
            + "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "  gl_Position = u_mvpMatrix * a_position;\n"
            + "  v_texCoord = a_texCoord;\n"
            + "}\n";

    private static final String FSH_YUV = "precision mediump float;\n"
            + "varying vec2 v_texCoord;\n"
            + "uniform sampler2D u_text_y;\n"
            + "uniform sampler2D u_text_u;\n"
            + "uniform sampler2D u_text_v;\n"
            + "void main() {\n"
            + "  float y = texture2D(u_text_y, v_texCoord).r;\n"
            + "  float u = texture2D(u_text_u, v_texCoord).r - 0.5;\n"
            + "  float v = texture2D(u_text_v, v_texCoord).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    private static final String FSH_MP4 = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 v_texCoord;\n"
            + "uniform samplerExternalOES u_image;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(u_image, v_texCoord);\n"
            + "}\n";

    public static byte[] nativeVsh() {
        return VSH.getBytes();
    }

    public static byte[] nativeFshYuv() {
        return FSH_YUV.getBytes();
    }

    public static byte[] nativeFshMp4() {
        return FSH_MP4.getBytes();
    }

    /**
     * Nothing is cached on the Java side.
     */
    public static void nativeFreeCache() {
    }

    /**
     * Radius in pixels of the lit circle of a fisheye frame: half the widest lit run of the
     * middle row and middle column of the luma plane. A frame with no lit pixel gives half its
     * shorter side.
     */
    public static int measureRadius(byte[] y, byte[] u, byte[] v, int width, int height) {
        if (y == null || width <= 0 || height <= 0 || y.length < width * height) {
            return Math.min(width, height) / 2;
        }
        int row = height / 2;
        int first = -1;
        int last = -1;
        for (int x = 0; x < width; x++) {
            if ((y[row * width + x] & 0xff) > LUMA_THRESHOLD) {
                if (first < 0) {
                    first = x;
                }
                last = x;
            }
        }
        int col = width / 2;
        int top = -1;
        int bottom = -1;
        for (int r = 0; r < height; r++) {
            if ((y[r * width + col] & 0xff) > LUMA_THRESHOLD) {
                if (top < 0) {
                    top = r;
                }
                bottom = r;
            }
        }
        int span = Math.max(first < 0 ? 0 : last - first + 1, top < 0 ? 0 : bottom - top + 1);
        return span == 0 ? Math.min(width, height) / 2 : span / 2;
    }
}

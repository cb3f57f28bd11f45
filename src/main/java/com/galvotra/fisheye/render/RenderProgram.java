/*
 * Draws planar YUV frames without fisheye correction by uploading each plane as a single-channel
 * texture and letting a fragment shader combine them into RGB. buildProgram compiles and links
 * once and caches the attribute and uniform locations. buildTextures uploads a frame, creating the
 * three textures again only when the size changes. drawFrame binds everything and draws a
 * full-screen quad. All state lives in instance fields, so calls go buildProgram, then
 * buildTextures, then drawFrame, on the thread that owns the GL context.
 */
package com.galvotra.fisheye.render;

import android.opengl.GLES20;

import com.galvotra.fisheye.util.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Plain (non fisheye) YUV420P program: three luminance textures drawn on a full-screen quad.
 * Must be used on the GL thread.
 */
public class RenderProgram {

    /**
     * Passes clip-space positions straight through and forwards texture coordinates to the
     * fragment stage; no matrix is applied.
     */
    private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  gl_Position = vPosition;\n"
            + "  tc = a_texCoord;\n"
            + "}\n";

    /**
     * Reads the red channel of each luminance texture, shifts u and v by 0.5 so they centre on
     * zero, and mixes them with y into an opaque RGB colour.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "  float y = texture2D(tex_y, tc).r;\n"
            + "  float u = texture2D(tex_u, tc).r - 0.5;\n"
            + "  float v = texture2D(tex_v, tc).r - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "}\n";

    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * covering clip space from -1 to 1.
     */
    private static final float[] SQUARE_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Paired with the vertices above; t is 1 at the bottom corners and 0 at the top, so the first
     * uploaded row appears at the top of the screen.
     */
    private static final float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int program;
    private int positionHandle = -1;
    private int coordHandle = -1;
    private int yHandle = -1;
    private int uHandle = -1;
    private int vHandle = -1;
    /**
     * Y, U and V texture names in that order; textures[0] == 0 means none have been generated yet.
     */
    private final int[] textures = new int[3];
    /**
     * Size the textures were last created for; -1 forces creation on the first upload.
     */
    private int textureWidth = -1;
    private int textureHeight = -1;
    private boolean programBuilt;

    /**
     * Direct native-order buffers, as glVertexAttribPointer needs for client-side arrays.
     */
    private final FloatBuffer vertexBuffer = toFloatBuffer(SQUARE_VERTICES);
    private final FloatBuffer coordBuffer = toFloatBuffer(TEXTURE_COORDS);

    public boolean isProgramBuilt() {
        return programBuilt;
    }

    public void buildProgram() {
        if (program <= 0) {
            program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        // Creation failed: programBuilt stays false, and a later call tries again because program
        // is still not positive.
        if (program <= 0) {
            Logger.e("RenderProgram : createProgram failed");
            return;
        }
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        yHandle = GLES20.glGetUniformLocation(program, "tex_y");
        uHandle = GLES20.glGetUniformLocation(program, "tex_u");
        vHandle = GLES20.glGetUniformLocation(program, "tex_v");
        programBuilt = true;
    }

    /**
     * Uploads one frame; the textures are (re)created when the frame size changes.
     */
    public void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height) {
        // Example: a first 640x480 frame differs from the initial -1 size, so textures are
        // generated; later 640x480 frames reuse them and only upload pixels again.
        boolean sizeChanged = width != textureWidth || height != textureHeight;
        if (sizeChanged || textures[0] == 0) {
            // Old names are deleted before new ones are generated, so a size change does not leave
            // unused texture objects behind.
            if (textures[0] != 0) {
                GLES20.glDeleteTextures(3, textures, 0);
            }
            GLES20.glGenTextures(3, textures, 0);
            textureWidth = width;
            textureHeight = height;
        }
        upload(textures[0], y, width, height);
        // Chroma planes are half width and half height, so a 640x480 frame has 320x240 u and v
        // planes; odd sizes round down through integer division.
        upload(textures[1], u, width / 2, height / 2);
        upload(textures[2], v, width / 2, height / 2);
    }

    public void drawFrame() {
        GLES20.glUseProgram(program);
        // A stride of 8 bytes is two floats per vertex, matching the two-component layout of both
        // arrays.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);

        // Each plane gets its own texture unit, and its sampler uniform is set to that unit's
        // index so the shader reads the right plane.
        bind(GLES20.GL_TEXTURE0, textures[0], yHandle, 0);
        bind(GLES20.GL_TEXTURE1, textures[1], uHandle, 1);
        bind(GLES20.GL_TEXTURE2, textures[2], vHandle, 2);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until the GPU has finished the draw.
        GLES20.glFinish();
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    /**
     * glUniform1i acts on the program in use, so this relies on glUseProgram having run first.
     */
    private static void bind(int unit, int texture, int handle, int index) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(handle, index);
    }

    /**
     * Replaces the whole image of one texture; data must hold at least width*height bytes. Filters
     * and wrapping are set on every upload, which also covers newly generated textures.
     */
    private static void upload(int texture, Buffer data, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 requires clamp-to-edge wrapping for textures whose sizes are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Returns a linked program name, or 0 when either shader fails to compile or linking fails; a
     * failed link is logged and the program deleted.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Logger.e("RenderProgram : link failed " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Returns a compiled shader name, or 0 when creation or compilation fails; a failed shader is
     * logged and deleted.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Logger.e("RenderProgram : compile failed " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Rewinding to position 0 makes GL read from the first element.
     */
    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}

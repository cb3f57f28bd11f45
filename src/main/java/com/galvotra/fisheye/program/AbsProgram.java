/*
 * Builds a shader program in native code from the vertex and fragment bytes a subclass returns,
 * keeps the resulting handle, and offers native lookup of uniform and attribute handles, so
 * subclasses call create() before any lookup.
 */
package com.galvotra.fisheye.program;

import com.galvotra.fisheye.exception.FishEyeException;

public abstract class AbsProgram {

    volatile int mProgram;

    public void create() {
        synchronized (this) {
            mProgram = nativeBuildProgramEncrypt(vsh(), fsh());
            // A zero handle means the build failed, and create throws instead of keeping it.
            if (mProgram == 0) {
                throw new FishEyeException("nativeBuildProgram failed ");
            }
        }
    }

    public void updateTextureIfNeed() {

    }

    protected abstract byte[] vsh();

    protected abstract byte[] fsh();

    protected synchronized native int nativeBuildProgram(String vertexCode, String fragCode, boolean vertexFile);

    protected synchronized native int nativeBuildProgramEncrypt(byte[] vertexCode, byte[] fragCode);

    protected synchronized native int nativeFindHandle(int program, String name, int type);

    /**
     * Supplies the int code passed as nativeFindHandle's type.
     */
    public enum ShaderPointer {
        Uniform(0), Attribute(1);

        private final int intVal;

        ShaderPointer(int val) {
            intVal = val;
        }

        public int getIntVal() {
            return intVal;
        }

    }

    public int getProgram() {
        return mProgram;
    }
}

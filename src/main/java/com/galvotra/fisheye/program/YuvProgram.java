/*
 * Keeps planar YUV frames, with chroma planes a quarter of the luma size, and uploads them as
 * three textures. update copies the planes into ByteBuffers under this object's lock and raises
 * mUpdateTexture. updateTextureIfNeed then uploads Y at full size and U and V at half width and
 * height through bindTexture, feeding each returned texture id back into the next upload. clear
 * drops the buffers and, through mHasClearn, turns later updates and uploads into no-ops. create
 * must run before the handle getters return real handles.
 */
package com.galvotra.fisheye.program;

import com.galvotra.fisheye.object.IUpdate;
import com.galvotra.fisheye.util.Constant;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class YuvProgram extends AbsProgram implements IUpdate {
    protected int mu_MVPMatrixHandle;        //总变换矩阵引用id
    protected int mu_yHandle;                //sampler2D u_text_y着色器中y纹理索引
    protected int mu_uHandle;
    protected int mu_vHandle;
    protected int ma_PositionHandle;        //顶点位置属性引用id
    protected int ma_TexCoordHanddle;

    protected ByteBuffer mBufferY, mBufferU, mBufferV;

    /**
     * Start at -1 and are replaced by whatever bindTexture returns; the current id is passed back
     * in on each upload.
     */
    protected int mTextureIdY = -1, mTextureIdU = -1, mTextureIdV = -1;

    /**
     * Set once by clear and never reset here, so the object accepts no frames afterwards.
     */
    private boolean mHasClearn = false;

    /**
     * Written under the lock by update and checked without it by updateTextureIfNeed.
     */
    private volatile boolean mUpdateTexture;
    private int mFrameWidth, mFrameHeight;

    /**
     * Allocates the three buffers when any is missing and reallocates all when any is too small,
     * so they grow but never shrink. A 640x480 frame needs 307200 bytes for Y and 76800 each for U
     * and V. Each plane array must fit its buffer, or put throws BufferOverflowException.
     */
    private void getBuffers(byte[] y, byte[] u, byte[] v, int width, int height) {

        if (mBufferY == null || mBufferU == null || mBufferV == null) {
            mBufferY = ByteBuffer.allocate(width * height).order(ByteOrder.nativeOrder());
            mBufferU = ByteBuffer.allocate(width * height / 4).order(ByteOrder.nativeOrder());
            mBufferV = ByteBuffer.allocate(width * height / 4).order(ByteOrder.nativeOrder());
        }

        boolean needRecycle = false;
        if (mBufferY.capacity() < width * height
                || mBufferU.capacity() < width * height / 4
                || mBufferV.capacity() < width * height / 4) {
            needRecycle = true;

        }
        if (needRecycle) {
            mBufferY.clear();
            mBufferU.clear();
            mBufferV.clear();
            mBufferY = ByteBuffer.allocate(width * height).order(ByteOrder.nativeOrder());
            mBufferU = ByteBuffer.allocate(width * height / 4).order(ByteOrder.nativeOrder());
            mBufferV = ByteBuffer.allocate(width * height / 4).order(ByteOrder.nativeOrder());
        }
        mBufferY.clear();
        mBufferU.clear();
        mBufferV.clear();
        // Rewinding to 0 after the copy leaves each buffer ready to read from the start.
        mBufferY.put(y).position(0);
        mBufferU.put(u).position(0);
        mBufferV.put(v).position(0);

    }

    @Override
    public void clear() {
        // Shares the lock with update, so a clear cannot interleave with a copy.
        synchronized (this) {
            mHasClearn = true;
            if (mBufferU != null) {
                mBufferU.clear();
                mBufferU = null;
            }
            if (mBufferV != null) {
                mBufferV.clear();
                mBufferV = null;
            }
            if (mBufferY != null) {
                mBufferY.clear();
                mBufferY = null;
            }
            System.gc();
        }
    }

    @Override
    public void create() {
        super.create();
        mu_MVPMatrixHandle = nativeFindHandle(mProgram, "u_mvpMatrix", ShaderPointer.Uniform.getIntVal());
        mu_yHandle = nativeFindHandle(mProgram, "u_text_y", ShaderPointer.Uniform.getIntVal());
        mu_uHandle = nativeFindHandle(mProgram, "u_text_u", ShaderPointer.Uniform.getIntVal());
        mu_vHandle = nativeFindHandle(mProgram, "u_text_v", ShaderPointer.Uniform.getIntVal());
        ma_PositionHandle = nativeFindHandle(mProgram, "a_position", ShaderPointer.Attribute.getIntVal());
        ma_TexCoordHanddle = nativeFindHandle(mProgram, "a_texCoord", ShaderPointer.Attribute.getIntVal());
    }


    @Override
    protected byte[] vsh() {
        return Constant.nativeVsh();
    }

    @Override
    protected byte[] fsh() {
        return Constant.nativeFshYuv();
    }

    public ByteBuffer getmBufferU() {
        return mBufferU;
    }

    public ByteBuffer getmBufferV() {
        return mBufferV;
    }

    public ByteBuffer getmBufferY() {
        return mBufferY;
    }

    public int getmTextureIdU() {
        return mTextureIdU;
    }

    public int getmTextureIdV() {
        return mTextureIdV;
    }

    public int getmTextureIdY() {
        return mTextureIdY;
    }

    protected native int bindTexture(int textureId, int w, int h, byte[] buf);

    @Override
    public void update(byte[] Y, byte[] U, byte[] V, int width, int height) {
        // Frames with a zero or negative size are ignored.
        if (width <= 0 || height <= 0)
            return;
        synchronized (this) {
            if(!mHasClearn) {
                mFrameWidth = width;
                mFrameHeight = height;
                getBuffers(Y, U, V, width, height);
                mUpdateTexture = true;
            }
        }
    }

    @Override
    public void updateTextureIfNeed() {
        // The flag is read before taking the lock, so calls with no new frame skip locking;
        // array() hands the native code each buffer's full backing array.
        if (mUpdateTexture) {
            synchronized (this) {
                if(!mHasClearn) {
                    mTextureIdY = bindTexture(mTextureIdY, mFrameWidth, mFrameHeight, mBufferY.array());
                    // Chroma textures use integer halves, so a 641x481 frame uploads them as
                    // 320x240.
                    mTextureIdU = bindTexture(mTextureIdU, mFrameWidth / 2, mFrameHeight / 2, mBufferU.array());
                    mTextureIdV = bindTexture(mTextureIdV, mFrameWidth / 2, mFrameHeight / 2, mBufferV.array());
                }
            }
            // Cleared after the upload, and also when clear had already run.
            mUpdateTexture = false;
        }
    }

    public int getMu_MVPMatrixHandle() {
        return mu_MVPMatrixHandle;
    }

    public int getMu_yHandle() {
        return mu_yHandle;
    }

    public int getMu_uHandle() {
        return mu_uHandle;
    }

    public int getMu_vHandle() {
        return mu_vHandle;
    }

    public int getMa_PositionHandle() {
        return ma_PositionHandle;
    }

    public int getMa_TexCoordHanddle() {
        return ma_TexCoordHanddle;
    }

    public boolean ismUpdateTexture() {
        return mUpdateTexture;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }
}

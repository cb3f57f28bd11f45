/*
 * Shader program that pairs the shared vertex bytes with the MP4 fragment bytes. create builds it,
 * looks up the matrix, position, texture-coordinate and sampler handles, and takes a texture id
 * from nativeBindTexture, all exposed through getters.
 */
package com.galvotra.fisheye.program;

import com.galvotra.fisheye.util.Constant;

public class MediaPlayerProgram extends AbsProgram {
    private int mu_MVPMatrixHandle;        //总变换矩阵引用id
    private int ma_PositionHandle;        //顶点位置属性引用id
    private int mu_texHandle;
    private int mTextureId;

    private int ma_TexCoordHanddle;

    @Override
    public void create() {
        // Must run first, since every lookup uses mProgram; if it throws, the handles stay 0.
        super.create();
        mu_MVPMatrixHandle = nativeFindHandle(mProgram, "u_mvpMatrix", ShaderPointer.Uniform.getIntVal());
        ma_PositionHandle = nativeFindHandle(mProgram, "a_position", ShaderPointer.Attribute.getIntVal());
        ma_TexCoordHanddle = nativeFindHandle(mProgram, "a_texCoord", ShaderPointer.Attribute.getIntVal());
        mu_texHandle = nativeFindHandle(mProgram, "u_image", ShaderPointer.Uniform.getIntVal());
        mTextureId = nativeBindTexture();
    }

    @Override
    protected byte[] vsh() {
        return Constant.nativeVsh();
    }

    @Override
    protected byte[] fsh() {
        return Constant.nativeFshMp4();
    }

    public int getMa_PositionHandle() {
        return ma_PositionHandle;
    }

    public int getMa_TexCoordHanddle() {
        return ma_TexCoordHanddle;
    }

    public int getMu_MVPMatrixHandle() {
        return mu_MVPMatrixHandle;
    }

    public int getMu_texHandle() {
        return mu_texHandle;
    }

    public int getTextureId() {
        return mTextureId;
    }

    private native int nativeBindTexture();
}

/*
 * Renders YUV frames onto a ball-shaped mesh. update builds the BallSkeleton once, from the first
 * frame with non-null planes and positive dimensions, then hands each accepted frame's planes to
 * BallYuvProgram. drawSelf draws only after that mesh exists: it calls updateTextureIfNeed and
 * passes the program's handles, the texture ids and the skeleton's buffers to a native draw call.
 * update and drawSelf hold the same lock, so handing over a frame and drawing never interleave.
 * onSurfaceCreated creates the program, and the remaining interface callbacks do nothing here.
 */
package com.galvotra.fisheye.install;

import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;
import com.galvotra.fisheye.program.BallYuvProgram;
import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.scene.SceneMode;
import com.galvotra.fisheye.skeleton.BallSkeleton;

// TODO:全景Yuv正常渲染
public class BallYuvInstaller implements IObject,IUpdate {

    private BallYuvProgram mProgram;
    private BallSkeleton mSkeleton;

    /**
     * Guards the one-time skeleton build and the program's frame data between the thread calling
     * update and the thread calling drawSelf.
     */
    private final Object lock = new Object();
    /**
     * Set once under the lock and never cleared in this class; volatile so drawSelf can skip the
     * lock before the first frame arrives.
     */
    private volatile boolean mHasSkeletonBuilt;

    public BallYuvInstaller(){
        mSkeleton = new BallSkeleton();
        mProgram = new BallYuvProgram();
    }

    /**
     * yuv数据更新，只有在index及之后需要重新构建
     * @param y
     * @param u
     * @param v
     * @param frameWidth
     * @param frameHeight
     */
    @Override
    public void update(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight) {
        // Invalid frames are dropped silently, so they can never trigger the one-time skeleton
        // build.
        if(y == null || u == null || v == null
                || frameWidth <= 0 || frameHeight <= 0){
            return;
        }

        synchronized (lock) {
            if (!mHasSkeletonBuilt) {
                // The mesh is sized from the first valid frame only; a later frame with other
                // dimensions reuses the same mesh.
                mSkeleton.setParams(frameWidth, frameHeight);
                mSkeleton.buildSkeleton();
                mHasSkeletonBuilt = true;
            }

            if(mHasSkeletonBuilt){
                mProgram.update(y, u, v, frameWidth, frameHeight);
            }
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void destroy() {

    }

    /**
     * program + texture + 相关引用获取创建于GL线程中
     */
    @Override
    public void onSurfaceCreated() {
        mProgram.create();
    }

    @Override
    public void drawSelf(float[] mvpMatrix) {
        // Unlocked fast path: before the first frame there is nothing to draw, so the lock is not
        // taken at all.
        if(!mHasSkeletonBuilt){
            return;
        }

        synchronized (lock){
            if(!mHasSkeletonBuilt) {
                return;
            }
            render(mvpMatrix);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public String getConfigText() {
        return null;
    }

    @Override
    public void setCutRadiusPx(int radiusPx) {

    }

    @Override
    public void setMode(SceneMode sceneMode) {

    }

    @Override
    public void resetCameraType(FishEyeRender.CameraType cameraType) {

    }

    @Override
    public void resetFrameSize(int frameSize, int radiusSize) {

    }

    private native void nativeRender(long skeleton,
                                     int program,
                                     int mMVPMatrixHandle,
                                     float[] mvpMatrix,
                                     int mPositionHandle,
                                     float[] vertexBuffer,
                                     int mTexCoordinateHandle,
                                     float[] texBuffer,
                                     int mTextureIdY,
                                     int mderenderYHandle,
                                     int mTextureIdU,
                                     int mderenderUHandle,
                                     int mTextureIdV,
                                     int mderenderVHandle,
                                     short[] indexBuffer);

    private void render(float[] mvpMatrix){
        // If any mesh buffer is missing, the draw is skipped without error.
        if(mSkeleton.getVertexBuffer() ==null
                || mSkeleton.getIndexBuffer() == null
                || mSkeleton.getTexBuffer() == null){
            return;
        }

        // Called before the native draw while the lock is held, so update cannot change the
        // program's frame data between this step and the draw.
        mProgram.updateTextureIfNeed();
        // Passes the skeleton handle, the program id, the matrix, position and texture-coordinate
        // handles, and three texture id and sampler-handle pairs for Y, U and V, followed by the
        // index buffer.
        nativeRender(mSkeleton.getHandle(),
                mProgram.getProgram(),
                mProgram.getMu_MVPMatrixHandle(),
                mvpMatrix,
                mProgram.getMa_PositionHandle(),
                mSkeleton.getVertexBuffer(),
                mProgram.getMa_TexCoordHanddle(),
                mSkeleton.getTexBuffer(),
                mProgram.getmTextureIdY(),
                mProgram.getMu_yHandle(),
                mProgram.getmTextureIdU(),
                mProgram.getMu_uHandle(),
                mProgram.getmTextureIdV(),
                mProgram.getMu_vHandle(),
                mSkeleton.getIndexBuffer());

    }
}

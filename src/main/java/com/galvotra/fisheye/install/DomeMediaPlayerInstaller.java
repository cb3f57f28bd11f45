/*
 * Draws frames delivered to a SurfaceTexture onto a dome mesh sized from the frame width, height
 * and circle radius. resetFrameSize and resetCameraType set those sizes, with the radius computed
 * by meausreR minus the cut radius. A change through resetFrameSize, setCutRadiusPx, or a
 * resetCameraType call that alters the radius clears mHasModelBuilt. drawSelf then rebuilds the
 * DomeSkeleton lazily once all three sizes are positive. Each draw passes the program and skeleton
 * buffers to native code and then latches the newest frame into the texture that getSurfaceTexture
 * wraps. update is unused here, because frames arrive through the SurfaceTexture.
 */
package com.galvotra.fisheye.install;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;
import com.galvotra.fisheye.program.MediaPlayerProgram;
import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.scene.SceneMode;
import com.galvotra.fisheye.skeleton.DomeSkeleton;

public class DomeMediaPlayerInstaller implements IObject,IUpdate {

    private SurfaceTexture mSurfaceTexture;
    private int mFrameW;
    private int mFrameH;
    /**
     * Dome circle radius in pixels; it is only ever replaced by a positive value from meausreR.
     */
    private int mFrameR;
    /**
     * Pixels trimmed from the circle radius; meausreR reads it on the next camera-type or
     * frame-size change.
     */
    private int mCutRadiusPx = 0;

    private DomeSkeleton mSkeleton = new DomeSkeleton();
    private MediaPlayerProgram mProgram = new MediaPlayerProgram();

    private Context mContext;
    private FishEyeRender.CameraType mCameraType = FishEyeRender.CameraType.TYPE_AUTO;
    /**
     * Cleared by parameter changes and set from buildSkeleton's result in drawSelf, so a build
     * that returns false is retried on the next draw.
     */
    private volatile boolean mHasModelBuilt = false;

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void destroy() {
        nativeDestroy();
    }

    @Override
    public void onSurfaceCreated() {
        mProgram.create();
    }

    /**
     * 渲染
     * @param mvpMatrix
     */
    @Override
    public void drawSelf(float[] mvpMatrix) {
        // Checked first without the lock, then rechecked inside synchronized(this), so only one
        // caller builds the mesh at a time.
        if(!mHasModelBuilt
                && mFrameW > 0 && mFrameH > 0  && mFrameR > 0) {
            synchronized (this){
                if(!mHasModelBuilt){
                    mSkeleton.setParams(mFrameW, mFrameH, mFrameR);
                    mHasModelBuilt = mSkeleton.buildSkeleton();
                }
            }
        }

        // Render runs even when no build happened, and its own buffer checks decide whether
        // anything is drawn.
        render(mvpMatrix);
    }

    /**
     * MediaPlayer不需要update函数
     * @param y
     * @param u
     * @param v
     * @param width
     * @param height
     */
    @Override
    public void update(byte[] y, byte[] u, byte[] v, int width, int height) {

    }

    @Override
    public String getConfigText() {
        // Joins width, height, the camera type's int value and a trailing 0 with underscores; a
        // 1920x1080 frame gives "1920_1080_", then the type value, then "_0".
        return String.format("%d_%d_%d_%d", mFrameW, mFrameH, mCameraType.getIntVal(), 0);
    }

    public SurfaceTexture getSurfaceTexture(){
        // Created on the first call and reused afterwards, so render latches frames into the same
        // instance that callers feed.
        if(mSurfaceTexture == null){
            mSurfaceTexture = new SurfaceTexture(mProgram.getTextureId());
        }
        return mSurfaceTexture;
    }

    /**
     * 截除圆半径，相对于有效区域
     * @param radiusPx
     */
    @Override
    public void setCutRadiusPx(int radiusPx) {
        // mFrameR is recomputed from the cut radius in resetCameraType and resetFrameSize.
        mCutRadiusPx = radiusPx;

        // reset model
        mHasModelBuilt = false;
    }

    @Override
    public void setMode(SceneMode sceneMode){

    }

    @Override
    public void resetCameraType(FishEyeRender.CameraType cameraType) {
        if(cameraType == null){
            throw new IllegalArgumentException(getClass().getName()
                    + " resetCameraType null params");
        }

        // If the type is unchanged the method returns early, so the radius is not recomputed here
        // even if the cut radius has changed since.
        if(mCameraType == cameraType){
            return;
        }
        mCameraType = cameraType;

        int r = meausreR();
        // A non-positive radius, such as 0 before any frame size is known, keeps the old radius
        // and leaves the model as built.
        if(mFrameR != r && r > 0){
            mFrameR = r;
            mHasModelBuilt = false;
        }
    }

    /**
     * 测量r
     * @return
     */
    private int meausreR(){
        int r = 0;
        // TYPE_AUTO and TYPE_130W use half the height and TYPE_100W half the width. For example, a
        // 1280x960 frame with a cut of 20 gives 460 and 620 respectively. Other types give 0,
        // which callers ignore.
        switch (mCameraType){
            case TYPE_AUTO: case TYPE_130W:
                r = mFrameH / 2 - mCutRadiusPx; break;
            case TYPE_100W:
                r = mFrameW / 2 - mCutRadiusPx; break;
            default:
                break;
        }
        return r;
    }

    @Override
    public void resetFrameSize(int frameWidth, int frameHeight) {
        if(frameHeight <= 0 || frameHeight <= 0){
            throw new IllegalArgumentException(getClass().getName()
                    + " resetFrameSize frameH <= 0 || frameH <= 0");
        }

        // An unchanged size returns without touching the radius or the model.
        if(mFrameW == frameWidth && mFrameH == frameHeight){
            return;
        }

        // The radius is recomputed from the new size and the current camera type.
        mFrameW = frameWidth;
        mFrameH = frameHeight;
        int r = meausreR();
        // A zero or negative radius, as when the cut exceeds half the frame, keeps the previous
        // mFrameR, but the model is still reset below.
        if(r > 0){
            mFrameR = r;
        }

        // reset model
        mHasModelBuilt = false;
    }

    /**
     * Declared synchronized, so it holds this instance's monitor, the same one drawSelf takes
     * while building the mesh.
     */
    private synchronized native void nativeDestroy();

    /**
     * Also synchronized, so a native draw and a native teardown on this instance never overlap.
     */
    private native synchronized void nativeRender(long skeleton,
                                                  int program,
                                                  int textureId,
                                                  int mvpHandle,
                                                  float[] mvpMatrix,
                                                  int positionHanlde,
                                                  float[] vertexData,
                                                  int uvHandle,
                                                  float[] uvData,
                                                  short[] indexData);

    private void render(float[] mvpMatrix){
        if(mSkeleton.getIndexBuffer() == null
                || mSkeleton.getTexBuffer() == null
                || mSkeleton.getVertexBuffer() == null){
            return;
        }

        nativeRender(mSkeleton.getHandle(),
                mProgram.getProgram(),
                mProgram.getTextureId(),
                mProgram.getMu_MVPMatrixHandle(),
                mvpMatrix,
                mProgram.getMa_PositionHandle(),
                mSkeleton.getVertexBuffer(),
                mProgram.getMa_TexCoordHanddle(),
                mSkeleton.getTexBuffer(),
                mSkeleton.getIndexBuffer());

        // Latches the newest frame after the draw, so the image sampled in this draw is the one
        // latched on the previous call.
        if(mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
    }
}

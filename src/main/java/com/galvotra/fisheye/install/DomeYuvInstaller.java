/*
 * Renders YUV frames on a dome mesh whose radius depends on the camera type. On the first frame
 * after a reset, update picks the radius: it is measured from the image for TYPE_AUTO, and
 * otherwise is half the width or height minus the cut radius. update then resolves TYPE_AUTO to a
 * concrete type, builds the DomeSkeleton and reports the type to the Director, and it passes every
 * valid frame to YuvProgram. The Director given to the constructor must be non-null before the
 * first frame arrives. setCutRadiusPx, resetCameraType and resetFrameSize clear the built flag and
 * call the native rebuild, so the next update rebuilds the mesh. destroy releases the program and
 * skeleton, and onSurfaceCreated recreates the program and builds the RenderProgram.
 */
package com.galvotra.fisheye.install;

import android.opengl.GLES20;
import android.util.Log;

import com.galvotra.fisheye.director.Director;
import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;
import com.galvotra.fisheye.program.YuvProgram;
import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.render.RenderProgram;
import com.galvotra.fisheye.scene.SceneMode;
import com.galvotra.fisheye.skeleton.DomeSkeleton;
import com.galvotra.fisheye.util.Constant;
import com.galvotra.fisheye.util.Logger;

public class DomeYuvInstaller implements IObject, IUpdate {

    private static final int SKELETON_BUILDING = 1;
    private static final int SKELETON_BUILT = 2;
    private static final int SKELETON_UNBUILT = 0;

    /**
     * Serialises frame updates, rebuild requests, teardown and drawing between the frame-producing
     * thread and the drawing thread.
     */
    private final Object mLock = new Object();

    private FishEyeRender.CameraType mCameraType = FishEyeRender.CameraType.TYPE_AUTO;
    //是否是第一次，初始化模型
    private volatile boolean mSkeletonBuilt;
    private int mCutRadiusPx = 0;
    /**
     * Circle radius used for the mesh. For TYPE_AUTO it is measured from the frame, and
     * calRealCamera then reads it to pick a concrete type.
     */
    private int mFrameR;

    private YuvProgram mProgram = new YuvProgram();
    private DomeSkeleton mSkeleton = new DomeSkeleton();
    private Director mDirector;
    /**
     * Built in onSurfaceCreated and rebuilt in onSurfaceChanged, so onSurfaceCreated must have run
     * before onSurfaceChanged.
     */
    private RenderProgram mNormalProg;


    /**
     * yuv数据更新，只有在index及之后需要重新构建
     *
     * @param y
     * @param u
     * @param v
     * @param frameWidth
     * @param frameHeight
     */
    @Override
    public void update(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight) {
        // Invalid frames are logged and dropped before the lock is taken, so they never trigger a
        // build.
        if (frameWidth <= 0 || frameHeight <= 0
                || y == null || u == null || v == null) {
            Logger.e(getClass().getSimpleName() + " : update err params");
            return;
        }

        synchronized (mLock) {

            if (!mSkeletonBuilt) {
                Logger.e(getClass().getName() + " " + mCameraType);
                // In this branch TYPE_AUTO is replaced by the resolved type, so later rebuilds use
                // that fixed type's rule unless resetCameraType sets TYPE_AUTO again.
                if (mCameraType == FishEyeRender.CameraType.TYPE_AUTO) {
                    // Measured radius minus the cut. This must come before calRealCamera, which
                    // compares 2 * mFrameR with the frame sides.
                    mFrameR = Constant.measureRadius(y, u, v, frameWidth, frameHeight) - mCutRadiusPx;
                    //提供实际参数类型
                    mCameraType = calRealCamera(frameWidth, frameHeight);
                    Log.d("dwj","width = " + frameWidth + " ; height =  " + frameHeight
                            + "; r =  " + mFrameR + "; mCameraType = " + mCameraType);
                    Logger.e(getClass().getName() + " measureRadius " + frameWidth + " " + frameHeight + " " + mFrameR);
                } else if (mCameraType == FishEyeRender.CameraType.TYPE_100W) {
                    // Half the width minus the cut; for example, 1280 wide with a cut of 20 gives
                    // 620.
                    mFrameR = frameWidth / 2 - mCutRadiusPx;
                    Log.d("dwj","TYPE_100W ; r =  " + mFrameR);
                } else if (mCameraType == FishEyeRender.CameraType.TYPE_130W) {
                    // Half the height minus the cut; for example, 960 high with a cut of 20 gives
                    // 460.
                    mFrameR = frameHeight / 2 - mCutRadiusPx;
                    Log.d("dwj","TYPE_130W ; r =  " + mFrameR);
                }

                // Recreated here because destroy sets it to null, so frames can resume after a
                // teardown.
                if (mSkeleton == null) {
                    mSkeleton = new DomeSkeleton();
                }
                mSkeleton.setParams(frameWidth, frameHeight, mFrameR);
                mSkeleton.buildSkeleton();
                // The Director receives the type only after any TYPE_AUTO has been resolved above.
                mDirector.setCameraType(mCameraType);
                mSkeletonBuilt = true;
                // Cleared so that render may again create a missing program on demand.
                hasDestoryed = false;
            }

            if (mSkeletonBuilt) {
                // mProgram is null between destroy and the next onSurfaceCreated or render, so
                // frames arriving then are dropped while the mesh still counts as built.
                if (mProgram != null)
                    mProgram.update(y, u, v, frameWidth, frameHeight);
            }
        }
    }

    @Override
    public void clear() {

        synchronized (mLock) {
        }
    }

    @Override
    public void destroy() {
        // Program and skeleton are released and set to null under the lock, so a concurrent draw
        // or update sees them either present or gone.
        synchronized (mLock) {
            if (mProgram != null) {
                mProgram.clear();
                mProgram = null;
            }

            if (mSkeleton != null) {
                mSkeleton.destroy();
                mSkeleton = null;
            }
            mSkeletonBuilt = false;
            nativeDestroy();
            System.gc();
            System.gc();

            // Blocks render from recreating the program until onSurfaceCreated or a new mesh build
            // in update clears the flag.
            hasDestoryed = true;
        }
    }

 private boolean hasDestoryed = false;
    @Override
    public void onSurfaceCreated() {
        Log.d("dwj","DomeYuvInstaller onSurfaceCreated");
        synchronized (mLock) {
            // Recreated here if destroy set it to null, before create is called on it.
            if (mProgram == null) {
                mProgram = new YuvProgram();
            }
            if (mProgram != null) {
                mProgram.create();
            }
            mNormalProg = new RenderProgram();
            mNormalProg.buildProgram();
            hasDestoryed = false;
        }
    }

    @Override
    public void drawSelf(float[] mvpMatrix) {
        // The whole draw runs under the lock, so a rebuild or destroy cannot swap the skeleton in
        // the middle of a draw.
        synchronized (mLock){
            render(mvpMatrix);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mNormalProg.buildProgram();
    }

    @Override
    public String getConfigText() {
        synchronized (mLock) {
            if (mProgram != null) {
                // The type comes from the program's last frame size. For example, 1280x960 gives
                // "1280_960_", the type value and "_0". The empty string is returned after
                // destroy.
                FishEyeRender.CameraType type = calRealCamera(mProgram.getFrameWidth(), mProgram.getFrameHeight());
                return String.format("%d_%d_%d_%d", mProgram.getFrameWidth(), mProgram.getFrameHeight(),
                        type.getIntVal(), 0);
            }
        }
        return "";
    }

    @Override
    public void setCutRadiusPx(int radiusPx) {
        // Stored before the lock is taken; it only takes effect when update rebuilds the mesh
        // after the flag below is cleared.
        mCutRadiusPx = radiusPx;
        synchronized (mLock) {
            if (mSkeleton != null) {
                //重新构建
                mSkeletonBuilt = false;
                // Native rebuild on the current skeleton handle. The radius and mesh parameters
                // are recomputed on the next update.
                rebuild(mSkeleton.getHandle());
            }
        }
    }

    private SceneMode mode = SceneMode.DOME1;
    @Override
    public void setMode(SceneMode sceneMode) {
        mode = sceneMode;
    }

    @Override
    public void resetCameraType(FishEyeRender.CameraType cameraType) {
        synchronized (mLock) {
            // The new type, including TYPE_AUTO, applies at the next update, which recomputes the
            // radius from it.
            mCameraType = cameraType;
            // reset model
            mSkeletonBuilt = false;
            if (mSkeleton != null) {
                rebuild(mSkeleton.getHandle());
            }
        }
    }

    @Override
    public void resetFrameSize(int frameWidth, int frameHeight) {
        synchronized (mLock) {
            // With the program destroyed there is no last frame size to compare against, so
            // nothing is reset.
            if (mProgram == null) {
                return;
            }

            // Rebuilds when the width or the height differs from the program's last frame.
            if (frameWidth != mProgram.getFrameWidth() || frameHeight != mProgram.getFrameHeight()) {
                synchronized (mLock) {
                    mSkeletonBuilt = false;
                    if (mSkeleton != null) {
                        rebuild(mSkeleton.getHandle());
                    }
                }
            }
        }
    }


    /**
     * 获取camera configuration
     *
     * @return
     */
    public FishEyeRender.CameraType getmCameraType() {
        // Can still be TYPE_AUTO until the first frame after a reset has been processed.
        return mCameraType;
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

    private void render(float[] mvpMatrix) {
        // The skeleton is null from destroy until the next valid update.
        if (mSkeleton == null) {
            return;
        }

        // After destroy, hasDestoryed keeps the program null; otherwise a missing program is
        // created and set up here, inside the draw call.
        if (mProgram == null){
            if(hasDestoryed)
                return;
            mProgram = new YuvProgram();
            mProgram.create();
        }

        // Back-face culling is enabled before the readiness checks, so it stays on even when
        // nothing is drawn.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        if (mSkeleton.getVertexBuffer() == null
                || mSkeleton.getTexBuffer() == null
                || mSkeleton.getIndexBuffer() == null
                || !mSkeletonBuilt) {
            return;
        }

        mProgram.updateTextureIfNeed();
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

    private native void nativeDestroy();
    private native void rebuild(long skeleton);

    public DomeYuvInstaller(Director director){
        mDirector = director;
    }
    /**
     * 计算实际的相机，此时可能类型是TYPE_AUTO,
     * 需要计算frameWidth, frameHeight,和frameR(圆半径)
     *
     * @param frameWidth
     * @param frameHeight
     * @return
     */
    private FishEyeRender.CameraType calRealCamera(int frameWidth, int frameHeight) {
        // With mFrameR 470 on a 1280x960 frame, diff1 is |940-1280| = 340 and diff2 is |940-960| =
        // 20, giving TYPE_130W. Equal differences also give TYPE_130W.
        if (mCameraType == FishEyeRender.CameraType.TYPE_AUTO) {
            int diff1 = Math.abs(2 * mFrameR - frameWidth);
            int diff2 = Math.abs(2 * mFrameR - frameHeight);
            if (diff1 < diff2) {
                return FishEyeRender.CameraType.TYPE_100W;
            } else {
                return FishEyeRender.CameraType.TYPE_130W;
            }
        }
        return mCameraType;
    }
}

/*
 * Shows YUV frames as a flat picture through RenderProgram, with no mesh or camera model. update
 * copies one frame's Y, U and V planes into reusable native-order ByteBuffers and raises mHasData.
 * Further frames are ignored until drawSelf has uploaded that frame with buildTextures, drawn it
 * and lowered the flag, so at most one frame is pending. Frames are also dropped while the program
 * is unbuilt. onSurfaceCreated or onSurfaceChanged builds the program, and onSurfaceChanged also
 * supplies the viewport size.
 */
package com.galvotra.fisheye.install;

import android.opengl.GLES20;
import android.util.Log;

import com.galvotra.fisheye.object.IObject;
import com.galvotra.fisheye.object.IUpdate;
import com.galvotra.fisheye.render.FishEyeRender;
import com.galvotra.fisheye.render.RenderProgram;
import com.galvotra.fisheye.scene.SceneMode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * 该类专门处理正常YUV展示
 */
public class NormalYuvInstaller implements IObject,IUpdate {

    private RenderProgram prog;
    private int mFrameWidth;
    private int mFrameHeight;
    private FishEyeRender.CameraType mCameraType;
    private boolean mHasData;
    protected ByteBuffer mBufferY;
    protected ByteBuffer mBufferU;
    protected ByteBuffer mBufferV;
    private int mScreenWidth;
    private int mScreenHeight;

    public NormalYuvInstaller() {
        prog = new RenderProgram();
        mCameraType = FishEyeRender.CameraType.TYPE_AUTO;
        // -1 marks sizes that are not yet known; the screen size stays -1 until onSurfaceChanged
        // runs.
        mFrameWidth = -1;
        mFrameHeight = -1;
        mHasData = false;
        mScreenWidth = mScreenHeight = -1;
    }

    /**
     * Each chroma plane is a quarter of the luma size; for example, 640x480 gives 307200 bytes of
     * Y and 76800 bytes each of U and V.
     */
    private void getBuffers(byte[] y, byte[] u, byte[] v, int width, int height) {
        // The first call allocates the buffers from this frame's size.
        if(mBufferY == null || mBufferU == null || mBufferV == null){
            mBufferY = ByteBuffer.allocate(width * height)
                    .order(ByteOrder.nativeOrder());
            mBufferU = ByteBuffer.allocate(width * height / 4)
                    .order(ByteOrder.nativeOrder());
            mBufferV = ByteBuffer.allocate(width * height / 4)
                    .order(ByteOrder.nativeOrder());
        }

        int capacityY = mBufferY.capacity();
        int needY = width * height;

        // Buffers are reallocated only when a plane would not fit, so a smaller frame reuses the
        // larger buffers. Each plane is then copied in from the start with its position reset to 0
        // for the upload.
        if(capacityY < needY || mBufferU.capacity() < needY/4 || mBufferV.capacity() < needY/4){
            ((Buffer) mBufferY).clear();
            ((Buffer) mBufferU).clear();
            ((Buffer) mBufferV).clear();

            mBufferY = ByteBuffer.allocate(needY)
                    .order(ByteOrder.nativeOrder());
            mBufferU = ByteBuffer.allocate(needY / 4)
                    .order(ByteOrder.nativeOrder());
            mBufferV = ByteBuffer.allocate(needY / 4)
                    .order(ByteOrder.nativeOrder());
        }
        ((Buffer) mBufferY).clear();
        ((Buffer) mBufferU).clear();
        ((Buffer) mBufferV).clear();
        ((Buffer) mBufferY.put(y)).position(0);
        ((Buffer) mBufferU.put(u)).position(0);
        ((Buffer) mBufferV.put(v)).position(0);
        // Raised only after all three planes have been copied.
        mHasData = true;
    }

    @Override
    public void update(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight) {
        // Drops frames while the program is unbuilt or while a copied frame is still waiting to be
        // drawn, so pending data is never overwritten.
        if(!prog.isProgramBuilt() || mHasData){
            return;
        }
        // The size is recorded only for accepted frames, so it always matches the buffered planes.
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;

        getBuffers(y,u,v, frameWidth, frameHeight);
    }

    @Override
    public void clear() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onSurfaceCreated() {
        Log.d("surfaceView","Normal onSurfaceCreated");
        if(!prog.isProgramBuilt()) {
            prog.buildProgram();
        }
    }

    @Override
    public void drawSelf(float[] mvpMatrix) {
        // Nothing is drawn until a program exists.
        if (prog.isProgramBuilt()) {
            // The viewport follows the surface size passed to onSurfaceChanged.
            GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight);
            if (mHasData) {
                // Uploads the pending planes using the size of the frame they came from.
                prog.buildTextures(mBufferY, mBufferU, mBufferV, mFrameWidth, mFrameHeight);

                // Clear the color buffer
                GLES20.glClearColor(0.0f,0.0f,0.0f,1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                prog.drawFrame();

                // Lowered only after drawing, which lets update accept the next frame; a draw with
                // no new frame leaves the surface untouched.
                mHasData = false;
            }
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.d("surfaceView","Normal onSurfaceChanged");
        mScreenWidth = width;
        mScreenHeight = height;
        // The program is built here too, in case onSurfaceCreated has not built it.
        if(!prog.isProgramBuilt()){
            prog.buildProgram();
        }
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
}

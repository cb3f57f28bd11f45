/*
 * Wraps one EapilRender and drives it. SDK authorization is requested until a success callback
 * sets a static flag, while the per-instance hasInit flag makes every render call return early
 * until initIfNotInitEapilRender has run. That per-instance init runs only from
 * renderPictureByPath and setDevId, so one of them must come before render, renderMode,
 * renderOrientation or screenShot take effect, and destroy clears it again. The chosen view mode
 * is kept in mCurrentMode and applied again after a picture or device template is loaded. A
 * screenshot ends with a delayed local broadcast carrying the file path.
 */
package com.velravik.video.sdk.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.DbDevice;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.DeviceDao;
import com.eapil.lib.EapilRender;
import com.eapil.lib.EapilRenderSDK;
import com.eapil.lib.EapilSDKCallback;

import java.nio.ByteBuffer;

public class EapilInstance {
    private EapilRender mRender;
    private static final String TAG = EapilRenderHelper.class.getSimpleName();
    /**
     * Set by initIfNotInitEapilRender and cleared by destroy; render methods check it and do
     * nothing while it is false.
     */
    private boolean hasInit = false;
    private EapilRenderHelper.EapilMode mCurrentMode = EapilRenderHelper.EapilMode.BALL;

    public static boolean isHasInitSDK() {
        return hasInitSDK;
    }

    public static void setHasInitSDK(boolean hasInitSDK) {
        EapilInstance.hasInitSDK = hasInitSDK;
    }

    /**
     * Shared by all instances and set true only from onAuthSuccess, so until the SDK reports
     * success each new instance asks for authorization again.
     */
    private static boolean hasInitSDK = false;

    /**
     * Builds a renderer on the app context and attaches it to the view for OpenGL ES 2.0;
     * GLSurfaceView needs the client version and context factory set before setRenderer, and
     * setRenderer may be called only once per view.
     */
    public EapilInstance(GLSurfaceView surfaceView) {
        initIfNotInitEapilSDK();
        mRender = new EapilRender(Velravik.get().getBuilder().getContext());

        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLContextFactory(mRender.new EapilGLContextFactory());
        surfaceView.setRenderer(mRender.new EapilGLSurfaceRender());
    }

    /**
     * Reuses a given renderer and leaves the view untouched, so that renderer must already be
     * wired into a GLSurfaceView; initRender still runs on it at the first picture or device id.
     */
    public EapilInstance(GLSurfaceView surfaceView, EapilRender render){
        initIfNotInitEapilSDK();
        mRender = render;
    }

    /**
     * 初始化
     */
    private void initIfNotInitEapilRender() {
        if (!hasInit) {
            mRender.initRender();
            hasInit = true;
        }
    }

    public static void initIfNotInitEapilSDK() {
        if (!hasInitSDK) {
            // Sends the app context, a key string and a callback; only the success callback
            // changes state, and the others are empty.
            EapilRenderSDK.getInstace().initEapilRenderSDK(Velravik.get().getBuilder().getContext(),
                    "DbdFwU1e4SGCNQLTa9Qgxd3ceRCg7VH8i1aZ8Iy8GdVA6Tm4pmhHRXanrJR7p1ddizQqe4njjoNTwqnVwLnk7A==",
                    new EapilSDKCallback() {
                        @Override
                        public void onAuthSuccess() {
                            EapilInstance.setHasInitSDK(true);
                        }

                        @Override
                        public void onAppKeyExpired() {
                        }

                        @Override
                        public void onAuthFailed() {
                        }

                        @Override
                        public void onSaveFileSuccess() {
                        }

                        @Override
                        public void onAutoCalSuccess(String deviceInfo) {
                        }

                        @Override
                        public void onAutoCallFailed() {
                        }

                        @Override
                        public void onLoadTemplateSuccess() {
                        }

                        @Override
                        public void onLoadTemplateFailed() {
                        }

                        @Override
                        public void onMarkerPicCallback(Bitmap bitmap) {
                        }

                        @Override
                        public void onSaveFileSuccessWithBitmap(Bitmap bm) {
                        }

                        @Override
                        public void onRenderFirstFrameSuccess() {
                        }
                    });
        }
    }

    /**
     * Receivers match on this action and read the path from the extra; screenShot sends it after a
     * fixed delay, not on an SDK completion signal.
     */
    private static void notifyScreenShotOver(String filePath) {
        Intent intent = new Intent();
        intent.setAction("Action_Screent_Shot");
        intent.putExtra("Extra_File_Path", filePath);
        LocalBroadcastManager.getInstance(Velravik.get().getBuilder().getContext()).sendBroadcast(intent);
    }

    /**
     * NORMAL has no case here, so choosing it leaves the renderer in its last projection.
     */
    private void renderCurrentMode() {
        switch (mCurrentMode) {
            case BALL:
                renderBall();
                break;
            case FOUR:
                renderFour();
                break;
            case PLANET:
                renderPlanet();
                break;
            case VR:
                renderVR();
                break;
            case WIDESCREEN:
                renderWideScreen();
                break;
        }
    }

    /**
     * A second call returns at once; afterwards render calls are ignored until a new picture or
     * device id runs initialization again.
     */
    public void destroy() {
        if (!hasInit) {
            return;
        }
        mRender.unInitRender();
        hasInit = false;
    }

    /**
     * Copies the pixels in the bitmap's own memory layout into a heap array of getByteCount bytes;
     * a 1920x1080 ARGB_8888 bitmap gives 1920*1080*4 = 8,294,400 bytes, stored in R,G,B,A byte
     * order, and no channels are reordered here.
     */
    public byte[] getPixelsBGRA(Bitmap image) {
        // calculate how many bytes our image consists of
        int bytes = image.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
        image.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
        byte[] temp = buffer.array(); // Get the underlying array containing the
        // data.
        return temp;
    }

    public EapilRender getRender() {
        return mRender;
    }

    /**
     * Takes YUV bytes with the frame's pixel size; frames that arrive before initialization are
     * dropped.
     */
    public void render(byte[] data, int width, int height) {
        if (!hasInit) {
            return;
        }
        mRender.renderTranslateYUVData(data, width, height);
    }

    public void renderBall() {
        if (!hasInit) {
            return;
        }
        if (mRender != null) {
            mRender.renderBallType();
            mRender.renderSetBallPosRange(0.48f, 2.3f, 2.0f);
        }
    }

    private void renderFour() {
        if (!hasInit) {
            return;
        }
        if (mRender != null) {
            mRender.renderFourScreenType();
        }

    }

    /**
     * Stores the mode even when uninitialized, so the next setDevId or renderPictureByPath applies
     * it; the immediate switch happens only once hasInit is true.
     */
    public void renderMode(EapilRenderHelper.EapilMode mode) {
        Log.d("renderMode", "mode = " + mode);
        mCurrentMode = mode;
        renderCurrentMode();
    }

    /**
     * Maps the mounting to rotations in degrees: inverted turns 180 about Y, lateral190 -90 about
     * Z and lateral090 +90 about Z, while upright leaves both at zero; the first argument is
     * always 0.
     */
    public void renderOrientation(CameraOrientation cameraOrientation) {
        if (!hasInit) {
            return;
        }
        float rotateYAngle = 0;
        float rotateZAngle = 0;
        switch (cameraOrientation) {
            case inverted:
                rotateYAngle = 180;
                break;
            case lateral190:
                rotateZAngle = -90;
                break;
            case lateral090:
                rotateZAngle = 90;
                break;
        }
        mRender.renderInitCameraAttribute(0, rotateYAngle, rotateZAngle);
    }

    /**
     * Initializes the renderer if needed, decodes the file, uploads its pixels as RGBA at the
     * bitmap's width and height, then applies the stored mode again.
     */
    public void renderPictureByPath(String path) {
        initIfNotInitEapilRender();
        Bitmap bm = BitmapFactory.decodeFile(path);
        byte[] rgb = getPixelsBGRA(bm);
        mRender.renderTranslateRGBAData(rgb, bm.getWidth(), bm.getHeight());
        renderCurrentMode();
    }

    public void renderPlanet() {
        if (!hasInit) {
            return;
        }
        if (mRender != null) {
            mRender.renderSmallPlant();
        }

    }

    public void renderRotateVR(float x, float y, float z) {
        if (!hasInit) {
            return;
        }
        if (mRender != null) {
            mRender.renderRotateVR(x, y, z);
        }
    }

    public void renderVR() {
        if (!hasInit) {
            return;
        }
        if (mRender != null) {
            mRender.renderVR();
        }
    }

    public void renderWideScreen() {
        if (!hasInit) {
            return;
        }
        if (mRender != null) {
            mRender.renderWideScreen();
        }

    }

    /**
     * The renderer is given the negation of hasWaterMark. Completion is timed rather than
     * confirmed: the broadcast is posted to the main looper after 8000 ms with a watermark or 700
     * ms without. When uninitialized, nothing happens and nothing is broadcast.
     */
    public void screenShot(final String filePath, boolean hasWaterMark) {
        if (hasInit) {
            mRender.renderSaveScreenShot(filePath, !hasWaterMark);
            long delay = 0;
            if (hasWaterMark) {
                delay = 8 * 1000;
            } else {
                delay = 700;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyScreenShotOver(filePath);
                }
            }, delay);
        }
    }

    /**
     * Runs renderer init first. For a device found in the cache, the euid and template from its
     * database row go to setVideoType, and empty strings are passed if the row is missing. Devices
     * not in the cache skip setVideoType but still get the current mode applied.
     */
    public void setDevId(final String devId) {
        initIfNotInitEapilRender();
        if (DeviceCache.getInstance().getDevice(devId) != null) {
            DbDevice dbDevice = DeviceDao.getInstance().getDeviceById(devId);
            String template = "";
            String euid = "";
            if (!TextUtils.isEmpty(template) || dbDevice == null) {
                mRender.setVideoType(euid, template);
            } else {
                template = dbDevice.getTemplate();
                euid = dbDevice.getEuid();
                mRender.setVideoType(euid, template);
            }
        }
        renderCurrentMode();
    }

    /**
     * Maps integer codes to mountings; getOrientation returns upright for any code outside 0..3,
     * so 7 gives upright.
     */
    public enum CameraOrientation {
        upright(0), inverted(1), lateral090(2), lateral190(3);
        int code;

        CameraOrientation(int code) {
            this.code = code;
        }

        public static CameraOrientation getOrientation(int code) {
            switch (code) {
                case 0:
                    return upright;
                case 1:
                    return inverted;
                case 2:
                    return lateral090;
                case 3:
                    return lateral190;
            }
            return upright;
        }

        public int getCode() {
            return code;
        }
    }
}

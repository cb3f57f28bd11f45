/*
 * Shows one fisheye video frame as four views: four OpenGL surfaces sit in a two-by-two grid, and
 * each has its own fisheye renderer looking at the same dome from a different yaw. The
 * constructors build the grid. initRender must be called after that to attach the renderers and
 * build the RenderProxy, and getRenderProxy returns null until then. Callers push frames and
 * settings through the proxy, which passes each call on to every renderer that exists. screenShot
 * waits for all four renderers to capture, stitches the captures into one JPEG, and destory cleans
 * up all four renderers.
 */
package com.galvotra.fisheye.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galvotra.fisheye.render.FishEyeRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Surface and renderer fields are paired by index: renderer N draws into surface N. Indices 1 to 4
 * are top-left, top-right, bottom-left and bottom-right, both on screen and in the stitched
 * screenshot.
 */
public class FourSplitFishView extends LinearLayout {

    /**
     * Kept so initView can create the child layouts and surfaces after the super constructor
     * returns.
     */
    private Context mContext;
    private GLSurfaceView mGlSurfaceView1;
    private GLSurfaceView mGlSurfaceView2;
    private GLSurfaceView mGlSurfaceView3;
    private GLSurfaceView mGlSurfaceView4;
    /**
     * Stays null until initRender runs.
     */
    private RenderProxy mRenderProxy;
    /**
     * All four renderers are assigned together in initRender, each with the same index as its
     * surface.
     */
    private FishEyeRender mFisheyeRender1;
    private FishEyeRender mFisheyeRender2;
    private FishEyeRender mFisheyeRender3;
    private FishEyeRender mFisheyeRender4;

    public FourSplitFishView(Context context) {
        this(context, null);
    }

    public FourSplitFishView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so the grid is built for views made in
     * code and for views inflated from XML.
     */
    public FourSplitFishView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Builds the empty grid with no renderers attached yet.
     */
    private void initView() {

        // Each row gets weight 1 in the vertical parent, so the two rows split the height evenly.
        // Each surface gets weight 1 in its row, so the two surfaces split the row width evenly.
        // The result is four equal quadrants.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);

        setOrientation(VERTICAL);
        LinearLayout linearLayout1 = new LinearLayout(mContext);
        linearLayout1.setOrientation(HORIZONTAL);
        addView(linearLayout1, layoutParams);

        // Top row: surface 1 on the left, surface 2 on the right.
        mGlSurfaceView1 = new GLSurfaceView(mContext);
        linearLayout1.addView(mGlSurfaceView1, layoutParams2);

        mGlSurfaceView2 = new GLSurfaceView(mContext);
        linearLayout1.addView(mGlSurfaceView2, layoutParams2);

        LinearLayout linearLayout2 = new LinearLayout(mContext);
        linearLayout1.setOrientation(HORIZONTAL);
        addView(linearLayout2, layoutParams);

        // Bottom row: surface 3 on the left, surface 4 on the right.
        mGlSurfaceView3 = new GLSurfaceView(mContext);
        linearLayout2.addView(mGlSurfaceView3, layoutParams2);

        mGlSurfaceView4 = new GLSurfaceView(mContext);
        linearLayout2.addView(mGlSurfaceView4, layoutParams2);

    }

    /**
     * Creates one renderer bound to surfaceView with the settings all four quadrants share; only
     * the yaw rotationY differs. It installs the renderer on the surface and routes the surface's
     * touches to it, so each quadrant pans on its own. The renderer is returned so initRender can
     * keep it.
     */
    private FishEyeRender setRender(GLSurfaceView surfaceView, int rotationY) {
        final FishEyeRender render = FishEyeRender.createRender(surfaceView);
        render.setIsFourSplit(true);
        render.setObjectMode(FishEyeRender.ObjectMode.DOME);
        render.setViewMode(FishEyeRender.ViewMode.PART_VIEW);
        render.setDisplayScene(FishEyeRender.DisplayScene.DOME_VERTICAL);
        // Rotation is given as (x, y, z), and only the y component varies between quadrants.
        render.setRotation(0, rotationY, 0);
        render.setCameraType(FishEyeRender.CameraType.TYPE_130W);
        surfaceView.setRenderer(render);
        // The renderer's return value decides whether the surface consumes the touch gesture.
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return render.onTouch(event);
            }
        });
        return render;
    }

    public RenderProxy getRenderProxy() {
        return mRenderProxy;
    }

    /**
     * Yaws of 0, 90, 180 and 270 degrees place the quadrants a quarter turn apart, so together
     * they face every side of the dome. Call this once only, because GLSurfaceView.setRenderer
     * throws if a surface already has a renderer.
     */
    public void initRender() {

        mFisheyeRender1 = setRender(mGlSurfaceView1, 0);
        mFisheyeRender2 = setRender(mGlSurfaceView2, 90);
        mFisheyeRender3 = setRender(mGlSurfaceView3, 180);
        mFisheyeRender4 = setRender(mGlSurfaceView4, 270);

        // The proxy is built only after all four renderer fields are set.
        createRenderProxy();

    }

    /**
     * The anonymous proxy reads the view's renderer fields each time it is called, rather than
     * captured copies, so it always targets the current renderers.
     */
    private void createRenderProxy() {

        mRenderProxy = new RenderProxy() {
            // Scratch plane buffers that update reuses across frames. The bitmap fields below hold
            // each quadrant's capture from its callback until the composite is drawn.
            byte[] y = null;
            byte[] u = null;
            byte[] v = null;
            Bitmap bitmap1  = null;
            Bitmap bitmap2  = null;
            Bitmap bitmap3  = null;
            Bitmap bitmap4  = null;
            // Passes the caller's three planes unchanged to each renderer; no copy is made here.
            @Override
            public void updateYUV(byte[] y, byte[] u, byte[] v, int width, int height) {

                if (mFisheyeRender1 != null) {
                    mFisheyeRender1.updateYUV(y, u, v, width, height);
                }
                if (mFisheyeRender2 != null) {
                    mFisheyeRender2.updateYUV(y, u, v, width, height);
                }
                if (mFisheyeRender3 != null) {
                    mFisheyeRender3.updateYUV(y, u, v, width, height);
                }
                if (mFisheyeRender4 != null) {
                    mFisheyeRender4.updateYUV(y, u, v, width, height);
                }

            }

            // Splits a packed planar frame into the reused Y, U and V arrays, then hands those
            // arrays to all four renderers.
            @Override
            public void update(ByteBuffer yuv, int width, int height) {

                // len is the luma sample count. U and V are each a quarter of it, as in 4:2:0
                // planar layout. For 1280x720, len is 921600 and each chroma plane is 230400, so
                // 1382400 bytes are read in total.
                int len = width * height;

                // Arrays are reallocated only when the frame size changes. Otherwise the same
                // arrays are refilled, so renderers receive the same array objects each frame.
                if (y == null || y.length != len) {
                    y = new byte[len];
                }
                if (u == null || u.length != len / 4) {
                    u = new byte[len / 4];
                }
                if (v == null || v.length != len / 4) {
                    v = new byte[len / 4];
                }

                // Relative gets advance the buffer position, so reading in Y, U, V order follows
                // the planar layout. The buffer must have at least len * 3 / 2 bytes remaining, or
                // get throws BufferUnderflowException.
                yuv.get(y, 0, y.length);
                yuv.get(u, 0, u.length);
                yuv.get(v, 0, v.length);
                if (mFisheyeRender1 != null) {
                    mFisheyeRender1.updateYUV(y, u, v, width, height);
                }
                if (mFisheyeRender2 != null) {
                    mFisheyeRender2.updateYUV(y, u, v, width, height);
                }
                if (mFisheyeRender3 != null) {
                    mFisheyeRender3.updateYUV(y, u, v, width, height);
                }
                if (mFisheyeRender4 != null) {
                    mFisheyeRender4.updateYUV(y, u, v, width, height);
                }

            }

            // Gives the same camera type to every renderer.
            @Override
            public void setCameraType(FishEyeRender.CameraType type) {
                if (mFisheyeRender1 != null) {
                    mFisheyeRender1.setCameraType(type);
                }
                if (mFisheyeRender2 != null) {
                    mFisheyeRender2.setCameraType(type);
                }
                if (mFisheyeRender3 != null) {
                    mFisheyeRender3.setCameraType(type);
                }
                if (mFisheyeRender4 != null) {
                    mFisheyeRender4.setCameraType(type);
                }
            }

            // Passes the same configure object to every renderer.
            @Override
            public void setFishConfigure(FishEyeRender.DataSourceType type, FishEyeRender.FishConfigure fishConfigure) {
                if (mFisheyeRender1 != null) {
                    mFisheyeRender1.setConfigure(type, fishConfigure);
                }
                if (mFisheyeRender2 != null) {
                    mFisheyeRender2.setConfigure(type, fishConfigure);
                }
                if (mFisheyeRender3 != null) {
                    mFisheyeRender3.setConfigure(type, fishConfigure);
                }
                if (mFisheyeRender4 != null) {
                    mFisheyeRender4.setConfigure(type, fishConfigure);
                }
            }

            // Text form of the configuration; the string is passed unchanged to every renderer.
            @Override
            public void setFishConfigure(FishEyeRender.DataSourceType type, String ssl) {
                if (mFisheyeRender1 != null) {
                    mFisheyeRender1.setConfigureWithText(type, ssl);
                }
                if (mFisheyeRender2 != null) {
                    mFisheyeRender2.setConfigureWithText(type, ssl);
                }
                if (mFisheyeRender3 != null) {
                    mFisheyeRender3.setConfigureWithText(type, ssl);
                }
                if (mFisheyeRender4 != null) {
                    mFisheyeRender4.setConfigureWithText(type, ssl);
                }
            }

            // Applies the same cut radius, in pixels, to every renderer.
            @Override
            public void setCutRadiusPx(int radiusPx) {
                if (mFisheyeRender1 != null) {
                    mFisheyeRender1.setCutRadiusPx(radiusPx);
                }
                if (mFisheyeRender2 != null) {
                    mFisheyeRender2.setCutRadiusPx(radiusPx);
                }
                if (mFisheyeRender3 != null) {
                    mFisheyeRender3.setCutRadiusPx(radiusPx);
                }
                if (mFisheyeRender4 != null) {
                    mFisheyeRender4.setCutRadiusPx(radiusPx);
                }
            }

            // Sets the display scene on all four renderers.
            @Override
            public void setFishEyeOrientation(FishEyeRender.DisplayScene scene) {
                if (mFisheyeRender1 != null) {
                    mFisheyeRender1.setDisplayScene(scene);
                }
                if (mFisheyeRender2 != null) {
                    mFisheyeRender2.setDisplayScene(scene);
                }
                if (mFisheyeRender3 != null) {
                    mFisheyeRender3.setDisplayScene(scene);
                }
                if (mFisheyeRender4 != null) {
                    mFisheyeRender4.setDisplayScene(scene);
                }
            }

            // Reads renderer 1 only. The DOME_VERTICAL fallback is the same scene that setRender
            // gives each renderer.
            @Override
            public FishEyeRender.DisplayScene getFishEyeOrientation() {
                return mFisheyeRender1 != null ? mFisheyeRender1.getDisplayScene() : FishEyeRender.DisplayScene.DOME_VERTICAL;
            }

            @Override
            public void destory() {
                destoryRender();
            }

            // Reads renderer 1 only; returns null before the renderers exist.
            @Override
            public String getCurrConfigText() {
                return mFisheyeRender1 != null ? mFisheyeRender1.getCurrConfigText() : null;
            }

            // Does nothing when any renderer is missing, and the callback is then never called.
            // Otherwise it captures all four quadrants, draws them into one bitmap, writes it as
            // JPEG to path, and reports the absolute path.
            @Override
            public void screenShot(String path, boolean freezeScreen, boolean onlyShotPic, OnScreenshotCallback callback) {


                if(mFisheyeRender1 != null &&
                    mFisheyeRender2 != null  &&
                    mFisheyeRender3 != null &&
                    mFisheyeRender4 != null ){

                    // The latch count of 4 matches the four listeners, and each listener counts
                    // down once.
                    final CountDownLatch latch = new CountDownLatch(4);
                    // Each listener is registered before its shotOnlyBitmap call, so a capture
                    // that finishes at once still reaches the listener.
                    mFisheyeRender1.registerShotOnlyBitmapListener(new FishEyeRender.OnShotOnlyBitmap() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            bitmap1 = bitmap;
                            latch.countDown();
                        }
                    });
                    mFisheyeRender1.shotOnlyBitmap();

                    mFisheyeRender2.registerShotOnlyBitmapListener(new FishEyeRender.OnShotOnlyBitmap() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            bitmap2 = bitmap;
                            latch.countDown();
                        }
                    });
                    mFisheyeRender2.shotOnlyBitmap();

                    mFisheyeRender3.registerShotOnlyBitmapListener(new FishEyeRender.OnShotOnlyBitmap() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            bitmap3 = bitmap;
                            latch.countDown();
                        }
                    });
                    mFisheyeRender3.shotOnlyBitmap();

                    mFisheyeRender4.registerShotOnlyBitmapListener(new FishEyeRender.OnShotOnlyBitmap() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            bitmap4 = bitmap;
                            latch.countDown();
                        }
                    });
                    mFisheyeRender4.shotOnlyBitmap();

                    FileOutputStream writer = null;
                    Bitmap bitmap = null;
                    try {
                        // Blocks the calling thread, with no timeout, until all four onComplete
                        // callbacks have run.
                        latch.await();
                        // The composite is twice the size of capture 1 in each dimension; for
                        // example, a 640x480 capture gives a 1280x960 canvas. The src and des
                        // rectangles scale any capture of a different size to fill its quadrant.
                        int w = bitmap1.getWidth()*2;
                        int h = bitmap1.getHeight()*2;
                        bitmap = Bitmap.createBitmap(w ,
                                h,Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);

                        if(bitmap1 != null){
                            Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                            Rect des = new Rect(0, 0, w / 2, h / 2);
                            canvas.drawBitmap(bitmap1, src, des, null);
                        }


                        if(bitmap2 != null){
                            Rect src = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                            Rect des = new Rect(w / 2, 0, w , h / 2);
                            canvas.drawBitmap(bitmap2, src, des, null);
                        }

                        if(bitmap3 != null){
                            Rect src = new Rect(0, 0, bitmap3.getWidth(), bitmap3.getHeight());
                            Rect des = new Rect(0, h / 2, w / 2 , h);
                            canvas.drawBitmap(bitmap3, src, des, null);
                        }

                        if(bitmap4 != null){
                            Rect src = new Rect(0, 0, bitmap4.getWidth(), bitmap4.getHeight());
                            Rect des = new Rect(w / 2, h / 2, w , h);
                            canvas.drawBitmap(bitmap4, src, des, null);
                        }

                        // A failure in createNewFile is only logged; opening the stream then
                        // raises the error that the catch blocks handle.
                        File file = new File(path);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        writer = new FileOutputStream(file);
                        // Quality 100 is the highest JPEG quality setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, writer);

                        writer.flush();

                        // Reached only after the write and flush succeed; any caught exception
                        // skips the callback.
                        if (callback != null)
                            callback.onScreenShot(file.getAbsolutePath());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag that await cleared when it threw.
                        Thread.currentThread().interrupt();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {

                        // Recycles the composite and every capture, and clears the capture fields
                        // so the next screenshot starts with empty slots. The bitmaps the
                        // renderers delivered cannot be used after this.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }

                        if(bitmap1 != null){
                            bitmap1.recycle();
                            bitmap1 = null;
                        }

                        if(bitmap2 != null){
                            bitmap2.recycle();
                            bitmap2 = null;
                        }

                        if(bitmap3 != null){
                            bitmap3.recycle();
                            bitmap3 = null;
                        }

                        if(bitmap4 != null){
                            bitmap4.recycle();
                            bitmap4 = null;
                        }

                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }

            @Override
            public String getCurrentAngleConfig() {
                String angle = "";

                float t1 = mFisheyeRender1 != null ? mFisheyeRender1.getRotationY() : 0;
                float t2 =  mFisheyeRender2 != null ? mFisheyeRender2.getRotationY() : 0;
                float t3 = mFisheyeRender3 != null ? mFisheyeRender3.getRotationY() : 0;
                float t4 = mFisheyeRender4 != null ? mFisheyeRender4.getRotationY() : 0;

                angle = "1:"+t1 +"=2:"+t2 +"=3:"+t3 +"=4:"+t4;
                Log.d("dwj", "CurrentAngleConfig = " + angle);
                return angle;
            }

            @Override
            public void setCurrentAngleConfig(String angle){

                if(TextUtils.isEmpty(angle)) return;

                String[] angleItem = angle.split("=");
                Log.d("dwj", "fisheye = " + angle);
                if(angleItem != null){

                    for(String item : angleItem){
                        String[] cc = item.split(":");
                        if(cc != null && cc.length == 2){
                            int index = Integer.parseInt(cc[0]);
                            float rotateY = Float.parseFloat(cc[1]);
                            switch(index){
                                case 1:
                                    mFisheyeRender1.setRotationY(rotateY);
                                    Log.d("dwj", "fisheye1 = " + rotateY);
                                    break;
                                case 2:
                                    mFisheyeRender2.setRotationY(rotateY);
                                    Log.d("dwj", "fisheye2 = " + rotateY);
                                    break;

                                case 3:
                                    mFisheyeRender3.setRotationY(rotateY);
                                    Log.d("dwj", "fisheye3 = " + rotateY);
                                    break;

                                case 4:
                                    mFisheyeRender4.setRotationY(rotateY);
                                    Log.d("dwj", "fisheye4 = " + rotateY);
                                    break;
                            }
                        }
                    }
                }

            }

        };

    }

    /**
     * Calls clean on each renderer that exists. The fields keep their references afterward.
     */
    private void destoryRender() {
        if (mFisheyeRender1 != null) {
            mFisheyeRender1.clean();
        }
        if (mFisheyeRender2 != null) {
            mFisheyeRender2.clean();
        }
        if (mFisheyeRender3 != null) {
            mFisheyeRender3.clean();
        }
        if (mFisheyeRender4 != null) {
            mFisheyeRender4.clean();
        }
    }

    /**
     * Applies the same visibility to each surface and to this layout.
     */
    public void setFishViewVisibility(int visibility) {

        if (mGlSurfaceView1 != null)
            mGlSurfaceView1.setVisibility(visibility);
        if (mGlSurfaceView2 != null)
            mGlSurfaceView2.setVisibility(visibility);
        if (mGlSurfaceView3 != null)
            mGlSurfaceView3.setVisibility(visibility);
        if (mGlSurfaceView4 != null)
            mGlSurfaceView4.setVisibility(visibility);
        setVisibility(visibility);
    }

    /**
     * Receives the absolute path of the written JPEG.
     */
    public interface OnScreenshotCallback {
        void onScreenShot(String path);
    }

    /**
     * Single entry point for sending frames, settings, angle state, screenshots and teardown to
     * all four quadrants at once.
     */
    public interface RenderProxy {
        /**
         * yuv holds planar Y, then U, then V: width * height * 3 / 2 bytes in total.
         */
        void update(ByteBuffer yuv, int width, int height);
        /**
         * Each plane is given separately, already split, with the same sizes that update derives.
         */
        void updateYUV(byte[] y, byte[] u, byte[] v, int width, int height);
        void setCameraType(FishEyeRender.CameraType type);
        void setFishConfigure(FishEyeRender.DataSourceType type, FishEyeRender.FishConfigure fishConfigure);
        void setFishConfigure(FishEyeRender.DataSourceType type, String ssl);
        void setCutRadiusPx(int radiusPx);
        void setFishEyeOrientation(FishEyeRender.DisplayScene scene);
        FishEyeRender.DisplayScene getFishEyeOrientation();
        String getCurrConfigText();
        String getCurrentAngleConfig();
        void setCurrentAngleConfig(String angle);
        void destory();
        void screenShot(String path, boolean freezeScreen, boolean onlyShotPic, OnScreenshotCallback callback);
    }

}

/*
 * Displays decoded video with OpenGL ES 2.0, drawing either hardware-decoded frames that arrive
 * through a SurfaceTexture (programMediacodec) or software-decoded YUV420 planes held in direct
 * ByteBuffers (programYuv). The view owns one PPSRenderer and forwards to it pan and zoom
 * gestures, rotation, scaling type, fish-eye, time-stamp drawing and overlay settings, then asks
 * for a redraw. A decoder picks the mode through setHardDecVideoWH or reinited; reinited also
 * allocates the soft planes and time-stamp buffer and returns them to the caller. onDrawFrame
 * reads those buffers under the renderer lock, works out a viewport from image type and rotation,
 * draws, and then serves any pending snapshot. Detaching from the window releases the renderer,
 * and many calls become no-ops until the view is attached again.
 */
package com.dormelin.ppsplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.PixelCopy;
import android.view.Surface;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PPSGLSurfaceView extends GLSurfaceView{
    private static final String TAG = PPSGLSurfaceView.class.getSimpleName();
    /**
     * Set by onSurfaceTextureAvailable and cleared by onSurfaceTextureDestroyed;
     * isSurfaceAvailable combines it with surfaceRun to gate takephoto.
     */
    private boolean surfaceAvailable = false;
    /**
     * The texture passed to onSurfaceTextureAvailable; takephoto wraps it in a temporary Surface
     * to use as the PixelCopy source. It is a different object from the renderer-built texture
     * field.
     */
    SurfaceTexture surfaceTexture;
    private int vId;
    private int ptz;
    private int streamTag = 0;
    /**
     * Wraps the SurfaceTexture that getSurfaceTexture creates from programMediacodec, and is
     * released in onDetachedFromWindow.
     */
    Surface surface;
    /**
     * GL_RENDERER string cached by onSurfaceCreated and returned by getGlRender.
     */
    private String glRender;
    /**
     * Only read by getAvailableMediacodecSize and getMediacodecName, which return 0 and "" when it
     * or its streamdecoder is null.
     */
    PPSMediaCodec codec;
    /**
     * Set to 0 by internalRequestRender and to 1 by myFinishDrawingRunnable, so one render follows
     * however many requests were queued before the callback ran.
     */
    private int drawState = 0;
    private Runnable requestRenderRunnable;
    /**
     * False between onPause and onResume; isSurfaceAvailable reports false for that period.
     */
    private boolean surfaceRun = true;
    private IStreamSource streamSource = null;

    /**
     * Seeded by the sized constructor and overwritten by onSurfaceChanged; configImageType and
     * snapshot use them as the drawable area in pixels.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Degree values accepted by setImageRotation; 90 and 270 swap width and height when the
     * display size is computed.
     */
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;

    /**
     * Only the first run after a request renders. Two requests before the callback both reset
     * drawState to 0, so the first run sets it to 1 and calls super.requestRender, and the second
     * run sees 1 and does nothing.
     */
    private final Runnable myFinishDrawingRunnable = new Runnable() {
        @Override
        public void run() {
            if(drawState == 0){
                drawState = 1;
                PPSGLSurfaceView.super.requestRender();
            }
        }
    };

    /**
     * init must run first because it creates the renderer whose programMediacodec gets the screen
     * size here, before onSurfaceChanged supplies the real one. In edit mode init creates no
     * renderer, hence the early return.
     */
    public PPSGLSurfaceView(Context context, int screenWidth, int screenHeight){
        super(context);
        init(context);
        if(isInEditMode()){
            return;
        }

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        renderer.programMediacodec.screenHeight = screenHeight;
        renderer.programMediacodec.screenWidth = screenWidth;
    }

    /**
     * Leaves screenWidth and screenHeight at 0 until onSurfaceChanged runs.
     */
    @Deprecated
    public PPSGLSurfaceView(Context context){
        super(context);
        init(context);
    }
    @Deprecated
    public PPSGLSurfaceView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * Locks the view; PPSRenderer.release itself returns early when already released, so repeated
     * calls are harmless to the renderer state.
     */
    private synchronized void stopRendering(){
        if(renderer != null){
            renderer.release();
            fenrofenLog.getInstance().i(TAG, "render [destroy]!." + this);
        }
        Memng.printMem();
    }

    /**
     * Turns rendering off, which saves the current soft frame, and switches the renderer back to
     * hard mode.
     */
    public void resetRender(){
        if (renderer == null)
            return;
        renderer.resetRender();
    }

    public PPSRenderer getRender() {
        return renderer;
    }

    public PPSRenderer getGLFrameRenderer() {
        return renderer;
    }

    /**
     * Writes a static field of PPSStreamDecoderCore, so the value is shared by every instance
     * rather than kept per view.
     */
    public static void setForcedMediacodec(int option){
        PPSStreamDecoderCore.forceIndex = option;
    }

    /**
     * Supplies the TimestampTranslator that enableDrawTime(boolean) looks up each time a time
     * stamp is turned into text.
     */
    public interface IStreamSource{
        TimestampTranslator getTimestampTranslator();
        @NonNull String getName();
    }

    /**
     * Selects how configImageType sizes the viewport: TYPE_FIT_XY stretches to the whole surface,
     * TYPE_CENTER_CORP fills it and crops the overflow, TYPE_FIT_CENTER fits inside it keeping the
     * aspect ratio.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ImageType.TYPE_FIT_XY, ImageType.TYPE_CENTER_CORP, ImageType.TYPE_FIT_CENTER})
    public @interface ImageType{
        int TYPE_FIT_XY = 0;
        int TYPE_CENTER_CORP = 1;
        int TYPE_FIT_CENTER = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270})
    public @interface ImageRotation {

    }
    private int setRenderType(int decode_mode){
        synchronized (this){
            if(renderer.setRenderType(decode_mode)){
                return 0;
            }else {
                return -1;
            }
        }
    }

    public int getStreamTag() {
        return streamTag;
    }

    public void setStreamTag(int streamTag) {
        this.streamTag = streamTag;
    }


    /**
     * True when no renderer exists or it was released; the public fish-eye and draw-time methods
     * return early on it.
     */
    private boolean checkReleased(){
        return renderer == null || renderer.checkReleased();
    }
    @Override
    public void onPause() {
        // Cleared before the pause proceeds, so isSurfaceAvailable already reports false while
        // pausing.
        surfaceRun = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        surfaceRun = true;
    }

    @Override
    public void onAttachedToWindow() {
        // Clearing isReleased lets a view that was detached and attached again draw; onDrawFrame
        // then finds programMediacodec null and rebuilds the programs, the SurfaceTexture and the
        // overlays.
        if(renderer != null){
            renderer.isReleased = false;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The renderer is released first, then the Surface wrapping the old SurfaceTexture.
        super.onDetachedFromWindow();
        stopRendering();
        surface.release();
    }

    /**
     * Public and null only in edit mode, since init skips creating it there.
     */
    public PPSRenderer renderer;

    public void setStreamSource(IStreamSource streamSource){
        this.streamSource = streamSource;
    }
    /**
     * Order matters: the renderer must exist before setRenderer, and getSurfaceTexture reads
     * renderer.programMediacodec to build the SurfaceTexture and its Surface.
     */
    public void init(Context context){
        if(isInEditMode()){
            return;
        }
        setEGLContextClientVersion(2);
        renderer = new PPSRenderer();
        setRenderer(renderer);
        // render only when requested
        setRenderMode(0);

        getSurfaceTexture();
    }

    /**
     * Switches to hard mode and returns true on every path; a non-positive width or height keeps
     * the previous video size.
     */
    public boolean setHardDecVideoWH(int hardDecW,int hardDecH){
        return renderer.updateHardWidthHeight(hardDecW, hardDecH);
    }

    /**
     * Returns {y, u, v, longTsAddress} after resizing for soft decoding; all four entries stay
     * null when there is no renderer. updateSoftWidthHeight returns true on every path, so the
     * array is filled whenever a renderer exists.
     */
    @Keep
    public synchronized Object[] reinited(int width, int height){
        Object[] objects = new Object[4];
        if(renderer != null && renderer.updateSoftWidthHeight(width, height)){
            objects[0] = renderer.y;
            objects[1] = renderer.u;
            objects[2] = renderer.v;
            objects[3] = renderer.longTsAddress;
            return objects;
        }
        return objects;
    }

    /**
     * Once set, hard frames whose timestamp is 0 are drawn in the previous render mode; nothing in
     * this class clears it again.
     */
    public void setNoZeroTsHardFrame() {
        renderer.noZeroTsHardFrame = true;
    }

    @Override
    public void requestRender() {
        // Requests are dropped while detached, so no redraw is scheduled for a view that is not on
        // screen.
        if (!isAttachedToWindow())
            return;
        internalRequestRender();
    }
    private void internalRequestRender(){
        drawState = 0;
        super.surfaceRedrawNeededAsync(null,myFinishDrawingRunnable);
    }

    /**
     * Locks the view before the renderer's own lock.
     */
    @Keep
    public synchronized void enableRender(boolean enableRender){
        if (renderer != null){
            renderer.enableRender(enableRender);
        }
    }

    /**
     * Returns -1 when there is no renderer or the view has not been laid out (width 0); otherwise
     * the program for the current decode mode handles the drag, using the view size in pixels.
     */
    public int move(float deltax, float deltay){
        if(renderer != null){
            if(getWidth() == 0){
                return -1;
            }else {
                return renderer.move3(deltax, deltay, getWidth(), getHeight());
            }
        }else {
            return -1;
        }
    }

    /**
     * Same guards as move: -1 without a renderer or before layout.
     */
    public int zoom(float scale){
        if(renderer != null){
            if(getWidth() == 0){
                return -1;
            }else {
                return renderer.zoom3(scale, getWidth(), getHeight());
            }
        }else {
            return -1;
        }
    }

    @Deprecated
    public void clearblack(){
        if (renderer != null)
            renderer.requestBlack();
    }

    /**
     * Implements the GLSurfaceView.Renderer callbacks and holds the frame data, decode mode,
     * display geometry and snapshot state; most mutators lock on this instance, and onDrawFrame is
     * synchronized too, so a frame never sees a half-updated buffer set.
     */
    public class PPSRenderer implements android.opengl.GLSurfaceView.Renderer
    {

        private static final String TAG = "PPSRenderer";
        private CameraPlayerListener cameraPlayerListener;
        /**
         * YUV420 planes for soft decoding, with u and v each a quarter the size of y; update
         * writes them and onDrawFrame uploads them.
         */
        public ByteBuffer y ;
        public ByteBuffer u ;
        public ByteBuffer v ;
        /**
         * 128-byte little-endian direct buffer, so longTs views it as 16 longs; onDrawFrame passes
         * element 0 to drawFrame as the frame time stamp.
         */
        public ByteBuffer longTsAddress;
        public LongBuffer longTs;

        /**
         * Heap copies made when rendering turns off in soft mode; while rendering stays off,
         * onDrawFrame draws these instead of the live planes.
         */
        public ByteBuffer lastDrawY ;
        public ByteBuffer lastDrawU ;
        public ByteBuffer lastDrawV ;
        public LongBuffer lastDrawTs;
        private int lastDrawW;
        private int lastDrawH;


        public int videoWidth;
        public int videoHeight;
        private GLProgramMediacodec programMediacodec;
        private GLProgramYuv programYuv;
        public int decode_mode = 0;//0 硬解码。1 软解码
        /**
         * Mode actually drawn by the last frame; a hard frame with timestamp 0 falls back to it
         * when noZeroTsHardFrame is set.
         */
        private int lastRenderMode = 0;//0 硬解码  1 软解码
        private boolean noZeroTsHardFrame = false;
        /**
         * Decode mode recorded with the saved lastDraw copies; only SOFT_DECODE_MODE makes
         * onDrawFrame use them.
         */
        private int lastDecodeMode = 0;
        /**
         * Video size after rotation, filled by getRealShowWidthHeight for configImageType.
         */
        private int realShowW;
        private int realShowH;
        /**
         * snapshot acts only while isTakePicture is true, writing a JPEG to filepath.
         */
        boolean isTakePicture = false;
        public String filepath = null;
        /**
         * Viewport rectangle in pixels from configImageType; x and y can be negative when the
         * image is larger than the surface.
         */
        private int imageX = 0;
        private int imageY = 0;
        private int imageW = 0;
        private int imageH = 0;
        private int imageType = 0;
        private int imageRotation = 0;
        /**
         * Passed to each draw call; a change from true to false saves the current soft frame.
         */
        private boolean enableRender = false;
        private int changeVideo = 0;
        /**
         * Consumed by the next soft-mode onDrawFrame, which blanks the planes and skips drawing
         * that frame.
         */
        private boolean requestBlackSurface = false;
        private boolean isReleased = false;
        private List<PPSGLOverlay> overlays ;
        private OnPPSGlProgramExtDrawListener mediacodecExtDrawListener;
        private OnPPSGlProgramExtDrawListener yuvExtDrawListener;

        /**
         * Both programs are created here, but their GL objects are built later in onDrawFrame:
         * hard when getProgram() is not positive, soft once a non-zero video size is known.
         */
        public PPSRenderer() {

            programMediacodec = getProgramMediacodec();
            programYuv = getProgramYuv();

        }

        @NonNull
        private GLProgramMediacodec getProgramMediacodec() {
            return new GLProgramMediacodec();
        }

        @NonNull
        private GLProgramYuv getProgramYuv() {
            return new GLProgramYuv();
        }

        /**
         * After the flags and parameters are set on both programs, both are deleted so that
         * onDrawFrame builds them again with the new fish-eye setting. Disabling also drops the
         * stored parameters.
         */
        public synchronized void switchFishEye(boolean enable, FishEyeParams params){
            if(enable){
                programMediacodec.enableFishEye = true;
                programYuv.enableFishEye = true;

                FishEyePramsTranslator translate = FishEyePramsTranslator.from(params);
                programMediacodec.setFishParams(translate);
                programYuv.setFishParams(translate);
            }else{
                programMediacodec.enableFishEye = false;
                programYuv.enableFishEye = false;
                programMediacodec.fishEyeParams = null;
                programYuv.fishEyeParams = null;
            }
            programMediacodec.glDeleteProgram();
            programYuv.glDeleteProgram();
        }

        public synchronized void enableFishEyeCalibration(boolean enable) {
            // draw_flag is the inverse of enable, so turning calibration on clears draw_flag on
            // both programs.
            programMediacodec.draw_flag = !enable;
            programYuv.draw_flag = !enable;
        }

        public synchronized void enableDrawTime(boolean enable, @NonNull TimestampTranslator timestampTranslator) {
            programMediacodec.enableDrawTime(enable, timestampTranslator);
            programYuv.enableDrawTime(enable, timestampTranslator);
        }


        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Cached once per GL surface for getGlRender.
            glRender = gl.glGetString(GL10.GL_RENDERER);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport covers the whole surface here; onDrawFrame narrows it per frame through
            // configImageType. Only programMediacodec gets the new size; programYuv is not updated
            // here.
            GLES20.glViewport(0, 0, width, height);
            if (programMediacodec != null){
                programMediacodec.screenWidth = width;
                programMediacodec.screenHeight = height;
            }
            screenHeight = height;
            screenWidth = width;
        }

        @Override
        public synchronized void onDrawFrame(GL10 gl) {
            if (isInEditMode()){
                return;
            }
            // A released renderer draws nothing until onAttachedToWindow clears isReleased.
            if (checkReleased()){
                return;
            }
            // programs were dropped; build them again
            if(!checkReleased() && renderer.programMediacodec == null){
                fenrofenLog.getInstance().i(TAG, "render [recreate]!." + this);
                programMediacodec = new GLProgramMediacodec();
                programYuv = new GLProgramYuv();
                getSurfaceTexture();
                setOverlays(overlays);
            }

            // Local copies are taken while holding the lock so the whole frame uses one consistent
            // size, buffer set and mode.
            int decode_mode = this.decode_mode;
            int videoWidth = this.videoWidth, videoHeight = this.videoHeight;
            ByteBuffer y = this.y, u = this.u, v = this.v;
            LongBuffer longTs = this.longTs;
            // With rendering off, a saved soft frame wins even if decode_mode has since changed,
            // so the screen keeps showing the last soft image.
            if(!enableRender && lastDecodeMode == PPSRenderer.SOFT_DECODE_MODE && lastDrawY != null){
                y = lastDrawY;
                u = lastDrawU;
                v = lastDrawV;
                longTs = lastDrawTs;
                videoWidth = lastDrawW;
                videoHeight = lastDrawH;
                decode_mode = lastDecodeMode;
            }
            if(!checkReleased()){

                if (decode_mode == PPSRenderer.HARD_DECODE_MODE){

                    // A non-positive program id means the hard program is not built yet or was
                    // deleted, so it is deleted and its texture initialised again.
                    if (programMediacodec != null && programMediacodec.getProgram() <= 0) {

                        fenrofenLog.getInstance().print(1, TAG, "decode_hard... mediacodec-create-program");

                        programMediacodec.glDeleteProgram();
                        programMediacodec.initTexture();
                    }

                    if (programMediacodec != null){
                        // The newest decoder image is latched before the mode is settled, because
                        // its timestamp decides the fallback below.
                        programMediacodec.updateTexImage();
                        if(noZeroTsHardFrame && programMediacodec.getTimestamp() == 0){
                            // hard frame without timestamp: keep the last render mode
                            Log.v(TAG, "onDrawFrame: hard-frame TS=0. fail [updateTexImage]. last render-"+ (lastRenderMode == 0 ? "hard" : "soft") );
                            decode_mode = lastRenderMode;
                        }
                    }

                }

                if (decode_mode == PPSRenderer.HARD_DECODE_MODE){
                    if(programMediacodec != null){
                        configImageType();
                        gl.glViewport(imageX, imageY, imageW, imageH);
                        programMediacodec.draw(enableRender);
                        snapshot(gl);
                    }

                }else if (decode_mode == PPSRenderer.SOFT_DECODE_MODE){

                    // The soft program is built only once a non-zero video size is known.
                    if(!programYuv.isProgramBuilt() && videoWidth != 0 && videoHeight != 0){
                        programYuv.buildProgram();
                        fenrofenLog.getInstance().print(1, TAG, "decode_soft... buildProgram " + videoWidth + " " + videoHeight);
                    }
                    // Both the live planes and the locals, which may be the saved copies, are
                    // blanked, and this frame is skipped; the next frame shows black.
                    if (requestBlackSurface){
                        requestBlackSurface = false;
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                        fillBlackYuvData(this.y, this.u, this.v);
                        fillBlackYuvData(y, u, v);
                        return;
                    }

                    if (y != null){
                        try {

                            y.position(0);
                            u.position(0);
                            v.position(0);

                            // Frames whose backing arrays are empty are skipped.
                            if (y.array().length == 0 || u.array().length == 0 || v.array().length == 0){
                                return;
                            }

                            // Textures are uploaded with the frame's own size before the viewport
                            // is set, then the frame is drawn with longTs element 0 as its time
                            // stamp.
                            programYuv.buildTextures(y, u, v, videoWidth, videoHeight);
                            configImageType();
                            gl.glViewport(imageX, imageY, imageW, imageH);
                            longTs.rewind();
                            programYuv.drawFrame(enableRender, longTs.get(0));
                            snapshot(gl);

                        }catch (IndexOutOfBoundsException e){

                        }
                    }

                }
                // Records the mode drawn this frame for the timestamp-0 fallback.
                if(lastRenderMode != decode_mode){
                    lastRenderMode = decode_mode;
                }
            }

        }
        /**
         * Called after each draw in the GL callback, so it reads the frame just rendered. The hard
         * path scales the screen-sized capture to the video size, while the soft path saves it at
         * screen size.
         */
        public void snapshot(GL10 gl){

            if(isTakePicture && decode_mode == PPSRenderer.HARD_DECODE_MODE ){
                File file = new File(filepath);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap bitmap = programMediacodec.createBitmapFromGLSurface(0, 0, screenWidth, screenHeight, gl);
                    // Video sizes of 0 or above 3000 in either dimension are replaced by the
                    // screen size, written into this renderer's own videoWidth and videoHeight
                    // fields, so later frames see that size too.
                    if(videoWidth>0 && videoHeight>0 && videoWidth<=3000 && videoHeight<=3000){

                    }else {
                        videoWidth = screenWidth;
                        videoHeight = screenHeight;
                    }

                    // Example: video 1920x1080 on a 1080x607 screen gives scaleW 1920/1080 = 1.78
                    // and scaleH 1080/607 = 1.78, so the saved JPEG is about 1920x1080. When the
                    // screen size was substituted, both scales are 1.
                    float scaleW = (float)videoWidth / screenWidth;
                    float scaleH = (float)videoHeight / screenHeight;
                    //缩小bitmap --原比例
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleW, scaleH); //长和宽放大缩小的比例
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight, matrix, true);
                    // If compress fails, isTakePicture stays set, so the next drawn frame tries
                    // again. The text "snapshot failed" goes to the failure handler.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
                        out.flush();
                        out.close();
                        cameraPlayerListener.PPSuccessHandler(filepath);
                        isTakePicture = false;
                    }else{
                        cameraPlayerListener.PPFailureError("snapshot failed");
                    }

                } catch (FileNotFoundException e) {
                    cameraPlayerListener.PPFailureError(e.toString());
                    isTakePicture = false;
                } catch (IOException e) {
                    cameraPlayerListener.PPFailureError(e.toString());
                    isTakePicture = false;
                }
            }
            else if(isTakePicture && decode_mode == PPSRenderer.SOFT_DECODE_MODE ){
                File file = new File(filepath);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap bitmap = programYuv.createBitmapFromGLSurface(0, 0,  screenWidth,  screenHeight, gl);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)){
                        out.flush();
                        out.close();
                        cameraPlayerListener.PPSuccessHandler(filepath);
                        isTakePicture = false;
                    }else{
                        cameraPlayerListener.PPFailureError("snapshot failed");
                    }

                } catch (FileNotFoundException e) {
                    cameraPlayerListener.PPFailureError(e.toString());
                    isTakePicture = false;
                } catch (IOException e) {
                    cameraPlayerListener.PPFailureError(e.toString());
                    isTakePicture = false;
                }
            }
        }

        /**
         * The video size is read under the lock. When it is 0, the failure is posted to the main
         * thread and no copy is made.
         */
        public void takephoto(String filepath, CameraPlayerListener cameraPlayerListener) {
            final int videoWidth, videoHeight;
            synchronized (this) {
                videoWidth = this.videoWidth;
                videoHeight = this.videoHeight;
            }
            if (videoWidth == 0 || videoHeight == 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cameraPlayerListener.PPFailureError("videoWidth=" + videoWidth + "_videoHeight=" + videoHeight);
                    }
                });
                return;
            }
            // PixelCopy scales the surface content into this video-sized bitmap, so the JPEG
            // matches the stream size rather than the view size.
            Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);

            // Copies from the SurfaceTexture received in onSurfaceTextureAvailable; the temporary
            // Surface is released first in the callback.
            final Surface copySurface = new Surface(surfaceTexture);
            PixelCopy.request(copySurface, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    copySurface.release();
                    if (copyResult == PixelCopy.SUCCESS) {
                        // Stays the reported message when compress returns false; an IOException
                        // replaces it with its own message.
                        String message = "onPixelCopyFinished compress failed";
                        boolean success = false;
                        //保存截屏的 Bitmap
                        try (FileOutputStream outputStream = new FileOutputStream(filepath)) {
                            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        } catch (IOException e) {
                            message = "onPixelCopyFinished " + e.getMessage();
                        }
                        if (success) {
                            cameraPlayerListener.PPSuccessHandler(filepath);
                        } else {
                            cameraPlayerListener.PPFailureError(message);
                        }
                    } else {
                        cameraPlayerListener.PPFailureError("onPixelCopyFinished " + copyResult);
                    }
                    // The bitmap is recycled on every result, after any compress attempt.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }, new Handler(Looper.getMainLooper()));
            //使用 Handler 来处理回调
        }

        /**
         * Logs a warning on every call made after release, so frequent callers log repeatedly.
         */
        public boolean checkReleased(){
            if(isReleased){
                Log.w(TAG, "checkReleased: has released");
            }
            return isReleased;
        }

        /**
         * Runs once: later calls return at checkReleased. Nulling texture makes getSurfaceTexture
         * create a fresh one when onDrawFrame rebuilds after reattachment.
         */
        public synchronized void release(){
            if(checkReleased())
                return;
            isReleased = true;
            mediacodecExtDrawListener = null;
            yuvExtDrawListener = null;
            renderer.y = null;
            renderer.u = null;
            renderer.v = null;
            renderer.longTs = null;
            if(programYuv != null){
                programYuv.glDeleteProgram();
                programYuv = null;
            }
            if(programMediacodec != null){
                programMediacodec.glDeleteProgram();
                programMediacodec.release();
                programMediacodec = null;
                texture = null;
            }
        }

        /**
         * Builds a black frame sized to the video and pushes it through update, which only writes
         * in soft mode.
         */
        public void clearblack(){
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
// Block label used as an early exit when the video size is unknown or the renderer has been
// released.
e:{
            if(videoHeight > 0 && videoWidth > 0){

            }else {
                break e;
            }
            final int videoWidth = this.videoWidth, videoHeight = this.videoHeight;
            // Example: 640x480 gives ySize 307200 and uvSize 76800. New byte arrays already hold
            // 0, so only the chroma planes need filling.
            final int ySize = videoWidth * videoHeight;
            final int uvSize = videoWidth * videoHeight / 4;
            synchronized (this){
                if(checkReleased()){
                    break e;
                }
                byte[] y = new byte[ySize];
                byte[] u = new byte[uvSize];
                byte[] v = new byte[uvSize];

                for(int i = 0; i < uvSize; ++i){
                    u[i] = (byte)0x80;
                    v[i] = (byte)0x80;
                }

                update(y, u, v);
            }
}
        }
        /*
        yuv420数据
         */
        private void fillBlackYuvData(ByteBuffer y, ByteBuffer u, ByteBuffer v){
            // A null y means no soft buffers exist yet, so there is nothing to blank.
            if(y == null){
                return;
            }
            // Y 0 with U and V 0x80 is black in YUV; the whole backing arrays are filled, not just
            // the current frame size.
            Arrays.fill(y.array(), (byte)0x00);
            Arrays.fill(u.array(), (byte)0x80);
            Arrays.fill(v.array(), (byte)0x80);
        }

        public void requestBlack() {
            // The flag is set through queueEvent before the render request, so the requested draw
            // can see it.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    requestBlackSurface = true;
                }
            });
            requestRender();
        }

        /**
         * Disabling first saves the current soft frame, then the mode returns to hard.
         */
        public synchronized void resetRender(){
            enableRender(false);
            setRenderType(HARD_DECODE_MODE);
        }

        public synchronized void enableRender(boolean enableRender){
            fenrofenLog.getInstance().print(1, TAG, PPSGLSurfaceView.this+"__"+this+" enableRender: " + enableRender);
            // Only a change from true to false saves a frame; false to false and any change to
            // true leave the saved copies as they are.
            if (this.enableRender && !enableRender){
                if(y != null){
                    // Each plane is copied from its arrayOffset to the end of its backing array
                    // into heap memory, so later decoder writes to y, u and v do not alter the
                    // saved frame.
                    byte[] yBackup = new byte[y.array().length - y.arrayOffset()];
                    System.arraycopy(y.array(), y.arrayOffset(),yBackup,0,yBackup.length);

                    ByteBuffer yByte = ByteBuffer.wrap(yBackup, 0, yBackup.length);

                    byte[] uBackup = new byte[u.array().length - u.arrayOffset()];
                    System.arraycopy(u.array(), u.arrayOffset(), uBackup,0,uBackup.length);

                    ByteBuffer uByte = ByteBuffer.wrap(uBackup, 0, uBackup.length);

                    byte[] vBackup = new byte[v.array().length - v.arrayOffset()];
                    System.arraycopy(v.array(), v.arrayOffset(), vBackup,0,vBackup.length);

                    ByteBuffer vByte = ByteBuffer.wrap(vBackup, 0, vBackup.length);

                    byte[] longTsBackup = new byte[longTsAddress.array().length - longTsAddress.arrayOffset()];
                    System.arraycopy(longTsAddress.array(), longTsAddress.arrayOffset(), longTsBackup,0,longTsBackup.length);

                    // The copy keeps longTsAddress's byte order, so the LongBuffer view reads the
                    // same time stamp values.
                    LongBuffer longTsByte = ByteBuffer.wrap(longTsBackup, 0, longTsBackup.length).order(longTsAddress.order()).asLongBuffer();

                    lastDrawY = yByte;
                    lastDrawU = uByte;
                    lastDrawV = vByte;
                    lastDrawTs = longTsByte;
                    lastDrawW = videoWidth;
                    lastDrawH = videoHeight;
                    lastDecodeMode = decode_mode;


                }else {
                    // With no live soft planes there is nothing to keep, so stale saved copies are
                    // dropped.
                    lastDrawV = (null);
                    lastDrawU = (null);
                    lastDrawY = (null);
                    lastDrawTs = (null);
                }
            }

            this.enableRender = enableRender;
        }

        /**
         * 设置类型，硬解码，还是软解码
         */
        public boolean setRenderType(int decode_mode){
            synchronized (this){
                // Only HARD_DECODE_MODE and SOFT_DECODE_MODE are accepted. Example:
                // setRenderType(5) leaves the mode unchanged and returns false, while asking for
                // the current mode returns true.
                if (decode_mode != this.decode_mode){
                    if(decode_mode == HARD_DECODE_MODE)
                        this.decode_mode = HARD_DECODE_MODE;
                    else if(decode_mode == SOFT_DECODE_MODE )
                        this.decode_mode = SOFT_DECODE_MODE;

                }
                fenrofenLog.getInstance().print(Log.VERBOSE, TAG, "call setRenderMode-" + decode_mode + ". result-" + this.decode_mode);
                return decode_mode == this.decode_mode;
            }
        }

        /**
         * Dispatches on the current mode: hard uses programMediacodec.move3, anything else
         * programYuv.move2.
         */
        public synchronized int move3(float deltax, float deltay, float width, float height){
            if(decode_mode == HARD_DECODE_MODE){
                return this.programMediacodec.move3(deltax,deltay,width,height);
            }else {
                return this.programYuv.move2(deltax,deltay,width,height);
            }
        }
        public synchronized int zoom3(float scale, float width, float height){
            if(decode_mode == HARD_DECODE_MODE){
                return this.programMediacodec.zoom3(scale, width, height);
            }else {
                return this.programYuv.zoom2(scale,width,height);
            }
        }

        public static final int HARD_DECODE_MODE = 0;
        public static final int SOFT_DECODE_MODE = 1;


        /**
         * Takes effect at the next configImageType, meaning the next drawn frame.
         */
        public synchronized void setImageType(int imageType){
            this.imageType = imageType;
        }
        /**
         * Rotation goes to both programs and is also kept here so getRealShowWidthHeight can swap
         * width and height for 90 and 270.
         */
        public synchronized void setImageRotation(int rotation){
            if(programYuv != null)
                programYuv.setRotation(rotation);
            this.imageRotation = rotation;
            if(programMediacodec != null)
                programMediacodec.setRotation(rotation);
        }



        /**
         * Switches to hard mode first; a non-positive size keeps the previous one, and true is
         * returned on every path.
         */
        public synchronized boolean updateHardWidthHeight(int hardDecW,int hardDecH){
            this.setRenderType(HARD_DECODE_MODE);
            if(hardDecW > 0 && hardDecH > 0){
                this.videoWidth = hardDecW;
                this.videoHeight = hardDecH;
            }
            return true;
        }
        public synchronized boolean updateSoftWidthHeight(int width, int height){
            // The mode is switched before any buffer work so that the update call below, which
            // only writes in soft mode, blanks the new planes.
            this.setRenderType(SOFT_DECODE_MODE);
            if(width > 0 && height > 0){
                try{
                    // Buffers are kept when either dimension matches and y already holds
                    // width*height bytes. In that case only videoWidth and videoHeight are
                    // updated.
                    if(width == videoWidth || height == videoHeight){
                        if(y != null && y.capacity() >= width*height){
                            this.videoWidth = width;
                            this.videoHeight = height;
                            return true;
                        }
                    }

                    this.videoWidth = width;
                    this.videoHeight = height;
                    // Example: 1280x720 gives ySize 921600 and uvSize 230400. Odd sizes truncate,
                    // so 5x5 gives uvSize 6.
                    final int ySize = width * height;
                    final int uvSize = width * height / 4;
                    if(y != null)
                        y = null;
                    if(u != null)
                        u = null;
                    if(v != null)
                        v = null;
                    y = ByteBuffer.allocateDirect(ySize);
                    u = ByteBuffer.allocateDirect(uvSize);
                    v = ByteBuffer.allocateDirect(uvSize);

                    final byte[] y0 = new byte[ySize];
                    final byte[] u0 = new byte[uvSize];
                    final byte[] v0 = new byte[uvSize];

                    for(int i = 0; i < uvSize; ++i){
                        u0[i] = (byte)0x80;
                        v0[i] = (byte)0x80;
                    }
                    for(int i = 0; i < ySize; ++i){
                        y0[i] = (byte)0x00;
                    }
                    //软解码 init 时刷黑
                    update(y0, u0, v0);


                    // TS 软解码时间戳
                    longTsAddress = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN);
                    longTs = longTsAddress.asLongBuffer();
                    return true;
                }catch (OutOfMemoryError outOfMemoryError){

                }
            }

            // Reached when the size is not positive; the buffers and video size are left
            // unchanged.
            return true;
        }

        /**
         * Does nothing outside soft mode. Each array is written from the start of its plane, and
         * ByteBuffer.put throws BufferOverflowException when an array is longer than the plane's
         * capacity.
         */
        public void update(byte[] ydata, byte[] udata, byte[] vdata){
            if(decode_mode == SOFT_DECODE_MODE){
                synchronized (this){
                    if(checkReleased()){
                        return;
                    }
                    // clear resets position and limit so every frame is written from offset 0; the
                    // position is left at the end, and onDrawFrame sets it back to 0.
                    y.clear();
                    u.clear();
                    v.clear();
                    y.put(ydata,0,ydata.length);
                    u.put(udata,0,udata.length);
                    v.put(vdata,0,vdata.length);
                }

            }
        }


        /**
         * Example: a 1920x1080 video at rotation 90 is shown as 1080x1920.
         */
        private void getRealShowWidthHeight(){
            if(imageRotation == ROTATION_90 || imageRotation == ROTATION_270){
                realShowW = videoHeight;
                realShowH = videoWidth;
            }else {
                realShowW = videoWidth;
                realShowH = videoHeight;
            }
        }
        /**
         * 按照类型配置 画面展示的位置，
         */
        private void configImageType(){
            // With no video size known, the viewport falls back to the full surface.
            if(videoHeight == 0 || videoWidth == 0){
                imageX = imageY = 0;
                imageH = screenHeight;
                imageW = screenWidth;
                return;
            }
            getRealShowWidthHeight();
            // An imageType outside the three known values leaves the previous rectangle unchanged.
            if(imageType == ImageType.TYPE_FIT_XY){
                imageX = imageY = 0;
                imageH = screenHeight;
                imageW = screenWidth;
                return;
            }else if(imageType == ImageType.TYPE_CENTER_CORP){
                //放大居中，视频缩放到屏幕宽，计算缩放后的高，居中放大
                if((screenWidth*realShowH/realShowW)>screenHeight){
                    imageY = -((screenWidth*realShowH/realShowW)-screenHeight)>>1;
                    imageX = 0;
                    imageW = screenWidth;
                    imageH = screenWidth*realShowH/realShowW;
                }else{
                    imageH = screenHeight;
                    imageW = screenHeight*realShowW/realShowH;
                    imageX = (screenWidth - screenHeight*realShowW/realShowH)>>1;
                    imageY = 0;
                }
            }else if(imageType == ImageType.TYPE_FIT_CENTER){
                //保持原比例，缩放至屏幕width或heigh
                if((screenWidth*realShowH/realShowW)>screenHeight){
                    imageH = screenHeight;
                    imageW = screenHeight * realShowW / realShowH;
                    imageX = (screenWidth - screenHeight * realShowW / realShowH)>>1;
                    imageY = 0;
                }else {
                    imageY = -((screenWidth * realShowH / realShowW) - screenHeight)>>1;
                    imageX = 0;
                    imageW = screenWidth;
                    imageH = screenWidth*realShowH/realShowW;
                }
            }
        }

        /**
         * Both programs are deleted at the end so the next onDrawFrame builds them again with the
         * new external-draw setting.
         */
        public synchronized void setOverlays(@Nullable List<PPSGLOverlay> overlays) {
            this.overlays = overlays;
            // Each listener is created once per set of programs and keeps the program it was built with.
            if(programMediacodec != null){
                if(overlays != null && !overlays.isEmpty()){
                    if(mediacodecExtDrawListener == null){
                        mediacodecExtDrawListener = new PPSOverlayDrawImpl(programMediacodec);
                    }
                    programMediacodec.enableExtDraw(true, mediacodecExtDrawListener);
                }else{
                    programMediacodec.enableExtDraw(false, null);
                }
            }
            if(programYuv != null){
                if(this.overlays != null && !this.overlays.isEmpty()){
                    if(yuvExtDrawListener == null){
                        yuvExtDrawListener = new PPSOverlayDrawImpl(programYuv);
                    }
                    programYuv.enableExtDraw(true, yuvExtDrawListener);
                }else{
                    programYuv.enableExtDraw(false, null);
                }
            }


            if(programMediacodec != null)
                programMediacodec.glDeleteProgram();
            if(programYuv != null)
                programYuv.glDeleteProgram();
        }

        /**
         * Draws each overlay bitmap as a texture on top of the video for one program.
         * onProgramInit snapshots the renderer's overlay list and builds the textures, onExtDraw
         * binds and draws them in list order, and onProgramDeInit deletes them.
         */
        public class PPSOverlayDrawImpl implements OnPPSGlProgramExtDrawListener{
            List<PPSGLOverlay> curOverlays;
            AbsPPSGLExtRender render;
            int[] textures = null;

            public PPSOverlayDrawImpl(AbsPPSGLExtRender render) {
                this.render = render;
            }

            @Override
            public void onProgramInit() {
                // The list is captured here, so texture indexes stay aligned with curOverlays even
                // if setOverlays replaces the renderer's list later.
                curOverlays = renderer.overlays;
                if(curOverlays == null || curOverlays.isEmpty()){
                    return;
                }
                int length = curOverlays.size();
                // One texture per overlay. A bitmap that fails to decode or is not ARGB_8888 still
                // uses up its index and leaves that texture empty, keeping indexes matched.
                textures = new int[length];
                GLES20.glGenTextures(length,textures,0);
                for (int i = 0; i < length; i++) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);

                    PPSGLOverlay overlay = curOverlays.get(i);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), overlay.overlayResId);
                    if(bitmap != null){
                        Bitmap.Config config = bitmap.getConfig();
                        // The bitmap size is recorded even when the config is rejected, because
                        // onExtDraw uses width over height as the aspect ratio.
                        overlay.setW(bitmap.getWidth());
                        overlay.setH(bitmap.getHeight());
                        if (config != Bitmap.Config.ARGB_8888) {
                            bitmap.recycle();
                            Log.w(TAG, "create error! config["+config+"] not support. need ARGB_8888");
                            continue;
                        }
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                        bitmap.recycle();

                        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                    }
                }
            }

            @Override
            public void onExtDraw() {
                if(textures == null){
                    Log.e(TAG, "onExtDraw: null!!!!!!!!!" );
                    return;
                }
                int len = curOverlays.size();
                for (int i = 0; i < len; i++) {
                    PPSGLOverlay overlay = curOverlays.get(i);
                    //绑定纹理
                    GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);

                    // A matrix is set only for TYPE_FIT_XY; with other image types the program
                    // keeps whatever external matrix it already has.
                    if(imageType == ImageType.TYPE_FIT_XY){
                        float extMatrix[] = new float[16];
                        android.opengl.Matrix.setIdentityM(extMatrix, 0);

                        android.opengl.Matrix.translateM(extMatrix, 0, 0.78f, 0.92f, 0.0f);
                        android.opengl.Matrix.rotateM(extMatrix, 0, overlay.getRotate(), 0, 0, 1);
                        // x is scaled by minus the overlay scale and y divided by the bitmap
                        // aspect ratio. Example: scale 0.18 with a 200x100 bitmap gives x -0.18
                        // and y 0.18/2 = 0.09.
                        android.opengl.Matrix.scaleM(extMatrix, 0, (-overlay.getScale()), +overlay.getScale() / (1.0f * overlay.getW() / overlay.getH()), 1.0f);

                        render.setExtMatrix(extMatrix);
                    }
                    render.drawExt();
                    GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                }



            }

            @Override
            public void onProgramDeInit() {
                // Nothing to delete when onProgramInit returned early or already ran a deinit.
                if(textures == null){
                    return;
                }
                GLES20.glDeleteTextures(textures.length, textures,0);
                textures = null;
                curOverlays = null;
            }
        }
    }

    public void setOverlays(@Nullable List<PPSGLOverlay> overlays){
        if(renderer != null)
            renderer.setOverlays(overlays);
        // A redraw follows even without a renderer; the programs themselves are rebuilt during
        // that draw.
        requestRender();
    }

    public String getGlRender(){
        return glRender;
    }
    @Override
    public SurfaceTexture getSurfaceTexture() {
        // Created once from programMediacodec together with the Surface wrapping it; release nulls
        // texture so that the rebuild in onDrawFrame gets a new one.
        if(texture == null ){
            texture = renderer.programMediacodec.createSurfaceTexture();
            surface = new Surface(texture);
        }
        return texture;
    }

    public int getAvailableMediacodecSize() {
        if(codec != null && codec.streamdecoder != null){
            return codec.streamdecoder.availableSize;
        }else{
            return 0;
        }
    }
    public String getMediacodecName() {

        if(codec != null && codec.streamdecoder != null && codec.streamdecoder.mCodec != null){
            return codec.streamdecoder.mCodec.getName();
        }else{
            return "";
        }
    }

    public int getvId() {
        return vId;
    }

    public void setvId(int vId) {
        this.vId = vId;
    }

    public int getPtz() {
        return ptz;
    }

    public void setPtz(int ptz) {
        this.ptz = ptz;
    }

    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed, and not while
     * paused.
     */
    public boolean isSurfaceAvailable(){
        return surfaceAvailable && surfaceRun;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceAvailable = false;

        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        surfaceAvailable = true;
        surfaceTexture = surface;
    }

    public void takephoto(String path, CameraPlayerListener cameraPlayerListener){
        // When the surface is not available, the listener (if any) is told synchronously and no
        // copy is attempted.
        if(isSurfaceAvailable()){
            renderer.takephoto(path, cameraPlayerListener);
        }else {
            if(cameraPlayerListener != null){
                cameraPlayerListener.PPFailureError("surface not available now!");
            }
            Log.w(TAG, "takephoto. surface not available now!_" + PPSGLSurfaceView.this.hashCode());
        }
    }

    public void enableDrawTime(boolean enable){
        if(checkReleased()){
            return;
        }
        // The stream source is looked up on every translation, so a source set later is still
        // used; with no source or no translator the result is null.
        TimestampTranslator timestampTranslator = new TimestampTranslator() {
            @Override
            public String translate2string(long ts) {
                if(streamSource != null){
                    TimestampTranslator ts2 = streamSource.getTimestampTranslator();
                    if(ts2 != null){
                        return ts2.translate2string(ts);
                    }
                }
                return null;
            }
        };
        renderer.enableDrawTime(enable, timestampTranslator);
        requestRender();
    }

    public void enableDrawTime(boolean enable, @NonNull TimestampTranslator timestampTranslator){
        if(checkReleased()){
            return;
        }
        renderer.enableDrawTime(enable, timestampTranslator);
        requestRender();
    }

    public void enableFishEyeCalibration(boolean enable){
        if(checkReleased()){
            return;
        }
        renderer.enableFishEyeCalibration(enable);
        requestRender();
    }

    /**
     * Replaces the whole overlay list with a single watermark at scale 0.18 and rotation -180;
     * disabling, or a resource id that is not positive, clears every overlay, not only the
     * watermark.
     */
    public void enableWatermark(boolean enable, int watermarkRes){
        if (enable && watermarkRes > 0) {
            List<PPSGLOverlay> wm = new ArrayList<>();
            PPSGLOverlay ppsglOverlay = PPSGLOverlay.create(watermarkRes);
            ppsglOverlay.setScale(0.18f);
            ppsglOverlay.setRotate(-180);
            wm.add(ppsglOverlay);
            setOverlays(wm);
        }else {
            setOverlays(null);
        }
    }

    /**
     * Same as switchFishEye(true, params).
     */
    public void setFishEye(FishEyeParams params){
        if(checkReleased()){
            return;
        }
        renderer.switchFishEye(true, params);
    }

    public void switchFishEye(boolean enable, FishEyeParams params){
        if(checkReleased()){
            return;
        }
        renderer.switchFishEye(enable, params);
    }

    public void setImageRotation(int rotation){
        if(renderer != null)
            renderer.setImageRotation(rotation);
    }

    public void setImageType(int imageType){
        if(renderer != null)
            renderer.setImageType(imageType);
    }

    /**
     * Writes the renderer's size directly, without its lock and without touching the soft buffers.
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
        if(renderer != null)
            renderer.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
        if(renderer != null)
            renderer.videoWidth = videoWidth;
    }

    /**
     * Values last passed to setVideoHeight and setVideoWidth; the drawing code reads the
     * renderer's own copies instead.
     */
    public int videoHeight;
    public int videoWidth;


    /**
     * Renderer-built SurfaceTexture cached by getSurfaceTexture and nulled by PPSRenderer.release.
     */
    private SurfaceTexture texture;


}

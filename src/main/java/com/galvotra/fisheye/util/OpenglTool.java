/*
 * Gathers OpenGL ES helpers for the FishEyeRender: a check that picks an ES 2.0 context, a screen
 * capture path, and small math helpers for vectors, angles, easing and colour conversion. Capture
 * starts in shot, which reads the bound framebuffer with glReadPixels and so must run on the
 * thread that holds the GL context. It hands the raw pixels to a TakeShot job that runs on its own
 * single-thread executor. That job flips the pixels and reorders their channels into an Android
 * bitmap, then does one of three things: returns the bitmap, writes one JPEG, or writes a square
 * and a widescreen pair whose file names differ by an aspect marker.
 */
package com.galvotra.fisheye.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.galvotra.fisheye.render.FishEyeRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpenglTool {
    private final static int GRAY_LEVEL_MIN_NUM=40;
    private final static int GRAY_LEVEL_NOISE_THRESHOLD=90;
    private final static double GRAY_LEVEL_THRESHOLD=30.0d;
    private static final float[] yuv2rgbMatrix=new float[]{};

    /**
     * Returns the z component of the 2D cross product; it is positive when p2 turns
     * counterclockwise from p1 in y-up axes, e.g. (1,0) and (0,1) give 1, and zero for parallel
     * vectors.
     */
    public static float crossVec2(PointF p1,PointF p2){
        return p1.x*p2.y-p1.y*p2.x;
    }
    /**
     * Maps any input smoothly into the open range 0 to π/2: atan gives (-π/2, π/2), halving gives
     * (-π/4, π/4), and adding π/4 shifts that up, so f(0) is π/4 and large inputs approach π/2.
     */
    public static float f(float in){
        return (float) (0.5f*Math.atan(0.1*in)+(Math.PI/4.0f));
    }

    /**
     * Must run before the view's renderer is set, since GLSurfaceView fixes the client version
     * when the renderer is attached; without ES 2.0 support only a log line is written.
     */
    public static  void setOpenglVersion(GLSurfaceView glSurfaceView) {
        if(OpenglTool.supportES20(glSurfaceView.getContext())){
            /** ES 2.0 */
            glSurfaceView.setEGLContextClientVersion(2);
        }
        else {
            Logger.e("not support opengl es 2.0 version");
        }
    }
    /**
     * A path is required unless onlyBitmap is set, in which case the bitmap is delivered to
     * onShotOnlyBitmap instead of a file.
     */
    public static void shot(int w, int h, int targetW, int targetH, String path,boolean onlyBitmap, FishEyeRender.OnSurfaceShot surfaceShot,FishEyeRender.OnShotOnlyBitmap onShotOnlyBitmap, FishEyeRender.CameraType cameraType){
        if(TextUtils.isEmpty(path) && !onlyBitmap) {
            Logger.e("shot file path is null");
            return;
        }

        // glReadPixels fills this array synchronously, so the background job gets complete data
        // even though rendering continues.
        int[]pixelData=new int[w*h];

        GLES20.glReadPixels(0,0,
                w,h,
                GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,
                IntBuffer.wrap(pixelData));
        new TakeShot(w,h,targetW,targetH,pixelData,path,onlyBitmap,surfaceShot,onShotOnlyBitmap,cameraType).start();
    }

    /**
     * Each instance owns a single-thread executor; start submits run to it, and run ends by
     * calling stop, which shuts that executor down, so an instance does its work once. The three
     * writing helpers share saveFailed, which gates the completion callback of the paired-image
     * branch.
     */
    static class TakeShot implements Runnable{
        private final int w,h,targetW,targetH;
        private final int[]pixels;
        private final String path;
        private final FishEyeRender.OnSurfaceShot mOnSurfaceShot;
        private boolean onlyBitmap=false;
        private final FishEyeRender.OnShotOnlyBitmap mOnShotOnlyBitmap;
        private FishEyeRender.CameraType cameraType;
        /**
         * Set by any writing helper whose file cannot be opened or written; never cleared.
         */
        private boolean saveFailed=false;
        private ExecutorService pool= Executors.newSingleThreadExecutor();
        
        public TakeShot(int w, int h, int targetW, int targetH, int[] pixels, String path,boolean onlyBitmap, FishEyeRender.OnSurfaceShot mOnSurfaceShot,FishEyeRender.OnShotOnlyBitmap mOnShotOnlyBitmap, FishEyeRender.CameraType cameraType) {
            this.w = w;
            this.h = h;
            this.targetW = targetW;
            this.targetH = targetH;
            this.pixels = pixels;
            this.path = path;
            this.mOnSurfaceShot = mOnSurfaceShot;
            this.mOnShotOnlyBitmap = mOnShotOnlyBitmap;
            this.cameraType = cameraType;
            this.onlyBitmap = onlyBitmap;
        }

        @Override
        public void run() {
            // GL rows start at the bottom, so source row j goes to row h-j-1: with h=4, row 0
            // lands in row 3.
            int[]pixels1=new int[w*h];

            for(int j=0;j<h;++j){
                for(int i=0;i<w;++i){
                    int pix=pixels[j*w+i];
                    // Keeps the alpha and green bytes and swaps the lowest and third bytes, e.g.
                    // 0xFF112233 becomes 0xFF332211, turning OpenGL's RGBA byte order into
                    // Android's ARGB ints.
                    pixels1[(h-j-1)*w+i]=(pix & 0xff00ff00) | ((pix << 16) & 0x00ff0000) | ((pix >> 16) & 0x000000ff);
                }
            }
            // A marker in the path asks for both aspect variants; onlyBitmap is ignored on this
            // branch.
            if(path!=null&&(path.contains("$16_9$.png")||path.contains("$1_1$.png"))){
                Bitmap bmp=Bitmap.createBitmap(pixels1,w,h, Bitmap.Config.ARGB_8888);
                int ow=bmp.getWidth();
                int oh=bmp.getHeight();
                // Width over height within 0.9 to 1.1 counts as square: 1080x1080 gives 1.0, while
                // 1920x1080 gives about 1.78 and takes the widescreen branch.
                double rate=ow/(1.0f*oh);
                if(rate>=0.9&&rate<=1.1){
                    // A square capture is saved unchanged under the 1_1 name and widened to the
                    // 16_9 name, whichever marker the caller passed.
                    if(path.contains("$1_1$.png")){
                        saveOriginBitmap(path,pixels1,ow,oh);
                        convert1_1to16_9Bitmap(path.replace("$1_1$.png","$16_9$.png"),pixels1,w,h,cameraType);
                    }else{
                        saveOriginBitmap(path.replace("$16_9$.png","$1_1$.png"),pixels1,ow,oh);
                        convert1_1to16_9Bitmap(path,pixels1,w,h,cameraType);
                    }
                }else{
                    // A non-square capture is saved unchanged under the 16_9 name and squared to
                    // the 1_1 name.
                    if(path.contains("$16_9$.png")){
                        saveOriginBitmap(path,pixels1,ow,oh);
                        convert16_9to1_1Bitmap(path.replace("$16_9$.png","$1_1$.png"),pixels1,w,h,cameraType);
                    }else{
                        saveOriginBitmap(path.replace("$1_1$.png","$16_9$.png"),pixels1,ow,oh);
                        convert16_9to1_1Bitmap(path,pixels1,w,h,cameraType);
                    }
                }
                // Reports the path as passed in, and only when every write in this branch
                // succeeded.
                if(mOnSurfaceShot != null && !saveFailed)
                    mOnSurfaceShot.onComplete(path);
            }else{
                Bitmap bmp=Bitmap.createBitmap(pixels1,w,h, Bitmap.Config.ARGB_8888);
                if (onlyBitmap){
                    // This bitmap is not recycled here; the receiver owns it.
                    if(mOnShotOnlyBitmap != null)
                        mOnShotOnlyBitmap.onComplete(bmp);
                }else {

                    if (this.path != null) {
                        FileOutputStream out = null;
                        File file = new File(this.path);
                        if (!file.exists()) {
                            try {
                                // A failure here is only logged; the FileOutputStream below then
                                // creates the file or throws.
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            out = new FileOutputStream(file);
                            // Writes JPEG data at quality 100.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            // Reached only after a successful flush; on an exception the trace is
                            // printed and no callback fires.
                            if (mOnSurfaceShot != null)
                                mOnSurfaceShot.onComplete(file.getAbsolutePath());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (bmp != null)
                                bmp.recycle();
                            try {
                                if (out != null)
                                    out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Shuts down this job's executor.
            stop();
        }

        public void start() {
            pool.execute(this);
        }
        
        public void stop(){
            if (pool != null) {
                pool.shutdown();
                pool = null;
            }
        }


        /**
         * Places the square image on a 16:9 black canvas. For TYPE_130W the height is kept and the
         * width grows, so the image is centred with black side bars; otherwise the width is kept
         * and the height shrinks, so the top and bottom are cut off.
         */
        private void convert1_1to16_9Bitmap(String path,int[]pixels,int w,int h,FishEyeRender.CameraType cameraType) {
            Bitmap bmp,bmpDraw;
            bmp = Bitmap.createBitmap(pixels,w,h,Bitmap.Config.ARGB_8888);
            if(cameraType == FishEyeRender.CameraType.TYPE_130W){
                // For h=720: 720/9*16 = 1280 wide, and the 720-wide image is drawn at x = 640-360
                // = 280.
                int newW = (int) (h / 9f * 16);
                bmpDraw = Bitmap.createBitmap(newW,h,Bitmap.Config.ARGB_8888);
            }else {
                // Integer division rounds down: w=1080 gives 1080/16 = 67, times 9 = 603 rows, and
                // the image is drawn at y = 301-540 = -239.
                bmpDraw = Bitmap.createBitmap(w,w/16*9,Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bmpDraw);
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            if(cameraType == FishEyeRender.CameraType.TYPE_130W){
                canvas.drawBitmap(bmp,bmpDraw.getWidth()/2-bmp.getWidth()/2,0,paint);
            }else {
                canvas.drawBitmap(bmp,0,bmpDraw.getHeight()/2-bmp.getHeight()/2,paint);
            }
            FileOutputStream out = null;
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                out = new FileOutputStream(file);
                bmpDraw.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (FileNotFoundException e) {
                saveFailed = true;
                e.printStackTrace();
            } catch (IOException e) {
                saveFailed = true;
                e.printStackTrace();
            }finally{
                if (bmp != null)
                    bmp.recycle();
                if (bmpDraw != null)
                    bmpDraw.recycle();
                try {
                    if (out!=null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Places the widescreen image on a square black canvas. For TYPE_130W the side is h, so
         * the left and right edges are cut off; otherwise the side is w, which adds black bars
         * above and below.
         */
        private void convert16_9to1_1Bitmap(String path,int[]pixels,int w,int h,FishEyeRender.CameraType cameraType) {
            Bitmap bmp,bmpDraw;
            bmp = Bitmap.createBitmap(pixels,w,h,Bitmap.Config.ARGB_8888);
            if(cameraType == FishEyeRender.CameraType.TYPE_130W){
                // For 1280x720: the canvas is 720x720 and the image is drawn at x = 360-640 =
                // -280.
                bmpDraw = Bitmap.createBitmap(h,h,Bitmap.Config.ARGB_8888);
            }else {
                // For 1920x1080: the canvas is 1920x1920 and the image is drawn at y = 960-540 =
                // 420.
                bmpDraw = Bitmap.createBitmap(w,w,Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bmpDraw);
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            if(cameraType == FishEyeRender.CameraType.TYPE_130W){
                canvas.drawBitmap(bmp,bmpDraw.getWidth()/2-bmp.getWidth()/2,0,paint);
            }else {
                canvas.drawBitmap(bmp,0,bmpDraw.getHeight()/2-bmp.getHeight()/2,paint);
            }
            FileOutputStream out = null;
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                out = new FileOutputStream(file);
                bmpDraw.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (FileNotFoundException e) {
                saveFailed = true;
                e.printStackTrace();
            } catch (IOException e) {
                saveFailed = true;
                e.printStackTrace();
            }finally{
                if (bmp != null)
                    bmp.recycle();
                if (bmpDraw != null)
                    bmpDraw.recycle();
                try {
                    if (out!=null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Writes the pixels at their own size as a quality-100 JPEG and recycles the temporary
         * bitmap; a failure sets saveFailed.
         */
        private void saveOriginBitmap(String path,int[]pixels,int w,int h) {
            Bitmap bmp = Bitmap.createBitmap(pixels,w,h,Bitmap.Config.ARGB_8888);
            FileOutputStream out = null;
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (FileNotFoundException e) {
                saveFailed = true;
                e.printStackTrace();
            } catch (IOException e) {
                saveFailed = true;
                e.printStackTrace();
            }finally{
                if (bmp != null)
                    bmp.recycle();
                try {
                    if (out!=null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static boolean supportES20(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is ES 2.0.
        if (info.reqGlEsVersion >= 0x20000) {
            return true;
        }
        return false;
    }

    /**
     * Applies fixed YUV-to-RGB weights with no clamping, so results can fall outside 0..255. u and
     * v enter as signed offsets; no 128 is subtracted here.
     */
    public static int[] yuv2Rgb(int y,int u,int v){
        int[] rgb = new int[3];
        rgb[0] = (int) (y+1.14d*v);
        rgb[1] = (int) (y-(0.395d*u)-(0.581d*v));
        rgb[2] = (int) (y+2.032d*u);
        return rgb;
    }

    public static void testClip(byte yBuf[],byte uBuf[],byte vBuf[],int w,int h,PointF topLeft,PointF bottomRight){
    }

    /**
     * Removes whole turns with truncation toward zero, so the sign is kept: 725 gives 5, and -370
     * gives -10; results stay strictly between -360 and 360.
     */
    public static float rangeRotate(float degrees) {
        int numOver = (int) (degrees / 360f);
        degrees -= numOver * 360f;
        return degrees;
    }

    /**
     * Clamps x to 0..1, then returns 1-(x-1)², which rises fast and flattens at 1; x=0.5 gives
     * 0.75.
     */
    public static float easeOutQuad(float x) {
        if (x < 0) return 0f;
        if (x > 1.0f) return 1.0f;
        return 1f - (x -= 1f) * x;
    }

    /**
     * Linear blend with no clamping: alpha 0 gives v1, 1 gives v2, and 0.25 between 10 and 20
     * gives 12.5.
     */
    public static float interpolate(float v1, float v2, float alpha) {
        return v1 + (v2 - v1) * alpha;
    }

}

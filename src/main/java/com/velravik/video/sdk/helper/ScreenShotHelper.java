/*
 * Captures the current video frame from several kinds of render source, encodes it as PNG or JPEG
 * and saves it to a given path, optionally announcing the saved path through an in-app local
 * broadcast. For a NormalRenderHelper or a TextureView, the frame is grabbed and passed through
 * BitmapProcessor.replaceLucency on the calling thread, then encoded and written on a new RxJava
 * thread. VelravikRenderer and FourSplitFishView.RenderProxy do their own capture and writing, and
 * this class only relays their completion to the broadcast. Every method is static and no state is
 * shared between calls.
 */
package com.velravik.video.sdk.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.TextureView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.sdk.Velravik;
import com.velravik.video.view.opengl.VelravikRenderer;
import com.galvotra.fisheye.view.FourSplitFishView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Stateless utility; callers use only its static methods and pass the render source for each
 * capture.
 */
public class ScreenShotHelper {

    /**
     * Stretches the whole source into a fixed 160x90 ARGB_8888 bitmap without keeping the aspect
     * ratio, so a 1920x1080 frame is shrunk by 12 on each axis, while a 4:3 frame is squashed. The
     * source is neither changed nor recycled.
     */
    public static Bitmap compressSize(Bitmap bitmap) {
        int width = 160;
        int height = 90;

        Bitmap compressBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas compressCanvas = new Canvas(compressBitmap);

        Rect rect = new Rect(0, 0, width, height);

        compressCanvas.drawBitmap(bitmap, null, rect, null);

        return compressBitmap;
    }

    /**
     * Scales the source bitmap to 1920x1080.
     */
    public static Bitmap getBitmap(Bitmap source) {
        // Each axis is scaled on its own, so a 1280x720 source gets factors 1.5 and 1.5, while
        // 1000x1000 gets 1.92 and 1.08 and is distorted. The final true turns on filtering to
        // smooth the resampled pixels.
        int width = source.getWidth();
        int height = source.getHeight();

        float widthScale = 1920f / width;
        float heightScale = 1080f / height;

        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns null when the view is null or its surface is not yet available; otherwise the
     * returned bitmap comes from replaceLucency applied to the view's current frame.
     */
    public static Bitmap getScreenShotBitmap(TextureView mTextureView) {
        Bitmap scaleBitmap = null;
        if (mTextureView != null && mTextureView.isAvailable()) {
            Bitmap srcBitmap = mTextureView.getBitmap();
            scaleBitmap = BitmapProcessor.replaceLucency(srcBitmap);
        }

        return scaleBitmap;
    }

    /**
     * Receivers must match this action and extra key exactly. The broadcast is local to the app
     * and uses the context held by the Velravik builder.
     */
    private static void notifyScreenShotOver(String filePath) {
        Intent intent = new Intent();
        intent.setAction("Action_Screent_Shot");
        intent.putExtra("Extra_File_Path", filePath);
        LocalBroadcastManager.getInstance(Velravik.get().getBuilder().getContext()).sendBroadcast(intent);
    }

    /**
     * The compress flag overrides isPNG: a compressed shot is always a 160x90 PNG. A null renderer
     * makes the call do nothing.
     */
    public static void screenShot(NormalRenderHelper renderer, final String fileName, final boolean isPNG, final boolean isSendBroadcast, final boolean compress) {
        if (renderer != null) {
            // Observable.just takes an already computed value, so the frame grab and
            // replaceLucency run on the caller's thread; only the encode and write below move to
            // the new thread.
            Observable.just(BitmapProcessor.replaceLucency(renderer.getRenderBitmap()))
                    .map(new Func1<Bitmap, Boolean>() {
                        @Override
                        public Boolean call(Bitmap srcBitmap) {
                            if (srcBitmap == null) {
                                // A null frame ends the work before any file is opened or created.
                                return false;
                            }
                            FileOutputStream fos = null;
                            ByteArrayOutputStream baos = null;
                            try {
                                if (fileName != null) {
                                    File file = new File(fileName);
                                    // Failure to create the file is only logged; the
                                    // FileOutputStream below then either creates or truncates the
                                    // file or throws FileNotFoundException, which is caught below.
                                    if (!file.exists()) {
                                        try {
                                            file.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Opening the stream truncates any existing file, so a frame
                                    // that fails the size check below leaves an empty file at
                                    // fileName.
                                    fos = new FileOutputStream(fileName);
                                    baos = new ByteArrayOutputStream();
                                    Bitmap bitmap = srcBitmap;
                                    if (bitmap != null) {
                                        if (compress) {
                                            ScreenShotHelper.compressSize(bitmap)
                                                    .compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        } else {
                                            if (isPNG) {
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            } else {
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                            }
                                        }
                                        // Encoded output of 10240 bytes or fewer is never written
                                        // and no broadcast is sent; only larger output reaches the
                                        // file.
                                        if (baos.toByteArray().length > 10 * 1024) {
                                            baos.writeTo(fos);

                                            // The broadcast is sent only after the bytes are
                                            // written, but before the finally block closes the
                                            // stream.
                                            if (isSendBroadcast) {
                                                notifyScreenShotOver(fileName);
                                            }
                                        }
                                    }
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (baos != null) {
                                    try {
                                        baos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The bitmap from replaceLucency is recycled here once encoding is
                            // done, so nothing may use it afterwards.
                            srcBitmap.recycle();
                            // The mapped value is always false and the subscriber ignores it.
                            return false;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isSaveCompleted) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    public static void screenShot(final VelravikRenderer renderer, final String fileName, final boolean isPNG, final boolean isSendBroadcast) {
        if (renderer != null) {
            // The renderer captures and writes the file itself; the callback registered next
            // broadcasts the path that the renderer reports.
            renderer.screenShot(fileName, isPNG, isSendBroadcast);
            renderer.setScreenShotCallback(new OnScreenshotCallback() {
                @Override
                public void onScreenShot(String filePath) {
                    if (isSendBroadcast) {
                        notifyScreenShotOver(filePath);
                    }
                }
            });
        }
    }

    public static void screenShot(final FourSplitFishView.RenderProxy proxy, final String fileName, final boolean isPNG, final boolean isSendBroadcast) {
        if (proxy != null) {
            // The proxy handles capture, encoding and writing; the broadcast here carries the
            // caller's fileName.
            proxy.screenShot(fileName, isPNG, isSendBroadcast, new FourSplitFishView.OnScreenshotCallback() {
                @Override
                public void onScreenShot(String filePath) {
                    if (isSendBroadcast) {
                        notifyScreenShotOver(fileName);
                    }
                }
            });
        }
    }

    /**
     * Unlike the renderer path, this one has no compress option and scales the frame to 1920x1080
     * before encoding. Nothing happens if the view is null or its surface is unavailable.
     */
    public static void screenShot(TextureView mTextureView, final String fileName, final boolean isPNG, final boolean isSendBroadcast) {
        if (mTextureView != null && mTextureView.isAvailable()) {
            Bitmap bitmap = mTextureView.getBitmap();
            Observable.just(BitmapProcessor.replaceLucency(bitmap))
                    .map(new Func1<Bitmap, Boolean>() {
                        @Override
                        public Boolean call(Bitmap srcBitmap) {
                            FileOutputStream fos = null;
                            ByteArrayOutputStream baos = null;
                            // Scaling happens before the fileName check, so a null fileName still
                            // allocates and later recycles the scaled copy. A null srcBitmap fails
                            // in getBitmap, and the exception ends in the empty error handler.
                            Bitmap bitmap = getBitmap(srcBitmap);
                            try {
                                if (fileName != null) {
                                    File file = new File(fileName);
                                    if (!file.exists()) {
                                        try {
                                            file.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    fos = new FileOutputStream(fileName);
                                    baos = new ByteArrayOutputStream();
                                    if (bitmap != null) {
                                        if (isPNG) {
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        } else {
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        }
                                        // The same 10240-byte threshold applies: smaller output is
                                        // dropped, leaving the truncated file empty and sending no
                                        // broadcast.
                                        if (baos.toByteArray().length > 10 * 1024) {
                                            baos.writeTo(fos);

                                            if (isSendBroadcast) {
                                                notifyScreenShotOver(fileName);
                                            }
                                        }
                                    }
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (baos != null) {
                                    try {
                                        baos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            // Both the frame from replaceLucency and its scaled copy are freed
                            // here once encoding is done.
                            if (srcBitmap != null) {
                                srcBitmap.recycle();
                                bitmap.recycle();
                            }

                            return false;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isSaveCompleted) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Passed to VelravikRenderer.setScreenShotCallback; receives the path of the file the renderer
     * saved.
     */
    public interface OnScreenshotCallback {
        void onScreenShot(String filePath);
    }
}

package com.zenlavex.homemate.util;

import java.io.FileNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap work of the photo pickers and the family album: sampled decoding, crop, resize, rotation
 * from EXIF, and saving. Methods that read or write files give null / false when that fails.
 */
public class BitmapUtil {

    /** Long side of a decoded photo at most this, to keep memory in bounds. */
    public static final int MAX_DECODE_SIZE = 1920;

    /** {width, height} of an image file without decoding it; {0, 0} when unreadable. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(0, o.outWidth), Math.max(0, o.outHeight)};
    }

    /** {width, height} of a drawable resource at the screen's density. */
    public static int[] getResourceSize(Context context, int resId) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, o);
        return new int[]{Math.max(0, o.outWidth), Math.max(0, o.outHeight)};
    }

    private static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        while (Math.max(width, height) / sample > maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes an image file at a power-of-two scale that keeps it within MAX_DECODE_SIZE.
     *
     * @throws FileNotFoundException when there is no file at path
     */
    public static Bitmap decodeFileSampled(String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        int[] size = getImageSize(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sampleSize(size[0], size[1], MAX_DECODE_SIZE);
        return BitmapFactory.decodeFile(path, o);
    }

    public static Bitmap decodeFile(String path) throws FileNotFoundException {
        return decodeFileSampled(path);
    }

    /** The rectangle (left, top, width, height) of an image file, in the file's pixels. */
    public static Bitmap cropBitmap(String path, int left, int top, int width, int height) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return null;
        }
        int l = Math.max(0, Math.min(left, source.getWidth() - 1));
        int t = Math.max(0, Math.min(top, source.getHeight() - 1));
        int w = width <= 0 ? source.getWidth() - l : Math.min(width, source.getWidth() - l);
        int h = height <= 0 ? source.getHeight() - t : Math.min(height, source.getHeight() - t);
        Bitmap cropped = Bitmap.createBitmap(source, l, t, w, h);
        if (cropped != source) {
            source.recycle();
        }
        return cropped;
    }

    public static Bitmap decodeCroppedFile(String path, int left, int top, int width, int height) {
        return cropBitmap(path, left, top, width, height);
    }

    /** bitmap scaled to exactly width x height. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return resizeBitmap(bitmap, width, height);
    }

    /** Degrees (0, 90, 180, 270) the photo must be turned to stand upright, from its EXIF data. */
    public static int readExifRotation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** A copy where pixels of color are transparent (e.g. a QR code's white background). */
    public static Bitmap removeColor(Bitmap bitmap, int color) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[out.getWidth() * out.getHeight()];
        out.getPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == color) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        out.setPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        return out;
    }

    /** The biggest centred circle of the bitmap, outside it transparent. */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return toCircleBitmap(bitmap);
    }

    /** bitmap scaled by scaleX/scaleY (-1 mirrors), from a drawable resource. */
    public static Bitmap decodeResourceScaled(Context context, int resId, float scaleX, float scaleY) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /** Sets bitmap as view's background. */
    public static void applyBackground(Context context, Bitmap bitmap, View view) {
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves in the format the path's extension names (.png, .webp, else JPEG). */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        String lower = path == null ? "" : path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        return path != null && save(bitmap, new File(path), format, quality);
    }

    public static boolean saveJpeg(Bitmap bitmap, File file, int quality) {
        return save(bitmap, file, Bitmap.CompressFormat.JPEG, quality);
    }

    public static boolean bmpToPng(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /** Recycles each bitmap that is not null and not recycled yet. */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }
}

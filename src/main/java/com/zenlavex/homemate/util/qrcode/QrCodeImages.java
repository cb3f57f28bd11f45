/*
 * Turns strings into Android bitmaps of QR codes and Code 128 barcodes using ZXing's
 * MultiFormatWriter. The QR path runs through createStyledQrCode. It encodes with the shared
 * HINTS, paints each module in the foreground or background color, and passes the result to
 * overlayLogo; the plain, colored and logo variants only fill in its arguments. The barcode path
 * encodes with its own hint map and, for a positive text size, hands the bitmap to appendText to
 * add the content as a caption below it. Encoding exceptions are printed and turn into a null
 * return.
 */
package com.zenlavex.homemate.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class QrCodeImages {

    /**
     * Shared QR hints: UTF-8 text, error correction level H and no margin around the modules. The
     * map is public and mutable, so any change made through it affects every later
     * createStyledQrCode call.
     */
    public static final Map<EncodeHintType, Object> HINTS;

    static {
        HINTS = new EnumMap<>(EncodeHintType.class);
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private QrCodeImages() {
    }

    /**
     * Returns a new bitmap with the logo drawn centered on the code at one fifth of the code's
     * width. With a null code or logo the input code comes back as is, and null is returned if
     * drawing throws. Example: a 500 px code and a 200 px logo give scale 500 / 5 / 200 = 0.5, so
     * the logo covers 100 px.
     */
    private static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo) {
        if(qrCode == null || logo == null) {
            return qrCode;
        }
        int qrCodeW = qrCode.getWidth();
        int qrCodeH = qrCode.getHeight();
        int logoW = logo.getWidth();
        int logoH = logo.getHeight();
        float scale = qrCodeW * 1.0f / 5 / logoW;
        Bitmap newBitmap = Bitmap.createBitmap(qrCodeW, qrCodeH, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scale the logo around the center of the code
            canvas.scale(scale, scale, qrCodeW / 2, qrCodeH / 2);
            // The canvas is scaled about the code's center, so drawing the unscaled logo centered
            // in code coordinates keeps it centered after scaling.
            canvas.drawBitmap(logo, (qrCodeW - logoW) / 2, (qrCodeH - logoH) / 2, null);
            canvas.save();
            canvas.restore();
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new bitmap two text line heights taller than the code, with the text centered
     * below the code, or null for empty text or a null bitmap.
     */
    private static Bitmap appendText(Bitmap qrCode, String text, int textSize) {
        if(TextUtils.isEmpty(text) || qrCode == null) {
            return null;
        }
        Paint mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The measured width drives the horizontal squeeze, and the top-to-bottom font height
        // sizes the strip added below the code.
        int len = (int) mPaint.measureText(text);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        int h = (int) (fontMetrics.bottom - fontMetrics.top);

        // Text wider than the bitmap is squeezed horizontally to fit; for example, a 300 px bitmap
        // and 400 px text give scale 0.75. Narrower text keeps its normal width.
        float scale = qrCode.getWidth() * 1.0f / len;
        if (scale < 1) {
            mPaint.setTextScaleX(scale);
        }

        // The baseline sits one line height below the code inside the 2h strip, and center
        // alignment makes txtLeft the text's midpoint.
        int txtTop = qrCode.getHeight() + h;
        int txtLeft = qrCode.getWidth() / 2;

        Bitmap canvasBitmap = Bitmap.createBitmap(qrCode.getWidth(), qrCode.getHeight() + h * 2, Bitmap.Config.ARGB_4444);
        Canvas newCanvas = new Canvas();
        newCanvas.drawColor(Color.WHITE);
        newCanvas.setBitmap(canvasBitmap);
        newCanvas.drawBitmap(qrCode, 0, 0, null);
        newCanvas.drawText(text, txtLeft, txtTop, mPaint);
        newCanvas.save();
        newCanvas.restore();
        return canvasBitmap;
    }

    /**
     * Encodes content as a w by h Code 128 barcode, black bars on white, and returns null for
     * empty content or on any encoding exception. A positive textSize appends the content as a
     * caption, so the result is taller than h.
     */
    public static Bitmap createCode128Bitmap(String content, int w, int h, int textSize) {
        if(TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            com.google.zxing.MultiFormatWriter encoder = new com.google.zxing.MultiFormatWriter();
            BitMatrix matrix = encoder.encode(content, BarcodeFormat.CODE_128, w, h, hints);
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[w * h];
            // Row-major fill: index y * w + x matches the stride w passed to setPixels below.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if(textSize > 0) {
                bitmap = appendText(bitmap, content, textSize);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap createQrCode(String content, int size) {
        return createStyledQrCode(content, size, Color.BLACK, Color.WHITE, null);
    }

    public static Bitmap createColoredQrCode(String content, int size, int foreground) {
        return createStyledQrCode(content, size, foreground, Color.WHITE, null);
    }

    /**
     * Encodes content as a size by size QR bitmap in the given ARGB colors, then overlays the logo
     * when one is given. An encoding exception yields null.
     */
    public static Bitmap createStyledQrCode(String content, int size, int foreground, int background, Bitmap logo) {
        try {
            com.google.zxing.MultiFormatWriter encoder = new com.google.zxing.MultiFormatWriter();
            BitMatrix matrix = encoder.encode(content, BarcodeFormat.QR_CODE, size, size, HINTS);
            // convert qrCode to bitmap
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = foreground;
                    } else {
                        pixels[y * size + x] = background;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            // With a null logo, overlayLogo returns this bitmap itself.
            return overlayLogo(bitmap, logo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap createQrCodeWithLogo(String content, int size, int foreground, Bitmap logo) {
        return createStyledQrCode(content, size, foreground, Color.WHITE, logo);
    }

}

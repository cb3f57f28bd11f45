/*
 * Renders text as a 284 by 284 pixel QR code bitmap with ZXing, returning null for empty text or
 * when encoding fails. Both methods run the same steps: set hints for low error correction and a
 * one-module margin, encode to a BitMatrix, copy each module into an ARGB pixel array as opaque
 * black or white, and wrap that array in a Bitmap. createUtf8QrCode only adds a utf-8
 * character-set hint.
 */
package util2;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.fenrofen.sdk.utils.Logger;

import java.util.Hashtable;

public abstract class QrCodeUtils {

    /**
     * 生成二维码
     *
     * @param content 文字
     * @return bitmap，null 生成失败
     */
    public static Bitmap createQrCode(String content) {
        // TextUtils.isEmpty treats null and the empty string alike, so neither reaches the
        // encoder.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        final int QR_WIDTH = 284;
        final int QR_HEIGHT = 284;
        final int QR_RADIUS = 0;
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L); // 容错级别：三种分别代表 L 7%，m 15%，Q 25%等
            hst.put(EncodeHintType.MARGIN, 1); // 二维码空白边缘

            QRCodeWriter writer = new QRCodeWriter();
            // Requesting 284 for width and height makes ZXing return a matrix already at output
            // size, so it maps one-to-one onto the pixel array.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst);
            // Row-major buffer of 284 * 284 = 80656 pixels, indexed as y * 284 + x.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            int radius = QR_RADIUS;
            int scaleWidth;
            // The zero check keeps 284 / radius from dividing by zero; QR_RADIUS is 0 here, so
            // scaleWidth is 0, whereas a radius of 4 would give 71.
            if (radius == 0)
                scaleWidth = 0;
            else {
                scaleWidth = QR_WIDTH / radius;
            }
            // Writes scaleWidth at error level under the ppsjava tag on every successful encode;
            // the second placeholder is given a literal 0.
            Log.e("ppsjava", String.format("scaleWidth %d,width %d",
                    scaleWidth, 0));
            for (int y = 0; y < QR_HEIGHT; y++) {
                // With scaleWidth 0 the center test becomes x >= 142 && x < 142, never true, so
                // every pixel is written; with 71 the square from 71 to 212 would be skipped and
                // left at the array default 0, a fully transparent pixel.
                for (int x = 0; x < QR_WIDTH; x++) {
                    // 跳过中心区域（scaleWidth 为 0 时为空）
                    if (x >= QR_WIDTH / 2 - scaleWidth && x < QR_WIDTH / 2 + scaleWidth
                            && y >= QR_HEIGHT / 2 - scaleWidth && y < QR_HEIGHT / 2 + scaleWidth)
                        continue;
                    // Set modules become opaque black and unset ones opaque white.
                    if (bitMatrix.get(x, y))
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    else
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }

            // ARGB_8888 keeps the alpha the pixel values carry; setPixels uses QR_WIDTH as the
            // stride because rows are packed without padding.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught; after logging its message the method falls through
            // to return null.
            Logger.e("CodeUtils", e.getMessage());
        }

        return null;
    }

    /**
     * 生成二维码（utf-8 编码）
     *
     * @param content 文字
     * @return bitmap，null 生成失败
     */
    public static Bitmap createUtf8QrCode(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        final int QR_WIDTH = 284;
        final int QR_HEIGHT = 284;
        final int QR_RADIUS = 0;
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // Declaring utf-8 makes ZXing encode non-ASCII text in that charset.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L); // 容错级别：三种分别代表 L 7%，m 15%，Q 25%等
            hst.put(EncodeHintType.MARGIN, 1); // 二维码空白边缘

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            int radius = QR_RADIUS;
            int scaleWidth;
            if (radius == 0)
                scaleWidth = 0;
            else {
                scaleWidth = QR_WIDTH / radius;
            }
            Log.e("ppsjava", String.format("scaleWidth %d,width %d",
                    scaleWidth, 0));
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // 跳过中心区域（scaleWidth 为 0 时为空）
                    if (x >= QR_WIDTH / 2 - scaleWidth && x < QR_WIDTH / 2 + scaleWidth
                            && y >= QR_HEIGHT / 2 - scaleWidth && y < QR_HEIGHT / 2 + scaleWidth)
                        continue;
                    if (bitMatrix.get(x, y))
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    else
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            Logger.e("CodeUtils", e.getMessage());
        }

        return null;
    }
}

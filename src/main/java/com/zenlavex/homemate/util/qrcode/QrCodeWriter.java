/*
 * A ZXing Writer that encodes only QR codes and lets the MARGIN hint set the quiet zone, which
 * defaults to four modules. encode validates its arguments, reads the error correction level and
 * margin from the hints, builds the module grid with ZXing's Encoder, and passes it to
 * renderMatrix. renderMatrix scales the grid by a whole-number factor and centers it in the
 * requested size.
 */
package com.zenlavex.homemate.util.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * @Description: 支持可设置内容四周空白区域大小的QrCodeWriter
 */
class QrCodeWriter implements Writer {
  
  public static int lastWidth;
  public static int lastHeight;

  private static final int DEFAULT_MARGIN = 4;
  
  /**
   * The margin only enlarges the size used to pick the scale. The output is at least the requested
   * size and at least the code plus its margins. Example: 21 modules with margin 4 give 29; a 300
   * px request gives multiple 300 / 29 = 10 and offset (300 - 210) / 2 = 45. Since the output is
   * never smaller than the padded code, multiple is at least 1.
   */
  private static BitMatrix renderMatrix(QRCode code, int width, int height, int margin) {
      ByteMatrix input = code.getMatrix();
      if (input == null) {
          throw new IllegalStateException();
      }
      int inputWidth = input.getWidth();
      inputWidth += margin * 2;
      int inputHeight = input.getHeight();
      inputHeight += margin * 2;
      int outputWidth = Math.max(width, inputWidth);
      int outputHeight = Math.max(height, inputHeight);

      int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
 
      // the code itself (without margin) is centered in the output
      int sx = (outputWidth - (inputWidth - 2 * margin) * multiple) / 2;
      int sy = (outputHeight - (inputHeight - 2 * margin) * multiple) / 2;

      BitMatrix output = new BitMatrix(outputWidth, outputHeight);
      
      // Each dark module becomes a multiple by multiple block; light modules stay unset.
      for (int inputY = 0, outputY = sy; inputY < inputHeight - 2 * margin; inputY++, outputY += multiple) {
          for (int inputX = 0, outputX = sx; inputX < inputWidth - 2 * margin; inputX++, outputX += multiple) {
              if (input.get(inputX, inputY) == 1) {
                  output.setRegion(outputX, outputY, multiple, multiple);
              }
          }
      }
      return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
      return encode(contents, format, width, height, null);
  }

  /**
   * Empty contents, any format other than QR_CODE, or a negative size throws
   * IllegalArgumentException. Zero sizes are allowed and give the smallest output that holds the
   * code plus margins.
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
	  
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " +  width + 'x' + height);
    }

    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int margin = DEFAULT_MARGIN;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // Hint values are read through toString, so either an ErrorCorrectionLevel or its name
        // such as "H" works. The margin may be an Integer or a numeric string; anything else
        // throws NumberFormatException.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
          margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }
    // The whole hint map also goes to Encoder, which can read other hints such as the character
    // set.
    QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
    return renderMatrix(code, width, height, margin);
  }

}

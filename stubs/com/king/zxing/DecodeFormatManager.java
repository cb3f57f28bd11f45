// Stand-in for jenly zxing-lite (com.king.zxing, not served as used): preset zxing decode hints.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class DecodeFormatManager {

    public static final Map<DecodeHintType, Object> ALL_HINTS = createDecodeHints(Arrays.asList(BarcodeFormat.values()));
    public static final Map<DecodeHintType, Object> CODE_128_HINTS = createDecodeHint(BarcodeFormat.CODE_128);
    public static final Map<DecodeHintType, Object> QR_CODE_HINTS = createDecodeHint(BarcodeFormat.QR_CODE);
    public static final Map<DecodeHintType, Object> DEFAULT_HINTS = createDecodeHints(Arrays.asList(
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128));

    private DecodeFormatManager() {
    }

    public static Map<DecodeHintType, Object> createDecodeHint(BarcodeFormat format) {
        return createDecodeHints(Arrays.asList(format));
    }

    public static Map<DecodeHintType, Object> createDecodeHints(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }
}

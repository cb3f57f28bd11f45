// Stand-in for uCrop (com.yalantis.ucrop, not served): ExifInfo, the image state handed to BitmapLoadCallback.
package com.yalantis.ucrop.model;

public class ExifInfo {
    private int mExifOrientation;
    private int mExifDegrees;
    private int mExifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        mExifOrientation = exifOrientation;
        mExifDegrees = exifDegrees;
        mExifTranslation = exifTranslation;
    }

}

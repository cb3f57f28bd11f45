// Stand-in for uCrop (com.yalantis.ucrop, not served; the app's fork adds the start crop box and returns it): builds the crop request for UCropActivity.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    /**
     * An error result carries no extras in this stub, while uCrop's crop screen attaches the
     * Throwable under its error extra, which the static getError reads.
     */
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.zenlavex.homemate";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    /** Result extras: the crop box in source pixels, and the source when it was replaced. */
    public static final String EXTRA_OFFSET_X = EXTRA_PREFIX + ".OffsetX";
    public static final String EXTRA_OFFSET_Y = EXTRA_PREFIX + ".OffsetY";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    public static final String EXTRA_SOURCE_CHANGED = EXTRA_PREFIX + ".SourceFileChange";
    public static final String EXTRA_SNAP_FILE_PATH = EXTRA_PREFIX + ".snapFilePath";
    public static final String EXTRA_SOURCE_WIDTH = EXTRA_PREFIX + ".sourceWidth";
    public static final String EXTRA_SOURCE_HEIGHT = EXTRA_PREFIX + ".sourceHeight";

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /** Opens the crop screen for a result under {@link #REQUEST_CROP}. */
    public void start(Activity activity, Class<?> cropActivity) {
        cropIntent.setClass(activity, cropActivity);
        cropIntent.putExtras(cropOptionsBundle);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /**
     * Only the output Uri has a reader here; uCrop also has static getters for the output width,
     * height, crop aspect ratio and error.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Only these setters exist, while uCrop's Options has many more, such as colours, toolbar,
     * gestures and maximum bitmap size. The compression and the frame and grid keys set here are
     * never read by this stub's crop screen, so they change nothing.
     */
    public static class Options {
        public static final String EXTRA_COMPRESSION_FORMAT_NAME = EXTRA_PREFIX + ".CompressionFormatName";
        public static final String EXTRA_COMPRESSION_QUALITY = EXTRA_PREFIX + ".CompressionQuality";
        public static final String EXTRA_SHOW_CROP_FRAME = EXTRA_PREFIX + ".ShowCropFrame";
        public static final String EXTRA_SHOW_CROP_GRID = EXTRA_PREFIX + ".ShowCropGrid";
        public static final String EXTRA_START_CROP_LEFT = EXTRA_PREFIX + ".StartCropLeft";
        public static final String EXTRA_START_CROP_TOP = EXTRA_PREFIX + ".StartCropTop";
        public static final String EXTRA_START_CROP_WIDTH = EXTRA_PREFIX + ".StartCropWidth";
        public static final String EXTRA_START_CROP_HEIGHT = EXTRA_PREFIX + ".StartCropHeight";
        public static final String EXTRA_SOURCE_REPLACED = EXTRA_PREFIX + ".SourceReplaced";

        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setShowCropFrame(boolean show) {
            optionBundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show);
        }

        public void setShowCropGrid(boolean show) {
            optionBundle.putBoolean(EXTRA_SHOW_CROP_GRID, show);
        }

        /**
         * The crop box the screen opens with (source pixels), and whether the source file was
         * replaced before cropping (then the result reports it as changed).
         */
        public void setStartCropRect(int left, int top, int width, int height, boolean sourceReplaced) {
            optionBundle.putInt(EXTRA_START_CROP_LEFT, left);
            optionBundle.putInt(EXTRA_START_CROP_TOP, top);
            optionBundle.putInt(EXTRA_START_CROP_WIDTH, width);
            optionBundle.putInt(EXTRA_START_CROP_HEIGHT, height);
            optionBundle.putBoolean(EXTRA_SOURCE_REPLACED, sourceReplaced);
        }
    }
}

// Stand-in for uCrop's crop screen (com.yalantis.ucrop, not served): no gesture UI; it accepts the start crop box (or the largest centred box of the aspect ratio), copies the source to the output and returns the box.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike uCrop's crop screen, this one shows no UI and does not crop. It copies the source bytes
 * unchanged to the output, so the returned width, height and offsets describe a box in the source
 * rather than the size of a cropped output image.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (input == null || output == null) {
            setResult(UCrop.RESULT_ERROR);
            finish();
            return;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sourceWidth = Math.max(0, bounds.outWidth);
            int sourceHeight = Math.max(0, bounds.outHeight);
            int left = intent.getIntExtra(UCrop.Options.EXTRA_START_CROP_LEFT, 0);
            int top = intent.getIntExtra(UCrop.Options.EXTRA_START_CROP_TOP, 0);
            int width = intent.getIntExtra(UCrop.Options.EXTRA_START_CROP_WIDTH, 0);
            int height = intent.getIntExtra(UCrop.Options.EXTRA_START_CROP_HEIGHT, 0);
            if (width <= 0 || height <= 0) {
                float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
                float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
                width = sourceWidth;
                height = sourceHeight;
                if (ratioX > 0 && ratioY > 0 && sourceWidth > 0 && sourceHeight > 0) {
                    if (sourceWidth * ratioY > sourceHeight * ratioX) {
                        width = Math.round(sourceHeight * ratioX / ratioY);
                    } else {
                        height = Math.round(sourceWidth * ratioY / ratioX);
                    }
                }
                left = (sourceWidth - width) / 2;
                top = (sourceHeight - height) / 2;
            }
            try (InputStream in = getContentResolver().openInputStream(input);
                 OutputStream out = getContentResolver().openOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            boolean sourceReplaced = intent.getBooleanExtra(UCrop.Options.EXTRA_SOURCE_REPLACED, false);
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            result.putExtra(UCrop.EXTRA_OFFSET_X, left);
            result.putExtra(UCrop.EXTRA_OFFSET_Y, top);
            result.putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, width);
            result.putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, height);
            result.putExtra(UCrop.EXTRA_SOURCE_CHANGED, sourceReplaced);
            if (sourceReplaced) {
                result.putExtra(UCrop.EXTRA_SNAP_FILE_PATH, input.getPath());
                result.putExtra(UCrop.EXTRA_SOURCE_WIDTH, sourceWidth);
                result.putExtra(UCrop.EXTRA_SOURCE_HEIGHT, sourceHeight);
            }
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }
}

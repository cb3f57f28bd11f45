/*
 * Reports a crop outcome: the result Uri with crop offsets and size, or the failure cause.
 */
package image.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface CropCallback {

    void onCropFinished(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailed(@NonNull Throwable t);

}

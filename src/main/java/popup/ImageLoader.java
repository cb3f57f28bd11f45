/*
 * Contract for loading an image source of unspecified type into an ImageView at a list position,
 * and for mapping that same source to a cache File.
 */
package popup;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

public interface ImageLoader {

    /**
     * load image.
     */
    void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView);

    /**
     * get cache file for uri.
     */
    File getCacheFile(@NonNull Context context, @NonNull Object uri);
}

package popup;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.n0_2;

import java.io.File;

/**
 * Both methods accept the uri as Object, not a fixed type.
 */
public interface ImageLoader {

    /**
     * load image.
     */
    void loadImage(int position, @n0_2 Object uri, @n0_2 ImageView imageView);

    /**
     * get cache file for uri.
     */
    File getCacheFile(@n0_2 Context context, @n0_2 Object uri);
}

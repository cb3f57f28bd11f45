/*
 * Declares a string-keyed disk cache that stores streams or bitmaps, returns cached files, removes
 * entries, clears, closes and reports its directory.
 */
package imagecache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
    boolean save(String string, InputStream inputStream, IoUtils.CopyListener listener) throws IOException;

    boolean put(String string, Bitmap bitmap) throws IOException;

    File get(String string);

    boolean remove(String string);

    void close();

    void clear();

    File getDirectory();
}

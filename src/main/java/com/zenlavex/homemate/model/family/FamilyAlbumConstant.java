/*
 * Constants for the family album: key names for picture records, a picture count cap, and relative
 * directory names.
 */
package com.zenlavex.homemate.model.family;

import java.io.File;
import java.io.Serializable;

public class FamilyAlbumConstant {

    /**
     * The key strings match the field names of the separate FamilyPics record (id, familyId,
     * picPath, type, picParams), plus position and size keys that the record does not hold.
     */
    public class FamilyPics implements Serializable {
        public static final String ID = "id";
        public static final String FamilyId = "familyId";
        public static final String PicPath = "picPath";
        public static final String Type = "type";
        public static final String PicParams = "picParams";
        public static final String Top = "top";
        public static final String Left = "left";
        public static final String Width = "width";
        public static final String Height = "height";
    }

    /**
     * Cap on the number of pictures; the code here does not enforce it.
     */
    public static final int MAX_PIC_COUNT = 30;

    /**
     * Ends with File.separator so a file name can be appended directly, for example "imgs/" plus
     * "a.jpg" on Unix-like systems.
     */
    public static final String IMAGE_DIR = "imgs" + File.separator;
    public static final String ALBUM_COPY_CACHE_PATH = "albumCopyCachePath" + File.separator;

}

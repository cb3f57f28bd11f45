/*
 * Supplies room pictures in three sizes: a full background, a grid thumbnail and a switch-picker
 * image. Each is either decoded from the built-in bg_home_N drawables or read from WebP files in
 * the app's files directory. Drawables are looked up by name through getIdentifier. When a room
 * has no image index, the index comes from its room type through two parallel resource arrays.
 * saveThumbnails cuts one decoded bitmap into the three sizes, and saveBitmap writes each one
 * under the index plus a type suffix. initDefaultGalleryImages does this for built-in indexes 1 to
 * MAX_BG_INDEX, and areAllDefaultImagesExisting checks those files. The whole-house room id for
 * each family is kept in shared preferences.
 */
package com.zenlavex.homemate.roomfloor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RoomImageUtil {

    public static final int ROOM_BG_TYPE = 0;
    public static final int ROOM_THUMB_TYPE = 1;
    public static final int ROOM_SWITCH_TYPE = 3;
    /**
     * Upper bound of the built-in drawables that are copied to files and checked: indexes 1 to 6
     * inclusive.
     */
    public static final int MAX_BG_INDEX = 6;
    public static final int DEFAULT_INDEX = 0;
    /** The default room pictures of the gallery, numbered 1 to 12. */
    private static final int DEFAULT_GALLERY_SIZE = 12;
    public static final int SWITCH_INDEX = 2;
    private static final String ROOM_DIR = "room";
    public static final String BG_HOME_PREFIX = "bg_home_";

    private static final int DEFAULT_FLAG = 0;
    public static final int[] BG_TYPE_IDS = {1, 2, 3};
    public static final int[] THUMB_TYPE_IDS = {4, 5, 6};

    public static int cachedIndex;
    /**
     * App theme last reported by the Flutter side (0 default); room pictures are chosen for it.
     */
    public static int appTheme;
    private static String APP_TAG = "HomeMate";

    public enum ImageType {
        ROOM_BG, ROOM_THUMB, ROOM_SWITCH
    }

    /**
     * setRoomBackgroundThumbnail
     *
     * @param imageView
     * @param imageType
     * @param imageIndex
     */
    public static void setRoomImageAsync(final ImageView imageView, final ImageType imageType,
                                         final String imageIndex) {

        // post queues the work on the view's UI thread, so the decode still runs there, only
        // later. A null bitmap leaves the view's current image in place.
        imageView.post(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = loadBitmapByType(imageType, imageIndex);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * set {imageView} image from local resource.
     *
     * @param imageType
     * @param imageIndex
     * @return
     */
    static Bitmap loadBitmapByType(ImageType imageType, String imageIndex) {

        // Always decodes the built-in drawable for the index; stored files are not read on this
        // path.
        return createThumbnail(imageType, imageIndex);
    }



    /**
     * 默认图库图片数量
     */
    public static int getDefaultGallerySize() {
        return DEFAULT_GALLERY_SIZE;
    }

    /**
     * get Image suffix by imageType.
     * <p>
     * 获取图片的后缀名
     *
     * @param mImageType
     * @return
     */
    public static String getImageSuffix(final ImageType mImageType) {
        // These suffixes are part of every stored file name. Changing one makes existing files
        // invisible to imageFileExists, getRoomImagePath and areAllDefaultImagesExisting.
        String ROOM_BACKGROUND_SUFFIX = "_bg_v2";
        String ROOM_THUMBNAIL_SUFFIX = "_thumb_v2";
        String ROOM_SWITCH_SUFFIX = "_switch_v2";
        switch (mImageType) {
            case ROOM_THUMB:
                return ROOM_THUMBNAIL_SUFFIX;
            case ROOM_BG:
                return ROOM_BACKGROUND_SUFFIX;
            case ROOM_SWITCH:
                return ROOM_SWITCH_SUFFIX;
            default:
                return "";
        }
    }

    /**
     * loadRoomBitmap or loadCache.
     *
     * @param roomType
     * @param imageIndex
     * @return
     */
    public static Bitmap loadRoomBackground(int roomType, String imageIndex) {

        int index = 0;
        Context context = ViHomeProApp.getStaticContext();
        // Only an empty index falls back to the room-type mapping. A non-empty index that is not a
        // number leaves index at 0, so bg_home_0 is requested.
        if (!StringUtil2.isEmpty(imageIndex)) {
            try {
                index = Integer.parseInt(imageIndex);
            } catch (NumberFormatException e) {
            }
        } else {

            index = getRoomImageIndexByType(context, roomType);
        }

        // set the background of room layout.
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no drawable of that name exists, and opening resource 0
        // fails with Resources.NotFoundException.
        int id = context.getResources().getIdentifier(BG_HOME_PREFIX + index,
                "drawable", packageName);
        // 1280 bounds the height here, while loadSmallBackground passes 480 for a smaller decode
        // of the same drawable.
        return decodeResourceSampled(context, id, 1280);

    }

    private static Bitmap decodeResourceSampled(Context context, int id, int reqHeight) {
        Options options = new Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The first pass fills only outWidth and outHeight, with no pixel memory. The stream is
        // used up by it, so a fresh stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = context.getResources().openRawResource(id);
        BitmapFactory.decodeStream(boundsStream, null, options);
        closeQuietly(boundsStream);
        options.inJustDecodeBounds = false;
        // The width bound is fixed at 720, whatever reqHeight is.
        options.inSampleSize = calculateInSampleSize(options, 720, reqHeight);
        InputStream inputStream = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            closeQuietly(inputStream);
        }
    }


    /**
     * Calculate sampleSize by current device screen size.
     * <p>
     * 根据当前设备屏幕尺寸计算 导入图片时的采样率
     *
     * @param options
     * @param reqWidth  屏幕宽度
     * @param reqHeight 屏幕高度
     * @return
     */
    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The result is always a power of two, and 1 when the image already fits both bounds.
        int inSampleSize = 1;
        // 当前设备屏幕的宽高 小于 原始图片宽高 则进入if语句
        if (width > reqWidth || height > reqHeight) {
            // 原始图片宽带 与 屏幕宽度之比，原始图片高度 与屏幕高度 之比。
            int widthBy2 = width / 2;
            int heightBy2 = height / 2;
            // The loop doubles while both half-dimensions still exceed their bounds, so it stops
            // as soon as either fits. For a 4000x3000 image against 720x1280: the halves are 2000
            // and 1500, both exceed at 1, so the size becomes 2. At 2, 750 is not above 1280, so
            // it stops at 2 and the decode is 2000x1500.
            while (widthBy2 / inSampleSize > reqWidth && heightBy2 / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * @param imageName
     * @return
     */
    public static boolean isCustomImageExisting(final String imageName) {
        // Takes a complete path, unlike imageFileExists, which builds the path from an index and a
        // type.
        if (!StringUtil2.isEmpty(imageName)) {
            File imageFile = new File(imageName);
            if (imageFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param imageName
     * @return
     */
    public static boolean imageFileExists(String imageName, ImageType imageType) {
        String imagepath = getImagePath(imageName, imageType);
        File imageFile = new File(imagepath);
        return imageFile.exists();
    }

    /**
     * 生成图片的缩略图,大图,开关图
     * <p>
     * 在压缩背景图前,首先获取手机屏幕的宽高,如果图片高<手机屏幕高,则大图高=图片高(最大1280),大图宽=手机宽*大图高/手机高
     * 其他情况,大图宽=手机宽,大图高=手机高
     * 开关图片的宽 = 图片宽(最大352),高 = 图片高(最大208)
     * 小图片的宽 = (手机宽 - 52dp) / 3,高 = 手机高 * 小图片的宽 / 手机宽
     *
     * @param bitmap
     * @param fileName
     */
    private static void saveThumbnails(Bitmap bitmap, String fileName) {
        Context context = ViHomeProApp.getStaticContext();
        if (bitmap == null) {
            return;
        }
        int screenWidth = DisplayUtil.getDisplayWidth(context);
        int screenHeight = DisplayUtil.getDisplayHeight(context);
        int bmpBigWidth = screenWidth;
        int bmpBigHeight = screenHeight;
        // Worked example for a 1080x2340 screen and a 1500-pixel-tall bitmap: 1500 < 2340, so the
        // height is min(1500, 1280) = 1280 and the width is 1280*1080/2340 = 590, keeping the
        // screen's aspect.
        if (bitmap.getHeight() < screenHeight) {
            bmpBigHeight = Math.min(bitmap.getHeight(), 1280);
            bmpBigWidth = bmpBigHeight * screenWidth / screenHeight;
        }

        int bmpSelectWidth = Math.min(bitmap.getWidth(), 352);
        int bmpSelectHeight = Math.min(bitmap.getHeight(), 208);

        // At density 3, 52dp is 156px, so the width is (1080-156)/3 = 308 and the height is
        // 2340*308/1080 = 667, matching the screen's aspect.
        int bmpSmallWidth = (screenWidth - DisplayUtil.dipToPx(context, 52.0F)) / 3;
        int bmpSmallHeight = screenHeight * bmpSmallWidth / screenWidth;
        MyLogger.commLog().i("FileName=" + fileName);
        MyLogger.commLog().i("bmpBigWidth=" + bmpBigWidth + ";bmpBigHeight=" + bmpBigHeight);
        MyLogger.commLog().i("bmpSelectWidth=" + bmpSelectWidth + ";bmpSelectHeight=" + bmpSelectHeight);
        MyLogger.kLog().d("bmpBigWidth:" + bmpBigWidth + ",bmpBigHeight:" + bmpBigHeight + ",bmpSmallWidth:" + bmpSmallWidth + ",bmpSmallHeight:" + bmpSmallHeight + ",bmpSelectWidth:" + bmpSelectWidth + ",bmpSelectHeight:" + bmpSelectHeight);

        // extractThumbnail scales and centre-crops to exactly the requested size, so the source
        // aspect never distorts the saved picture.
        Bitmap bitmapBackground = ThumbnailUtils.extractThumbnail(bitmap, bmpBigWidth, bmpBigHeight);
        if (bitmapBackground != null) {
            saveBitmap(bitmapBackground, fileName, ImageType.ROOM_BG);
        }

        Bitmap bitmapThumb = ThumbnailUtils.extractThumbnail(bitmap, bmpSmallWidth, bmpSmallHeight);
        if (bitmapThumb != null) {
            saveBitmap(bitmapThumb, fileName, ImageType.ROOM_THUMB);
        }

        Bitmap bitmapSwitch = ThumbnailUtils.extractThumbnail(bitmap, bmpSelectWidth, bmpSelectHeight);
        if (bitmapSwitch != null) {
            saveBitmap(bitmapSwitch, fileName, ImageType.ROOM_SWITCH);
        }

        // The caller's bitmap is recycled as well, so it must not be drawn or reused after this
        // method returns.
        BitmapUtil.recycleBitmaps(bitmapBackground, bitmapThumb, bitmapSwitch, bitmap);
    }

    /**
     * compress custom bitmap when saved.
     *
     * @param bitmapPath The path of the local file
     * @param fileName
     */
    public static void compressAndSaveCustomBitmap(String bitmapPath, String fileName) {

        // 获取照片旋转角度
        int degree = getExifRotation(bitmapPath);
        MyLogger.kLog().d("RoomImageUtil: degree:" + degree);
        double imageSize = FileSizeUtil.getFileSizeMb(bitmapPath);
        MyLogger.kLog().d("compressSaveCustomBitmap: imageSize == " + imageSize + "MB");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Files above 8 MB decode at half width and height, a quarter of the pixels, to limit
        // memory. An unreadable size reads as 0 and decodes at full size.
        if (imageSize > 8) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        // 加载背景图片
        Bitmap originalBitmap = BitmapFactory.decodeFile(bitmapPath, options);
        if (originalBitmap == null) {
            MyLogger.kLog().d("RoomImageUtil: decodeFile bitmap == null");
        } else {
            // Rotation produces a new bitmap with the EXIF orientation applied, so the saved
            // pictures come out upright.
            if (degree > 0) {
                originalBitmap = rotateBitmap(degree, originalBitmap);
            }
            if (originalBitmap == null) {
                MyLogger.kLog().d("RoomImageUtil: rotaingImageView bitmap == null");
            } else {
                saveThumbnails(originalBitmap, fileName);
            }
        }

        // saveThumbnails has already recycled this bitmap when it ran, so the isRecycled check
        // avoids recycling twice. It does real work only when saving was skipped.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle(); // 回收图片所占的内存
        }
    }

    /**
     * get Exif rotation.
     * <p>
     * 获取照片旋转方向
     *
     * @param filepath
     * @return
     */
    public static int getExifRotation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
            // Only the three pure rotations map to degrees. Mirrored or unknown orientations, and
            // read errors, give 0 and no rotation.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return degree;
    }

    /**
     * rotateBitmap
     * <p>
     *
     * @param angle
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String getRoomImagePath(Context context, int roomType, String imageIndex, ImageType imageType) {
        String imagePath = getDefaultImagePath(imageType);

        // The result is resolved in this order: an empty index gives the default path for index 0;
        // an existing stored file gives its own path; otherwise the default path is returned
        // again. The returned path is not checked to exist.
        if (TextUtils.isEmpty(imageIndex)) {
            return imagePath;
        }

        String filePath = getExternalImagePath(imageIndex, imageType);

        File file = new File(filePath);

        if (file.exists()) {

            return filePath;
        }

        MyLogger.kLog().d("RoomImageUtil: getRoomImagePathByName(file.exists == false !)");

        return imagePath;
    }

    public static String getDefaultImagePath(ImageType imageType) {
        return getImagePath(String.valueOf(DEFAULT_INDEX), imageType);
    }

    public static void compressResourceBitmap(Context context, Integer id, String toName) {

        // Decodes at full resolution with no sampling; saveThumbnails then recycles the bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id.intValue());
        if (bitmap != null) {
            saveThumbnails(bitmap, toName);
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or absent storage returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalImagePath(final String imageIndex, ImageType imageType) {
        if (TextUtils.isEmpty(imageIndex)) {
            MyLogger.kLog().d("RoomImageUtil: getExternalFileImagePath(image name is null !)");
            return getDefaultImagePath(imageType);
        }
        return getImagePath(imageIndex, imageType);
    }

    public static String getImagePath(final String imageIndex, final ImageType imageType) {
        String dirPath = null;
        String fileName = null;
        try {
            fileName = imageIndex + getImageSuffix(imageType);
            dirPath = ViHomeProApp.getStaticContext().getFilesDir().getPath();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The directory and the name are joined with no separator, because getPath carries no
        // trailing slash. For example, index 3 as ROOM_BG gives the files-dir path followed
        // directly by 3_bg_v2. Every save, lookup and delete builds its path here, so all of them
        // agree.
        return dirPath + fileName;
    }

    public static int getImageTypeCount() {
        // Three, one for each of background, thumbnail and switch.
        return ImageType.values().length;
    }

    /**
     * Delete default images.
     */
    private static void deleteDefaultImages() {
        // Removes the background, thumbnail and switch files stored under index 0, if present.
        ImageType imageType = null;
        String imagePath = null;
        File file = null;
        String fileName = String.valueOf(DEFAULT_INDEX);

        imageType = ImageType.ROOM_BG;
        if (imageFileExists(fileName, imageType)) {
            imagePath = getImagePath(fileName, imageType);
            file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }

        imageType = ImageType.ROOM_THUMB;
        if (imageFileExists(fileName, imageType)) {
            imagePath = getImagePath(fileName, imageType);
            file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }

        imageType = ImageType.ROOM_SWITCH;
        if (imageFileExists(fileName, imageType)) {
            imagePath = getImagePath(fileName, imageType);
            file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String getWholeHouseRoomId(String mFamilyId) {
        if (!TextUtils.isEmpty(mFamilyId)) {
            // The key is the family id plus "_WholeHouseRoomId". An empty family id returns ""
            // without touching preferences.
            return
                    SharedPreferencesUtil.getString3(mFamilyId + "_WholeHouseRoomId");
        }
        return "";
    }

    /**
     * Save the id of whole house room.
     *
     * @param familyId
     * @param roomId
     */
    public static void saveWholeHouseRoomId(String familyId, String roomId) {
        // Nothing is stored unless both ids are non-empty, so an earlier saved value is kept.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(roomId)) {
            SharedPreferencesUtil.putString(familyId + "_WholeHouseRoomId", roomId);
        }
    }

    private static Bitmap createThumbnail(ImageType imageType, String imageIndex) {
        int index = 0;
        try {
            // A null or non-numeric index throws NumberFormatException, which is caught, so
            // drawable bg_home_0 is used.
            index = Integer.parseInt(imageIndex);
        } catch (NumberFormatException e) {
        }

        Context context = ViHomeProApp.getStaticContext();

        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(BG_HOME_PREFIX + index,
                "drawable", packageName);
        Bitmap thumb = null;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                id);
        if (bitmap != null) {

            int screenWidth = DisplayUtil.getDisplayWidth(context);
            int screenHeight = DisplayUtil.getDisplayHeight(context);
            int bmpBigWidth = screenWidth;
            int bmpBigHeight = screenHeight;
            if (bitmap.getHeight() < screenHeight) {
                // Unlike saveThumbnails, the background height here is not capped at 1280.
                bmpBigWidth = bitmap.getHeight() * screenWidth / screenHeight;
                bmpBigHeight = bitmap.getHeight();
            }

            int bmpSelectWidth = Math.min(bitmap.getWidth(), screenWidth - DisplayUtil.dipToPx(context, 10.0F));
            // The switch size is always 35:16. For a 1080-wide screen at density 3, 10dp is 30px,
            // so the width is min(bitmap width, 1050) and a wide bitmap gives 1050x480.
            int bmpSelectHeight = bmpSelectWidth * 16 / 35;

            int bmpSmallWidth = (screenWidth - DisplayUtil.dipToPx(context, 52.0F)) / 3;
            int bmpSmallHeight = screenHeight * bmpSmallWidth / screenWidth;
            MyLogger.commLog().i("bmpBigWidth=" + bmpBigWidth + ";bmpBigHeight=" + bmpBigHeight);
            MyLogger.commLog().i("bmpSelectWidth=" + bmpSelectWidth + ";bmpSelectHeight=" + bmpSelectHeight);
            MyLogger.kLog().d("bmpBigWidth:" + bmpBigWidth + ",bmpBigHeight:" + bmpBigHeight + ",bmpSmallWidth:" + bmpSmallWidth + ",bmpSmallHeight:" + bmpSmallHeight + ",bmpSelectWidth:" + bmpSelectWidth + ",bmpSelectHeight:" + bmpSelectHeight);

            switch (imageType) {
                case ROOM_BG:
                    thumb = ThumbnailUtils.extractThumbnail(bitmap, bmpBigWidth, bmpBigHeight);
                    break;
                case ROOM_THUMB:
                    thumb = ThumbnailUtils.extractThumbnail(bitmap, bmpSmallWidth, bmpSmallHeight);
                    break;
                case ROOM_SWITCH:
                    thumb = ThumbnailUtils.extractThumbnail(bitmap, bmpSelectWidth, bmpSelectHeight);
                    break;
            }
        }

        // Null when the drawable did not decode; the type switch covers all three image types.
        return thumb;
    }

    public static Bitmap loadBackgroundByIndex(String imageIndex) {
        int index = 0;
        try {
            // A null or non-numeric index falls back to drawable bg_home_0.
            index = Integer.parseInt(imageIndex);
        } catch (NumberFormatException e) {
        }
        return loadDefaultBackground(index);
    }

    public static Bitmap loadDefaultBackground(int imageIndex) {
        Context context = ViHomeProApp.getStaticContext();
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(BG_HOME_PREFIX + imageIndex,
                "drawable", packageName);
        Bitmap background = null;
        Options options = new Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The sample size is fixed at 2 with no bounds pass, so every built-in background decodes
        // at half width and height whatever the screen size.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        InputStream inputStream = context.getResources().openRawResource(id);
        try {
            background = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            closeQuietly(inputStream);
        }
        return background;
    }

    public static int getRoomImageIndexByType(Context context, int roomType) {

        if (context != null) {

            int[] typeArray = context.getResources().getIntArray(R.array.room_type_array);
            int[] indexArray = context.getResources().getIntArray(R.array.room_img_index_array);

            MyLogger.kLog().d("RoomImageUtil: getRoomImagePathByName(imageName is empty !)");

            // The two resource arrays are parallel: entry i of the type array maps to entry i of
            // the index array. If there are more types than indexes, no mapping is trusted and 0
            // is returned.
            if (typeArray == null || indexArray == null || typeArray.length > indexArray.length) {
                return 0;
            }

            int size = typeArray.length;
            for (int i = 0; i < size; i++) {
                // The first matching type wins. No match, or a null context, returns index 0.
                if (typeArray[i] == roomType) {
                    MyLogger.wulog().i("使用roomType匹配图片roomType=" + roomType);
                    return indexArray[i];
                }
            }
        } else {

            MyLogger.wulog().i("context is null ");
        }
        return 0;
    }

    public static Bitmap loadSmallBackground(int roomType, String imageIndex) {

        int index = 0;
        Context context = ViHomeProApp.getStaticContext();
        if (!StringUtil2.isEmpty(imageIndex)) {
            try {
                index = Integer.parseInt(imageIndex);
            } catch (NumberFormatException e) {
            }
        } else {

            index = getRoomImageIndexByType(context, roomType);
        }

        // set the background of room layout.
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(BG_HOME_PREFIX + index,
                "drawable", packageName);
        return decodeResourceSampled(context, id, 480);

    }

    /**
     * The built-in background of a room in the switch (room picker) size, for a room with no
     * stored switch picture.
     */
    public static Bitmap getSwitchBg(int roomType, String imageIndex) {
        // Same decode as loadSmallBackground, bounded to a 720x480 target.
        return loadSmallBackground(roomType, imageIndex);
    }

    public static Bitmap getDefaultBackground() {
        // Built-in drawable bg_home_5 at half size.
        return loadDefaultBackground(5);
    }

    /**
     * Synchronized so that two concurrent callers never write the same files at once. It writes
     * three files for each index from 1 to 6, eighteen in all, then removes any index-0 files.
     */
    public static synchronized void initDefaultGalleryImages() {
        Context context = ViHomeProApp.getStaticContext();
        long startTime = System.currentTimeMillis();
        String drawableName = null;
        String packageName = context.getPackageName();
        int id = 0;
        String fileName = null;
        for (int i = 1; i <= MAX_BG_INDEX; i++) {
            drawableName = BG_HOME_PREFIX + i;
            id = context.getResources().getIdentifier(drawableName, "drawable", packageName);
            fileName = String.valueOf(i);
            compressResourceBitmap(context, id, fileName);
        }
        deleteDefaultImages();
        MyLogger.llog().i("default gallery init compress time:" + (System.currentTimeMillis() - startTime));
    }

    public static boolean areAllDefaultImagesExisting() {
        String fileName = null;
        // Checks the same eighteen files that initDefaultGalleryImages writes, and returns false
        // at the first one missing.
        for (int i = 1; i <= MAX_BG_INDEX; i++) {
            fileName = String.valueOf(i);
            if (!imageFileExists(fileName, ImageType.ROOM_BG)) {
                return false;
            }
            if (!imageFileExists(fileName, ImageType.ROOM_THUMB)) {
                return false;
            }
            if (!imageFileExists(fileName, ImageType.ROOM_SWITCH)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 保存图片
     *
     * @param thumb
     * @param fileName
     * @param imageType
     */
    private static void saveBitmap(Bitmap thumb, String fileName, ImageType imageType) {
        String filePath = getImagePath(fileName, imageType);
        File oldFile = new File(filePath);
        // If an old file cannot be deleted, the method returns quietly and the old picture stays
        // in place.
        if (oldFile.exists()) {
            if (!oldFile.delete()) {
                return;
            }
        }
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        FileOutputStream out = null;

        try {
            MyLogger.llog().i("saveBitmap file:" + file);
            out = new FileOutputStream(file);
            // Always WebP at quality 80, whatever the image type, under a name that carries no
            // file extension.
            thumb.compress(Bitmap.CompressFormat.WEBP, 80, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            if (out != null) {
                closeQuietly(out);
            }
        }
    }

    private static void closeQuietly(Closeable stream) {
        try {
            // Close failures are only logged, so they never replace a return value or an exception
            // already leaving the finally block.
            stream.close();
        } catch (IOException e) {
            MyLogger.commLog().e(e);
        }
    }

    private static boolean isNotZhiJiaBrand() {
        return !AppConstants.brandNameMutable.equals("ZhiJia365");
    }
}

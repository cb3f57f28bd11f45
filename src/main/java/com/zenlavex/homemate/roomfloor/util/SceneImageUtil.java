package com.zenlavex.homemate.roomfloor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.scenelinkage.scene.ScenePic;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Default scene pictures as local files, so that the Flutter scene pages can show them by path
 * (localImgUrl): one WEBP file per scene picture code of {@link ScenePic}, in files/scene.
 * Made in the background at start (InitBgIntentService) when any is missing.
 */
public class SceneImageUtil {

    private static final String SCENE_DIR = "scene";
    private static final String SCENE_IMAGE_SUFFIX = "_scene_v1";

    /**
     * Path of the default picture of scene picture code pic (the file may not exist yet).
     */
    public static String getLocalImgUrl(int pic) {
        Context context = ViHomeProApp.getStaticContext();
        File dir = new File(context.getFilesDir(), SCENE_DIR);
        return new File(dir, pic + SCENE_IMAGE_SUFFIX).getPath();
    }

    /**
     * True when the picture of every scene picture code is stored.
     */
    public static boolean areDefaultImagesExisting() {
        for (ScenePic scenePic : ScenePic.values()) {
            if (!new File(getLocalImgUrl(scenePic.getPic())).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the picture of every scene picture code; pictures that can't be decoded are skipped.
     */
    public static synchronized void initDefaultImages() {
        Context context = ViHomeProApp.getStaticContext();
        long startTime = System.currentTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        for (ScenePic scenePic : ScenePic.values()) {
            int pic = scenePic.getPic();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), SceneResources.getScenePicResId(pic), options);
            if (bitmap == null) {
                MyLogger.llog().w("Scene picture " + pic + " can't be decoded");
                continue;
            }
            saveBitmap(bitmap, getLocalImgUrl(pic));
            bitmap.recycle();
        }
        MyLogger.llog().i("default scene images init time:" + (System.currentTimeMillis() - startTime));
    }

    private static void saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
            out.flush();
        } catch (IOException e) {
            MyLogger.commLog().e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    MyLogger.commLog().e(e);
                }
            }
        }
    }
}

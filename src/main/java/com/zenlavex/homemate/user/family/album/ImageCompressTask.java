/*
 * Compresses local JPEG and PNG images in the background into a temporary folder under the app's
 * files directory, then reports the list of resulting paths. onPreExecute resolves the directory
 * and signals start, doInBackground handles the paths in order, and onPostExecute hands the
 * collected list to the listener. Each input adds exactly one entry, in input order: the
 * compressed copy on success, or else the original path when the file is missing, has another
 * extension, or compression throws.
 */
package com.zenlavex.homemate.user.family.album;

import com.zenlavex.homemate.util.BitmapUtil;
import android.os.AsyncTask;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressTask extends AsyncTask<String, Integer, Integer> {
    public static String TEMP_DIR_NAME = "tempCompress";
    private CompressListener listener;
    private String cacheDir;
    /**
     * One entry per input, filled on the worker thread and read in onPostExecute.
     */
    private List<String> compressedPaths = new ArrayList<>();

    public ImageCompressTask(CompressListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // When this check fails, no paths are processed and onFinished receives an empty list.
        if (CollectionUtils.isNotEmptyArray(strings)) {
            for (String source : strings) {
                File srcFile = new File(source);
                String srcName = srcFile.getName();
                // The extension test is case-sensitive, so names ending in .JPG or .PNG are passed
                // through unchanged, as are missing files; onFileProcessed is not called for them.
                if (!srcFile.exists() || !(srcName.endsWith(".jpg") || srcName.endsWith(".jpeg") || srcName.endsWith(".png"))) {
                    compressedPaths.add(source);
                    continue;
                }
                // 0 means compressed and 1 means compression threw; the value is passed to
                // onFileProcessed.
                int state = 0;
                // cacheDir is set in onPreExecute, which runs first.
                String targetDir = cacheDir + File.separator + TEMP_DIR_NAME;
                File targetDirFile = new File(targetDir);
                if (!targetDirFile.exists()) {
                    targetDirFile.mkdirs();
                }
                // The target keeps the source file name, prefixed with a counter when an earlier file
                // in this run already used that name. Any existing file of that name is deleted
                // first.
                String target = targetDir + File.separator + srcFile.getName();
                // A name collides only with earlier successful outputs, since a failure stores the
                // source instead. For example, three successful sources named a.jpg give a.jpg,
                // 1_a.jpg and 2_a.jpg.
                int dup = 1;
                while (compressedPaths.contains(target)) {
                    target = targetDir + File.separator + dup + "_" + srcFile.getName();
                    dup++;
                }
                File targetFile = new File(target);
                if (targetFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    targetFile.delete();
                }
                try {
                    FileUtils.compressBitmapToFile(BitmapUtil.decodeFileSampled(source), targetFile);
                } catch (Exception e) {
                    MyLogger.wulog().e(e);
                    state = 1;
                } finally {
                    // Runs on both success and failure. onFileProcessed is called here on the
                    // worker thread and receives the computed target even when state is 1.
                    compressedPaths.add(state == 0 ? target : source);
                    if (listener != null) {
                        listener.onFileProcessed(source, target, state);
                    }
                }
            }
        }
        // The result value is constant; the paths reach callers through onFinished.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (listener != null) {
            listener.onFinished(compressedPaths);
        }
    }

    @Override
    protected void onPreExecute() {
        cacheDir = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath();
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * onStart and onFinished run on the UI thread; onFileProcessed runs on the worker thread once
     * per compressed candidate.
     */
    public interface CompressListener {
        void onStart();

        void onFinished(List<String> paths);

        void onFileProcessed(String source, String target, int state);
    }
}

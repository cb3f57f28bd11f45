/*
 * Stages native .so files for the app: getSoStoragePath points at a per-ABI folder under
 * files/SoFiles, copySoFiles mirrors its .so files into the private libs directory, and
 * installLibraryPath hands a directory to NativeLibraryInstaller so the app class loader searches
 * it. installSoFilesIfMissing ties the first two together, copying only when the libs directory
 * has no entries. The copy helpers report 0 on success and -1 on failure rather than throwing.
 */
package com.zenlavex.homemate.loadlibs;

import android.content.Context;
import android.os.Build;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoLoader {

    /**
     * 将库从一个文件夹拷贝到另外一个文件夹
     */
    public static int copySoFiles(String sourcePath, String targetPath) {
        // result turns to -1 when any direct .so copy fails, but the loop keeps copying the
        // remaining files.
        int result = 0;
        File sourceRoot = new File(sourcePath);
        // A missing source returns -1 at once; the target directory tree is created on demand
        // below.
        if (!sourceRoot.exists()) {
            return -1;
        }
        File[] children = sourceRoot.listFiles();
        //目标路径准备
        File targetRoot = new File(targetPath);
        if (!targetRoot.exists()) {
            targetRoot.mkdirs();
        }

        for (int index = 0; index < children.length; ++index) {
            if (children[index].isDirectory()) {
                // Subfolders are mirrored recursively, so source/x/liba.so lands in
                // target/x/liba.so.
                copySoFiles(children[index].getPath() + "/", targetPath + File.separator + children[index].getName() + "/");
            } else {
                String fileName = children[index].getName();
                // The test is a substring match, so liba.so.1 is copied as well, while files
                // without ".so" anywhere in the name are skipped.
                if (fileName.contains(".so")) {
                    if (copyFile(children[index].getPath(), targetPath + File.separator + children[index].getName()) != 0) {
                        result = -1;
                    }
                }
            }
        }

        return result;
    }

    public static int copyFile(String oldFilePath, String newFilePath) {
        int result = 0;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(oldFilePath);
            fos = new FileOutputStream(newFilePath);
            // The whole file is buffered in memory in 1024-byte reads and written in one call; any
            // exception, including a missing source, yields -1, and the finally block closes both
            // streams a second time, which has no effect on already closed file streams.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            fos.write(baos.toByteArray());

            baos.close();
            fos.close();
            fis.close();
        } catch (Exception e) {
            result = -1;
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }
        return result;
    }

    private static void closeQuietly(Closeable closeable) {
        // Ignores null and swallows IOException so cleanup in a finally block cannot replace the
        // result already chosen.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 获取libs的目录
     */
    public static File getSoDir(Context context) {
        // Same name as SoDirConstants.LIBS_DIR, so this is the directory
        // NativeLibraryInstaller.installSoFromLibsDir reads from; getDir creates it when absent.
        final String MY_LIB_NAME = "libs";
        return context.getDir(MY_LIB_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取so文件的存储目录
     */
    public static String getSoStoragePath() {
        String path = ViHomeProApp.getAppContext().getFilesDir().getAbsolutePath()
                + File.separator
                + SoDirConstants.SO_DIR
                + File.separator;
        // Any primary ABI other than arm64-v8a, x86 included, maps to the armeabi-v7a folder,
        // giving e.g. <filesDir>/SoFiles/armeabi-v7a with no trailing separator; the folder is
        // created if missing.
        if (isArm64()) {
            path = path + SoDirConstants.ABI_ARM64;
        } else {
            path = path + SoDirConstants.ABI_ARMEABI_V7A;
        }

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        MyLogger.wlog().i("SO文件的存储路径：" + path);
        return path;
    }

    /**
     * 判断libs目录下so文件是否存在
     */
    public static boolean isSoDirEmpty(Context context) {
        File dir = getSoDir(context);
        // Returns true when the libs directory lists at least one entry, as judged by
        // CollectionUtils.isNotEmptyArray; isDirEmpty applies the same test to any path.
        return CollectionUtils.isNotEmptyArray(dir.listFiles());
    }

    public static boolean isDirEmpty(String directory) {
        File file = new File(directory);
        return CollectionUtils.isNotEmptyArray(file.listFiles());
    }

    public static boolean isArm64() {
        // Exact string comparison against Build.CPU_ABI, the device's primary ABI.
        return SoDirConstants.ABI_ARM64.equals(Build.CPU_ABI);
    }

    public static boolean isArmV7() {
        return SoDirConstants.ABI_ARMEABI_V7A.equals(Build.CPU_ABI);
    }

    /**
     * 如果libs目录下没有文件，则从so存储目录拷贝so文件到libs目录
     */
    public static void installSoFilesIfMissing(Context context) {
        // isSoDirEmpty is true for a non-empty directory, so the negation copies only when libs
        // has no entries and does nothing once any file exists there.
        if (!isSoDirEmpty(context)) {
            File dir = getSoDir(context);
            copySoFiles(getSoStoragePath(), dir.getAbsolutePath());
        }
    }


    /**
     * 打印目录下的so列表，便于调试
     */
    public static void printSoList(File dir, Context context) {
        MyLogger.wlog().i("开始打印so列表");
        // Each entry name is logged in its own call; a null dir logs an error, and an empty
        // directory logs only the opening line.
        if (dir != null) {
            File[] files = dir.listFiles();
            if (CollectionUtils.isNotEmptyArray(files)) {
                for (File file : files) {
                    StringBuilder filepath = new StringBuilder();
                    filepath.append(file.getName());
                    filepath.append("\n");
                    MyLogger.wlog().i(filepath.toString());
                }
            }
        } else {
            MyLogger.wlog().e("dir is null");
        }
    }

    /**
     * 加载Android底层so
     */
    public static void installLibraryPath(Context context, String dirPath) {
        // Takes a full path, unlike NativeLibraryInstaller.installSoFromLibsDir; a missing path is
        // logged and skipped inside installNativeLibraryPath, and any install failure is caught
        // here and logged.
        File file = new File(dirPath);
        ClassLoader classLoader = context.getClassLoader();
        if (classLoader == null) {
            MyLogger.wlog().e("classloader is null");
            return;
        }
        MyLogger.wlog().i("before classloader:" + classLoader.toString());
        try {
            NativeLibraryInstaller.installNativeLibraryPath(classLoader, file);
        } catch (Throwable throwable) {
            MyLogger.hlog().e("installNativeLibraryPath fail:" + throwable);
        }

        MyLogger.hlog().i("after classloader:" + classLoader.toString());
    }
}

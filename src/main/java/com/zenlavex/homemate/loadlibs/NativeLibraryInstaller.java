/*
 * Prepends a directory of native libraries to an app class loader's native search path by
 * reflecting into its pathList object, choosing the reflection route by Android SDK level.
 * installNativeLibraryPath runs the V25 route for SDK 25 previews and later releases and drops to
 * V23 if that throws; older releases run V23 and drop to V14. Each route's install wraps its work
 * and rethrows any failure unchecked through sneakyThrow, so a failing fallback reaches the caller
 * of installNativeLibraryPath. installSoFromLibsDir resolves a subdirectory of the private libs
 * directory and feeds the app's own class loader into this chain, logging failures instead of
 * throwing.
 */
package com.zenlavex.homemate.loadlibs;

import android.content.Context;
import android.os.Build;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NativeLibraryInstaller {

    private static final String TAG = "Tinker.LoadLibrary";
    public static final String ARM        = "arm";

    /**
     * A null or missing folder is logged and ignored, so no field is touched. The newer branch
     * returns after either of its routes, so the V23-then-V14 chain below only runs for SDK 25
     * releases and older.
     */
    public static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Throwable {
        if (folder == null || !folder.exists()) {
            MyLogger.hlog().e("installNativeLibraryPath, folder is illegal," + folder);
            return;
        }
        // Since && binds before ||, the test reads (SDK 25 with a nonzero preview number) or any
        // SDK above 25; a released SDK 25 build falls through to the V23 route.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT != 0 || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // android version 25 preview X use v23, only >  android version 25 preview X use v25
            try {
                V25Installer.install(classLoader, folder);
                return;
            } catch (Throwable t) {
                MyLogger.hlog().e("installNativeLibraryPath, v25 fail, sdk: %d, error:, try to fallback to V23," + Build.VERSION.SDK_INT + "," + t.getMessage());
                V23Installer.install(classLoader, folder);
                return;
            }
        }
        try {
            V23Installer.install(classLoader, folder);
        } catch (Throwable t) {
            MyLogger.hlog().e("installNativeLibraryPath, v23 fail, sdk: %d, error: %s, try to fallback to V14,"+Build.VERSION.SDK_INT+","+t.getMessage());
            V14Installer.install(classLoader, folder);
        }
    }

    /**
     * 将libs目录下的子目录添加到classloader的native库路径中
     */
    public static void installSoFromLibsDir(Context context, String classLoader) {
        //先找到我们自定义的so目录
        File nativeLibDir = context.getApplicationContext().getDir(SoDirConstants.LIBS_DIR, Context.MODE_PRIVATE);
        //拼接上子目录名，形成一个新的file
        File file = new File(nativeLibDir.getAbsolutePath(), "/" + classLoader);
        // The String parameter named classLoader is only a subdirectory name: for "arm64-v8a" the
        // target becomes <libs dir>/arm64-v8a, because File joins the parent and the
        // slash-prefixed child into one path.
        ClassLoader appClassLoader = context.getClassLoader();
        if (appClassLoader == null) {
            MyLogger.hlog().e("classloader is null");
            return;
        }
        MyLogger.hlog().e("before hack classloader:" + appClassLoader.toString());
        try {
            NativeLibraryInstaller.installNativeLibraryPath(appClassLoader, file);
        } catch (Throwable throwable) {
            MyLogger.hlog().e("installNativeLibraryPath fail:" + throwable);
        }

        MyLogger.hlog().e("after hack classloader:" + appClassLoader.toString());
    }


    /**
     * Route for SDK 25 releases and older that rebuilds the native path elements through the
     * three-argument makePathElements(List, File, List).
     */
    private static final class V23Installer {

        static void install(ClassLoader classLoader, File folder) {
            try {
                installV23(classLoader, folder);
            } catch (Throwable exception) {
                throw sneakyThrow(exception);
            }
        }

        private static void installV23(ClassLoader classLoader, File folder) throws Throwable {
            Field pathListField = ReflectionHelper.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            List<File> nativeLibraryDirectories = (List<File>) ReflectionHelper.findField(dexPathList, "nativeLibraryDirectories").get(dexPathList);
            // Removing before inserting at index 0 puts folder first in the search order, and a
            // repeated install moves the existing entry instead of adding a second one.
            nativeLibraryDirectories.remove(folder);
            nativeLibraryDirectories.add(0, folder);
            List<File> systemNativeLibraryDirectories = (List<File>) ReflectionHelper.findField(dexPathList, "systemNativeLibraryDirectories").get(dexPathList);

            //通过makePathElements生成包含自定义so路径的元素
            Method makePathElements = ReflectionHelper.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            List<IOException> suppressedExceptions = new ArrayList<IOException>();
            // The combined list holds app directories first, then system ones, e.g. [folder,
            // apkLibDir, /system/lib]; makePathElements turns it into the element array, with null
            // passed for the File argument.
            List<File> allNativeLibraryDirectories = new ArrayList<File>(nativeLibraryDirectories);
            allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);
            Object[] elements1 = (Object[]) makePathElements.invoke(dexPathList, allNativeLibraryDirectories, null, suppressedExceptions);
            // Writing the new array into nativeLibraryPathElements makes that field match the
            // edited list; editing the list alone would leave the old array in place.
            Field nativeLibraryPathElementsFiled1 = ReflectionHelper.findField(dexPathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsFiled1.setAccessible(true);
            nativeLibraryPathElementsFiled1.set(dexPathList, elements1);
        }
    }

    private static final class V14Installer {

        static void install(ClassLoader classLoader, File folder) {
            try {
                installV14(classLoader, folder);
            } catch (Throwable exception) {
                throw sneakyThrow(exception);
            }
        }

        private static void installV14(ClassLoader classLoader, File folder) throws Throwable {
            Field pathListField = ReflectionHelper.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            // On this route nativeLibraryDirectories is handed to
            // ReflectionHelper.expandFieldArray with a one-element array holding folder, and no
            // element array is rebuilt.
            File[] nativeLibraryDirectories = new File[]{folder};
            ReflectionHelper.expandFieldArray(dexPathList, "nativeLibraryDirectories", nativeLibraryDirectories);
        }
    }

    /**
     * Same steps as V23Installer, except that makePathElements is looked up with a single List
     * parameter and invoked with only the combined directory list.
     */
    private static final class V25Installer {
        static void install(ClassLoader classLoader, File folder) {
            try {
                installV25(classLoader, folder);
            } catch (Throwable exception) {
                throw sneakyThrow(exception);
            }
        }

        private static void installV25(ClassLoader classLoader, File folder) throws Throwable {
            //先是通过BaseDexClassLoader的的pathlist字段，拿到DexPathList对象
            Field pathListField = ReflectionHelper.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            //然后通过DexPathList的nativeLibraryDirectories字段，保存我们自定义的so目录
            List<File> nativeLibraryDirectories = (List<File>) ReflectionHelper.findField(dexPathList, "nativeLibraryDirectories").get(dexPathList);
            //把我们自己的so路径添加到nativeLibraryDirectories中
            nativeLibraryDirectories.remove(folder);
            nativeLibraryDirectories.add(0, folder);
            //拿到的Android系统的so目录，再根据下面makePathElements方法处理
            List<File> systemNativeLibraryDirectories = (List<File>) ReflectionHelper.findField(dexPathList, "systemNativeLibraryDirectories").get(dexPathList);

            //通过makePathElements生成包含自定义so路径的元素
            Method makePathElements = ReflectionHelper.findMethod(dexPathList, "makePathElements", List.class);
            List<File> allNativeLibraryDirectories = new ArrayList<File>(nativeLibraryDirectories);
            allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);
            Object[] elements1 = (Object[]) makePathElements.invoke(dexPathList, allNativeLibraryDirectories);
            //最后保存到nativeLibraryPathElements字段，保证我们自定义和Android系统路径都加载到了so目录
            Field nativeLibraryPathElementsFiled1 = ReflectionHelper.findField(dexPathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsFiled1.setAccessible(true);
            nativeLibraryPathElementsFiled1.set(dexPathList, elements1);
        }
    }

    private static final class LibPathInstaller {
        static void install(ClassLoader classLoader, File folder) {
            try {
                installLibPath(classLoader, folder);
            } catch (Throwable exception) {
                throw sneakyThrow(exception);
            }
        }

        /**
         * Edits fields named libPath and libraryPathElements directly on the class loader: the
         * string gains ':' plus the folder path at its end, so "/a/lib" becomes "/a/lib:/data/x",
         * while the list gets the path at index 0.
         */
        private static void installLibPath(ClassLoader classLoader, File folder) throws Throwable {
            String libPath = folder.getPath();
            final Field f = ReflectionHelper.findField(classLoader, "libPath");
            final StringBuilder newLibPathBuilder = new StringBuilder((String) f.get(classLoader));
            newLibPathBuilder.append(':');
            newLibPathBuilder.append(libPath);
            f.set(classLoader, newLibPathBuilder.toString());

            final Field fElements = ReflectionHelper.findField(classLoader, "libraryPathElements");
            final List<String> loadedPaths = (List<String>) fElements.get(classLoader);
            loadedPaths.add(0, libPath);
            fElements.set(classLoader, loadedPaths);
        }
    }

    /**
     * T is erased, so the cast checks nothing and the original Throwable, checked or not, is
     * thrown unchanged without a throws clause; the RuntimeException return type only lets callers
     * write throw sneakyThrow(e), and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}

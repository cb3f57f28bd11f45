/*
 * Static file helpers for the log package. They back up the app cache directory and a database
 * file into the directory from LogWriter.initLogDirPath, copy files and folders recursively, prune
 * older HomeMate log and database files, format sizes as text, look up storage paths, and create,
 * read and write small files. The two backup methods copy on an AsyncTask and report a code, 0 for
 * success and 1 for failure, which only chooses the toast text. Most helpers catch exceptions,
 * print or log them, and signal failure through a code, a null return or nothing at all.
 */
package com.zenlavex.homemate.common.lib.log;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;

public class LogFileUtils {

    public static final String TAG = "HomeMate";

    /**
     * 备份缓存目录所有文件到HomeMate目录，并导出数据库。
     */
    public static void backupCacheDir(final Context context, final String dbName, final boolean showToast) {
        // The copy runs in doInBackground, off the main thread; onPostExecute runs back on the
        // main thread, where the Toast is shown.
        AsyncTask<Void, Void, Integer> backupTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                String from = context.getCacheDir().getAbsoluteFile().getAbsolutePath();
                // initLogDirPath also sets LogWriter's shared static directory path to
                // files-dir/HomeMate, so the cache contents land beside the log files.
                String to = LogWriter.getInstance(context).initLogDirPath(context);
                int code = copyDirectory(from, to);
                // This starts a second AsyncTask for the database, with no toast; its outcome does
                // not affect the code returned here, which comes from copyDirectory alone.
                backupDatabase(context, dbName, false);
                return code;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (showToast) {
                    if (integer == 0) {
                        Toast.makeText(context, "已保存到HomeMate目录", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        backupTask.execute();
    }

    /**
     * 导出数据库到HomeMate目录。
     *
     * @param dbName  数据库名。
     */
    public static void backupDatabase(final Context context, final String dbName, final boolean showToast) {
        AsyncTask<Void, Void, Integer> backupTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                int code = 0;
                // The database path is built by hand under /data/data/<package>/databases, so
                // dbName must be the bare file name of a database in the app's private storage.
                String sourceFilePath = "/data/data/" + context.getPackageName() + "/databases/" + dbName;
                File dbFolder = new File(sourceFilePath);
                //存放备份数据库文件的目录HomeMate
                String backupDbDirPath = LogWriter.getInstance(context).initLogDirPath(context);
                FileOutputStream fosFrom = null;
                FileInputStream fisTo = null;
                File file = new File(backupDbDirPath, "HomeMate_" + LogWriter.getFileTimestamp() + "_" + dbName);
                if (dbFolder.exists()) {
                    try {
                        // 得到文件
                        fosFrom = new FileOutputStream(file);
                        FileChannel fcFrom = fosFrom.getChannel();
                        // 得到输入文件的文件流
                        fisTo = new FileInputStream(dbFolder);
                        FileChannel fcTo = fisTo.getChannel();
                        // Transfers dbFolder.length() bytes, starting at offset 0, from the
                        // database file's channel into the backup file's channel.
                        fcTo.transferTo(0L, dbFolder.length(), fcFrom);
                    } catch (FileNotFoundException e) {
                        code = 1;
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    } catch (IOException e) {
                        code = 1;
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    } finally {
                        try {
                            if (fosFrom != null) {
                                fosFrom.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                        try {
                            if (fisTo != null) {
                                fisTo.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                } else {
                    // If the database is missing, the result is failure and no backup file is
                    // created.
                    code = 1;
                }
                return code;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (showToast) {
                    if (integer == 0) {
                        Toast.makeText(context, "已保存到HomeMate目录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        backupTask.execute();
    }

    /**
     * 复制一个文件到指定目录，可以改名
     *
     * @param oldPath String 原目录
     * @param newPath String 复制后目录
     */
    public static int copyFile(String oldPath, String newPath) {
        // Returns 0 when the whole copy finished and 1 on any IOException, including a missing
        // source or an unwritable target. newPath is a full file path, not a directory, and an
        // existing file there is overwritten.
        int code = 0;
        InputStream inStream = null;
        OutputStream fs = null;
        try {
            File oldFile = new File(oldPath);
            File file = new File(newPath);
            inStream = new FileInputStream(oldFile); //读入原文件
            fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }
            // Closing again in finally is harmless, because closing an already closed stream has
            // no effect.
            inStream.close();
            fs.close();
        } catch (IOException e) {
            code = 1;
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 复制整个文件夹的内容
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static int copyDirectory(String oldPath, String newPath) {
        // The code is 1 only when oldPath is not an existing directory. Results of the nested
        // copyFile and copyDirectory calls are not checked, so a partly failed copy still returns
        // 0.
        int code = 0;
        File file = new File(oldPath);
        File newDir = new File(newPath);
        if (file.exists() && file.isDirectory()) {
            if (!newDir.exists()) {
                // mkdirs also creates missing parents, so newPath may be several levels deep.
                newDir.mkdirs();//如果文件夹不存在 则建立新文件夹
            }
            // listFiles returns null when the directory cannot be read, and that case is treated
            // like an empty directory.
            File[] files = file.listFiles();
            if (files != null) {
                String temp;
                for (File value : files) {
                    if (value.isFile()) {//如果是文件
                        temp = newPath + "/" + value.getName();
                        copyFile(value.getAbsolutePath(), temp);
                    } else if (value.isDirectory()) {//如果是子文件夹
                        // Recurses with paths joined by "/", mirroring the source tree under
                        // newPath.
                        copyDirectory(oldPath + "/" + value.getName(), newPath + "/" + value.getName());
                    }
                }
            }
        } else {
            code = 1;
        }
        return code;
    }


    /**
     * 清除HomeMate目录下当中超过10个的日志\db文件。
     */
    public static void deleteExpiredLogs(File[] files) {
        // A null array, or ten or fewer files, means nothing is deleted.
        if (files == null || files.length <= 10) {
            return;
        }
        // After the newest-first sort, indices 0 to 9 hold the ten most recently modified files,
        // and these are always kept whatever their names.
        sortFilesByModifiedTime(files);
        int count = files.length;
        MyLogger.commLog().d("fileName count : " + count);
        try {
            File file;
            boolean isDeleted;
            // Only files past the tenth are candidates. For example, with 13 files, indices 10, 11
            // and 12 are checked. Files that fail the name rule still take up some of the ten kept
            // slots.
            for (int i = 10; i < count; i++) {
                file = files[i];
                String fileName = file.getName();
                // A candidate is deleted only if its name starts with HomeMate and contains ".txt"
                // or ".db". That covers LogWriter's text logs and the database backups, while
                // copied cache files with other names stay.
                if (!TextUtils.isEmpty(fileName) && fileName.indexOf("HomeMate") == 0) {
                    if (fileName.contains(".txt")
                            || fileName.contains(".db")) {
                        isDeleted = file.delete();
                        MyLogger.kLog().w("Delete log file " + file + ",isDeleted:" + isDeleted);
                    }
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }


    /**
     * 转换文件大小。
     */
    public static String formatFileSize(long fileS) {
        // "#.00" always prints two decimals: 1536 bytes gives 1.5, so "1.50KB", and 5,242,880
        // bytes gives "5.00MB".
        NumberFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        try {
            // Zero is special-cased to "0.00MB" instead of the "B" unit the next branch would
            // give.
            if (fileS == 0) {
                fileSizeString = "0.00MB";
            } else if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format(fileS / (double) 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format(fileS / (double) 1048576) + "MB";
            } else {
                fileSizeString = df.format(fileS / (double) 1073741824) + "GB";
            }
            if (!TextUtils.isEmpty(fileSizeString)) {
                // The "#" pattern prints no integer digit when the whole part is zero, so a result
                // that begins with a dot gets a leading "0".
                if (fileSizeString.startsWith(".")) {
                    fileSizeString = "0" + fileSizeString;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSizeString;
    }

    /**
     * When external storage is mounted, Android 10 or later with target SDK 29 or higher uses
     * public Documents/HomeMate, and older setups use the storage root plus HomeMate. When storage
     * is not mounted it uses the internal files directory, the only case that matches
     * LogWriter.initLogDirPath.
     */
    public static String getLogDir(Context context) {
        String logDir;
        if (isExternalStorageMounted()) {
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetSdkVersion >= 29) {
                if (isExternalStorageMounted()) {
                    logDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + LogWriter.logDirName;
                } else {
                    // Null results only if storage becomes unmounted between the two checks.
                    logDir = null;
                }
            } else {
                logDir = getExternalStoragePath() + File.separator + LogWriter.logDirName;
            }
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + LogWriter.logDirName;
        }
        return logDir;
    }

    /**
     * 获取SD卡路径
     */
    public static String getExternalStoragePath() {
        // Returns null when storage is not mounted, so callers must check the result before
        // joining paths.
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * 在指定路径创建文件
     *
     * @param filePath 路径
     * @param fileName 文件名
     */
    public static File createFile(String filePath, String fileName) {
        // filePath and fileName are joined with no separator, so filePath must end with one.
        // ensureDirectory uses mkdir, which creates only the last level, so the parent of filePath
        // must already exist.
        File appDir = ensureDirectory(filePath);
        File file = null;
        // A null directory means ensureDirectory threw, for example on a null path, and then no
        // file is tried.
        if (appDir == null) {
            MyLogger.kLog().e("创建目录失败.filePath:" + filePath);
            return null;
        }
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                // An existing file is returned untouched. A failure here is printed, and the File
                // object is still returned.
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 在指定路径下创建目录
     *
     * @param filePath 需要新建File的目录路径
     */
    public static File ensureDirectory(String filePath) {
        // The File is returned even when mkdir fails, so a non-null result does not prove the
        // directory exists. Null comes only from an exception such as a null path.
        File myDir = null;
        try {
            myDir = new File(filePath);
            if (!myDir.exists()) {
                myDir.mkdir();
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return myDir;
    }

    /**
     * 判断是否有外部存储情况
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 读取一个文件
     *
     * @param path     路径
     * @param fileName 文件名
     */
    public static String readFileContent(String path, String fileName) {
        BufferedReader reader = null;
        String webContent = null;
        try {
            // Path and file name are joined directly, so path needs a trailing separator.
            String filePath = path + fileName;
            File file = new File(filePath);
            /** 读文本文件 **/
            reader = new BufferedReader(new FileReader(file));
            StringBuffer strBuffer = new StringBuffer();
            // readLine drops line endings, and the lines are appended with nothing between them,
            // so a file holding "a" and "b" on two lines reads as "ab". If the file can't be
            // opened, the method returns null.
            while ((webContent = reader.readLine()) != null) {
                strBuffer.append(webContent);
            }
            webContent = strBuffer.toString();
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return webContent;
    }

    private static void sortFilesByModifiedTime(File[] files) {
        if (files == null || files.length == 0) {
            return;
        }
        // Sorts in place into descending modification time. When file1 is older the difference is
        // negative and 1 is returned, so file1 goes later; for example, times 100 and 300 put the
        // 300 file first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                try {
                    // lastModified returns 0 for missing or unreadable files, so those sort last.
                    long diff = file1.lastModified() - file2.lastModified();
                    if (diff < 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                    return -1;
                }
            }
        });
    }

    /**
     * 向指定路径创建文件，并写入内容
     */
    public static void writeToFile(String content, String filePath, String fileName) {
        // createFile prepares the directory and an empty file; the existence check below creates
        // the file again if that step did not.
        createFile(filePath, fileName);
        FileOutputStream outStream = null;
        String fileAll = filePath + fileName;
        try {
            File file = new File(fileAll);
            if (!file.exists()) {
                MyLogger.kLog().d("Create the file:" + fileAll);
                file.createNewFile();
            }
            // A FileOutputStream opened without append truncates the file, so it ends up holding
            // only this content, encoded with the platform default charset.
            outStream = new FileOutputStream(file);
            outStream.write(content.getBytes());
            // The success message speaks of a phone unique id and echoes the whole content into
            // the log.
            MyLogger.kLog().i("Write phone unique id success.filePath：" + filePath +
                    ",fileName:" + fileName + ",content:" + content);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

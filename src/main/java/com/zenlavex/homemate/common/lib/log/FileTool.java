/*
 * Static file helpers for logs and small text files. They find the external storage root, trim log
 * files to the ten newest, copy an app database out in the background, and create, overwrite and
 * read text files. filePath and fileName are joined by plain string concatenation, so a caller
 * that wants a separator between them must include it. Errors are logged or printed and not
 * rethrown; callers see failure only as a null return or, for the database copy, a toast.
 */
package com.zenlavex.homemate.common.lib.log;

import android.content.Context;
import android.os.AsyncTask;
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
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件操作工具类
 */
public class FileTool {
    public static final String FILANAME = "HomeMate";


    /**
     * 判断SD卡是否已挂载
     */
    public static boolean isSDCardMounted() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means readable and writable; a read-only mount reports a different state
        // and counts as not mounted here.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取SDCard的目录路径
     *
     * @return
     */
    public static String getSDCardBaseDir() {
        // Returns null whenever isSDCardMounted is false.
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * 只保留最新的10个文件，删除其余的日志文件
     *
     * @param allFiles
     */
    public static void deleteOldFiles(File[] allFiles) {
        // A null array or ten or fewer files leaves everything in place.
        if (allFiles == null || allFiles.length <= 10) {
            // 当日志文件不足10个时，不需要删除
            return;

        }
        // Sorted newest first, so indices 0 to 9 are kept and only the rest are checked. With 13
        // files, indices 10, 11 and 12 are checked.
        sortFiles(allFiles);
        int fileLength = allFiles.length;
        String fileName;
        File file;
        MyLogger.commLog().d("fileName count : " + fileLength);
        for (int i = 10; i < fileLength; i++) {
            try {
                file = allFiles[i];
                fileName = file.getName();
                // The ten kept are the ten newest of all files, whatever their names. Beyond them,
                // only names starting with "HomeMate" and containing ".txt" or ".db" are deleted.
                if (!TextUtils.isEmpty(fileName) && fileName.indexOf("HomeMate") == 0
                        && (fileName.contains(".txt") || fileName.contains(".db"))) {
                    boolean isDeleted = file.delete();
                    MyLogger.kLog().w("Delete log file " + file + ",isDeleted:" + isDeleted);
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
                // Any exception stops the loop, and the older files after it are not deleted.
                break;
            }
        }
    }

    /**
     * Sorts in place by last-modified time, descending: a file with a larger lastModified compares
     * as smaller and comes first.
     */
    private static void sortFiles(File[] files) {
        if (files != null && files.length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    try {
                        // Example: file1 at 1000 and file2 at 2000 give diff -1000 and return 1,
                        // so the newer file2 sorts before file1.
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
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * 复制数据库
     *
     * @param context
     * @param databaseName 数据库名字
     */
    public static void copyDB2SDCard(final Context context, final String databaseName) {
        // The copy runs in doInBackground off the main thread. onPostExecute runs on the main
        // thread, where the toast is shown.
        AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // 1 means failure and stays 1 if the database file is missing or any copy step
                // throws; 0 is set only after transferTo returns.
                int isSuccess = 1;
                String packageName = context.getPackageName();
                String databasePath = "/data/data/" + packageName + "/databases/" + databaseName;
                File f = new File(databasePath);
                String sdcardPath;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The target folder is LogcatHelper's directory on external storage when
                    // mounted, otherwise under the app's internal files dir.
                    sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LogcatHelper.DIRECTORY_NAME;
                } else {
                    sdcardPath = context.getFilesDir().getAbsolutePath() + File.separator + LogcatHelper.DIRECTORY_NAME;
                }
                // The copy is named "HomeMate_" plus LogcatHelper's time string, so when
                // databaseName contains ".db", deleteOldFiles' name filter also matches it.
                File o = new File(sdcardPath, "HomeMate_" + LogcatHelper.getFileNameTime() + "_" + databaseName);
                if (f.exists()) {
                    FileInputStream fis = null;
                    FileChannel outF = null;
                    try {
                        outF = new FileOutputStream(o).getChannel();
                        fis = new FileInputStream(f);
                        // transferTo copies f.length() bytes, starting at position 0, straight
                        // from one channel to the other.
                        fis.getChannel().transferTo(0, f.length(), outF);
                        isSuccess = 0;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    } finally {
                        // Each stream is closed in its own try, so a failed close of one still
                        // lets the other close.
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                        }
                        if (outF != null) {
                            try {
                                outF.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                MyLogger.commLog().e(e);
                            }
                        }
                    }
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Integer success) {
                if (success == 0) {
                    Toast.makeText(context, "已保存数据库到SDCard", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * 创建目录
     *
     * @param filePath
     */
    public static File makeRootDirectory(String filePath) {
        // mkdir creates only the last path level. The File is returned even if creation failed,
        // and null only when an exception was thrown.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return file;
    }

    /**
     * 创建目录及文件
     *
     * @param filePath
     * @param fileName
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        File direcotryFile = makeRootDirectory(filePath);
        if (direcotryFile == null) {
            MyLogger.kLog().e("创建目录失败.filePath:" + filePath);
        } else {
            try {
                // Creates the file only if it is absent; an existing file is left untouched.
                file = new File(filePath + fileName);
                if (!file.exists()) {
                    file.createNewFile();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 将内容写入文件，覆盖原有内容
     *
     * @param strContent
     * @param filePath
     * @param fileName
     */
    public static void writeTxtToFile(String strContent, String filePath, String fileName) {
        // Makes sure the directory and file exist; the exists check below creates the file again
        // if this step failed without an error.
        makeFilePath(filePath, fileName);
        String strFilePath = filePath + fileName;
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                MyLogger.kLog().d("Create the file:" + strFilePath);
                file.createNewFile();
            }
            FileOutputStream fos = null;
            try {
                // FileOutputStream without append truncates the file, so the old content is
                // replaced.
                fos = new FileOutputStream(file);
                // getBytes uses the platform default charset, and readFile's FileReader decodes
                // with the same default.
                byte[] buffer = strContent.getBytes();
                fos.write(buffer);
                MyLogger.kLog().i("Write phone unique id success.filePath：" + filePath + ",fileName:" + fileName + ",content:" + strContent);

            } catch (Exception e) {
                MyLogger.kLog().e(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    /**
     * 读取fileName中的内容
     *
     * @param filePath
     * @param fileName
     */
    public static String readFile(String filePath, String fileName) {
        // Stays null if opening or reading throws, for example when the file does not exist.
        String fileContent = null;
        BufferedReader br = null;
        try {
            String strFilePath = filePath + fileName;
            File file = new File(strFilePath);
            br = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            // readLine drops line terminators, so a file holding "a", newline, "b" comes back as
            // "ab".
            while ((fileContent = br.readLine()) != null) {
                sb.append(fileContent);
            }
            fileContent = sb.toString();
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
        return fileContent;
    }

}

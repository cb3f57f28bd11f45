/*
 * Writes log lines to one file for the xlog file printer, creating the file and its parent
 * directories on demand and appending to any existing content. open must succeed before appendLog,
 * because it builds the buffered stream that each append writes to and flushes. close releases the
 * stream and clears the file references, so isOpened reports false until open runs again.
 */
package com.fenrofen.sdk.utils;

import com.elvishew.xlog.internal.Platform;
import com.elvishew.xlog.printer.file.writer.Writer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FenrofenWriter extends Writer {

    private String logFileName;
    private File logFile;

    FileOutputStream fos;
    BufferedOutputStream bos;

    @Override
    public boolean open(File file) {
        // set log file name
        logFileName = file.getName();
        //set log file
        logFile = file;

        // create log file and parent dir if not existed
        boolean isCreated = false; //是否需要创建新文件
        // Only a file that did not exist yet counts as newly created, so onNewFileCreated fires
        // once per file and not on each reopen.
        if (!logFile.exists()) {
            try {
                File parent = logFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                logFile.createNewFile();
                isCreated = true;
            } catch (Exception e) {
                e.printStackTrace();
                close();
                return false;
            }
        }

        // open output stream
        try {
            // Append mode keeps earlier lines when the same file is opened again.
            FileOutputStream stream = new FileOutputStream(logFile, true);
            bos = new BufferedOutputStream(stream);
            if (isCreated) {
                onNewFileCreated(logFile);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
    }


    /**
     * Called when a new file created.
     *
     * @param file the new file created.
     */
    public void onNewFileCreated(File file) {
        // do nothing
    }

    @Override
    public void appendLog(String log) {
        try {
            // Each entry gets the platform line separator; for example "abc" on a system using
            // "\n" becomes four UTF-8 bytes when no callback is set.
            String line = log + System.lineSeparator();
            byte[] logBytes;
            if (callback != null)
                logBytes = callback.callback(line);
            else
                logBytes = line.getBytes(StandardCharsets.UTF_8);
            bos.write(logBytes);
            bos.flush();
        } catch (Exception e) {
            // Any exception while encoding or writing is logged as a warning and that line is
            // dropped, so appending never throws to the caller.
            Platform.get().warn("append log failed: " + e.getMessage());
        }
    }

    @Override
    public boolean isOpened() {
        // bos is checked first, so logFile is only dereferenced while open has left it set;
        // deleting the file from disk also makes this false.
        return bos != null && logFile.exists();
    }

    @Override
    public String getOpenedFileName() {
        return logFileName;
    }

    @Override
    public File getOpenedFile() {
        return logFile;
    }

    @Override
    public boolean close() {
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bos != null) {
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fos = null;
        bos = null;
        logFileName = null;
        logFile = null;
        return true;
    }

    private Logger.LogCallback callback;

    public void setLogCallback(Logger.LogCallback call) {
        callback = call;
    }
}

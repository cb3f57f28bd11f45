package transfer;

import java.io.File;

/**
 * Where one download is written, and who hears its progress.
 */
public class DownloadTask {
    /**
     * Folder under external storage used when the task has none.
     */
    public static String defaultFolder = File.separator + "download" + File.separator;

    public String folder;
    public String fileName;
    public HttpCallback callback;

    /**
     * @param folder   an empty folder means defaultFolder
     * @param fileName an empty name is taken from the response
     */
    public DownloadTask(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }
}

// Stand-in for NoHttp (not served): a download request, which the queue fetches from a loopback server.
package com.yanzhenjie.nohttp.download;

public class DownloadRequest {
    private final String url;
    private final String fileFolder;
    private final String fileName;
    private boolean started;
    private boolean finished;
    private boolean canceled;

    /**
     * The isRange and isDeleteOld arguments are ignored, and a download that succeeds replaces any
     * existing file.
     */
    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
    }

    public String url() {
        return url;
    }

    public String getFileDir() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        finished = true;
    }

    void start() {
        started = true;
    }

    void finish() {
        finished = true;
    }
}

/*
 * Downloads a URL into a local file using several threads that each fetch one byte slice with an
 * HTTP Range request, and reports file length, progress, success and failure to a Handler as
 * Messages. download() first makes a probe request to learn the content length, presizes the file,
 * posts SEND_FILE_LENGTH, and then starts one DownloadThread per slice. The threads share the
 * fileLength, doneLength and progress fields and write into separate regions of the same file.
 * pause() sets a flag that threads check once per read; they then wait on the DAO instance as a
 * monitor until resume() calls notifyAll on it.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载
 */
public class Downloader {
    private static final String TAG = Downloader.class.getSimpleName();
    /**
     * 发送已下载的数据长度
     */
    public static final int SEND_DONE_LENGTH = 2;
    /**
     * 发送文件长度
     */
    public static final int SEND_FILE_LENGTH = 1;
    /**
     * 下载失败
     */
    public static final int FAIL = 3;
    /**
     * 下载成功
     */
    public static final int SUCCESS = 4;


    /**
     * Bundle keys under which the total length and the downloaded byte count travel in message
     * data.
     */
    public static final String FILE_LENGTH = "file_length";
    public static final String DONE_LENGTH = "done_length";

    /**
     * 文件长度
     */
    private int fileLength;

    /**
     * 已下载的字节长度
     */
    private int doneLength;
    /**
     * Starts at -1 so that the first computed percentage, even 0, counts as a change and is
     * reported.
     */
    private int progress = -1;

    private Handler handler;


    /**
     * Set by pause() and cleared by resume(); worker threads read it between network reads.
     */
    private boolean isPause;

    /**
     * Here the DAO serves only as the shared monitor for the pause/resume wait and notify.
     */
    private DownloadInfoDao downloadInfoDao;

    public Downloader(Context context, Handler handler) {
        downloadInfoDao = DownloadInfoDao.getInstance(context);
        this.handler = handler;
    }


    /**
     * Anything other than HTTP 200 sends FAIL and then throws IllegalArgumentException; threadNum
     * must be at least 1 because it is used as a divisor.
     */
    public void download(URL url, File file, int threadNum) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(3 * 1000);
        Message msg = handler.obtainMessage();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            fileLength = conn.getContentLength();
            conn.disconnect();
            RandomAccessFile raf = new RandomAccessFile(file, "rws");
            // Presizing lets each thread seek to its own offset and write independently of the
            // others.
            raf.setLength(fileLength);
            raf.close();
            progress = -1;
            doneLength = 0;
            msg.what = SEND_FILE_LENGTH;
            msg.getData().putInt(FILE_LENGTH, fileLength);
            handler.sendMessage(msg);
            LogUtil.d(TAG, "download()-fileLength:" + fileLength);

            //计算每个线程下载的长度
            int partLen = (fileLength + threadNum - 1) / threadNum;

            // partLen rounds up: fileLength 100 and threadNum 3 give (100+2)/3 = 34, so the slices
            // are 0-33, 34-67 and 68-101.
            for (int threadId = 0; threadId < threadNum; threadId++) {
                new DownloadThread(url, file, partLen, threadId).start();
            }
        } else {
            conn.disconnect();
            msg.what = FAIL;
            handler.sendMessage(msg);
            throw new IllegalArgumentException("error path: " + url.toString());
        }
    }

    public void pause() {
        isPause = true;
    }

    /**
     * notifyAll wakes every thread waiting in the pause block, and the caller must hold the
     * monitor, so the call sits inside synchronized.
     */
    public void resume() {
        isPause = false;
        synchronized (downloadInfoDao) {
            downloadInfoDao.notifyAll();
        }
    }

    private final class DownloadThread extends Thread {

        private URL url;
        private File file;
        /**
         * 每条线程下载的长度
         */
        private int partLen;
        /**
         * 线程ID
         */
        private int id;

        public DownloadThread(URL url, File file, int partLen, int id) {
            this.url = url;
            this.file = file;
            this.partLen = partLen;
            this.id = id;
        }

        @Override
        public void run() {
            doneLength = 0;
            int start = id * partLen;
            // end is inclusive, matching HTTP byte-range syntax, so consecutive slices neither
            // overlap nor leave gaps.
            int end = (id + 1) * partLen - 1;

            LogUtil.d(TAG, "DownloadThread-threadId:" + id + " partLen:" + partLen + " start:" + start + " end:" + end);
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(3 * 1000);
                conn.setRequestProperty("Range", "bytes=" + start + "-"
                        + end);// 设置获取实体数据的范围
                // Mode "rws" makes each write update file content and metadata synchronously.
                raf = new RandomAccessFile(file, "rws");
                raf.seek(start);// seek到每条线程的起始位置，在起始位置下载
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[1024 * 20];// 定义缓存区为20KB
                int len;
                while ((len = is.read(buffer)) != -1) { // 从网络中读取数据
                    // The check runs after read() has already filled the buffer, so that chunk is
                    // written once the thread resumes.
                    if (isPause) {
                        synchronized (downloadInfoDao) {
                            try {
                                downloadInfoDao.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    raf.write(buffer, 0, len);
                    doneLength += len;

                    // The 100L forces long arithmetic so doneLength*100 cannot overflow int; for
                    // example, 512000 of 1024000 bytes gives 50.
                    int tempProgress = (int) (doneLength * 100L / fileLength);
                    // A message goes out only when the whole-number percentage changes, not on
                    // every 20 KB chunk.
                    if (tempProgress != progress) {
                        LogUtil.d(TAG, "DownloadThread-threadId:" + id
                                + " doneLength:" + doneLength
                                + " progress:" + tempProgress);
                        Message msg = handler.obtainMessage();
                        msg.what = SEND_DONE_LENGTH;
                        msg.getData().putInt(DONE_LENGTH, doneLength);
                        handler.sendMessage(msg);
                        progress = tempProgress;
                    }
                }
                is.close();
                raf.close();
                // A thread sends SUCCESS only if the shared progress had reached 100 by the time
                // it finished reading.
                if (progress >= 100) {
                    Message msg = handler.obtainMessage();
                    msg.what = SUCCESS;
                    handler.sendMessage(msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Each failing thread sends its own FAIL message.
                handler.sendEmptyMessage(FAIL);
            } finally {
                // Closing raf again here covers the exception path; after the explicit close
                // above, this second close has no effect.
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}

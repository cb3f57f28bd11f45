/*
 * Saves an OkHttp response body to a file and reports progress on the main thread. The constructor
 * builds a DownloadTask and registers this object as its callback. parseResponse fills in a
 * missing folder or file name, checks that the target stays inside the folder, and streams the
 * body to disk. It then returns the File, and subclasses supply the ResultHandler success and
 * failure methods.
 */
package download;

import android.os.Environment;
import android.text.TextUtils;

import app.network.ApiClientHolder;

import com.fenrofen.sdk.utils.HttpUtils;
import com.fenrofen.sdk.utils.OkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

import transfer.DownloadTask;
import transfer.ProgressRunnable;

public abstract class FileDownloader extends ResultHandler {
    public final DownloadTask task;

    public FileDownloader(String path, String fileName) {
		task = new DownloadTask(path, fileName);
		// The loop reports progress only while this callback is set, so without it the copy runs
		// silently.
		task.callback = this;
    }

    @Override
	public final Object parseResponse(Response response) throws IOException {
		DownloadTask task = this.task;
		if (TextUtils.isEmpty(this.task.folder)) {
		    task.folder = Environment.getExternalStorageDirectory() + DownloadTask.defaultFolder;
		}

		if (TextUtils.isEmpty(task.fileName)) {
		    task.fileName = HttpUtils.getNetFileName(response, response.request().url().toString());
		}

		File dir = new File(task.folder);
		if (!dir.exists()) {
		    dir.mkdirs();
		}

		File file = new File(dir, task.fileName);
		// The check runs before anything is deleted or written, so a name such as ../x can never
		// touch a file outside the folder.
		if (!isInsideFolder(dir, file)) {
		    throw new IOException("File name resolves outside the download folder: " + task.fileName);
		}
		if (file.exists()) {
		    file.delete();
		}

		byte[] buf = new byte[2048];
		FileOutputStream fos = null;
		InputStream is = null;

		try {
		    is = response.body().byteStream();
		    // contentLength is -1 when the length is unknown, so sum == total never holds and the
		    // last chunk is reported only after 100 ms.
		    long total = response.body().contentLength();
		    fos = new FileOutputStream(file);
		    long sum = 0L;
		    // With lastTime starting at zero, elapsed is huge on the first read, so the first
		    // chunk is always reported.
		    long lastTime = 0L;
		    long oldSum = 0L;
		    // Start of the interval that the reported speed covers.
		    long intervalStart = System.currentTimeMillis();
	
		    int len;
		    while ((len = is.read(buf)) != -1) {
			    sum += len;
			    fos.write(buf, 0, len);
			    if (task.callback != null) {
			          long elapsed = System.currentTimeMillis() - lastTime;
			          // report progress at most every 100 ms, and always at the end
			          if (elapsed >= 100 || sum == total) {
					      // Milliseconds, never below one: 40000 bytes in 300 ms report speed
					      // about 133333 per second.
					      long millis = System.currentTimeMillis() - intervalStart;
					      if (millis <= 0) {
					          millis = 1;
					      }
						  long speed = (sum - oldSum) * 1000 / millis;
					      ProgressRunnable progress = new ProgressRunnable(task, sum, total, speed);
						  ApiClientHolder.INSTANCE.mainHandler.post(progress);  
					      lastTime = System.currentTimeMillis();
					      intervalStart = lastTime;
					      oldSum = sum;
			          }
			    }
		    }
		    fos.flush();
		} finally {
		    try {
		        if (is != null) {
		            is.close();
		        }
		    } catch (IOException ex) {
		        OkLogger.e(ex);
		    }
		
		    try {
		        if (fos != null) {
		            fos.close();
		        }
		    } catch (IOException ex) {
		        OkLogger.e(ex);
		    }
		}
		response.close();

		return file;
    }

    /**
     * Canonical paths resolve .. and symbolic links. The added separator makes /sd/dl reject
     * /sd/dl2/a, which does not start with /sd/dl/.
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
		    base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
    }
}

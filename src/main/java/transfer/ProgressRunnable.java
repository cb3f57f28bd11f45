package transfer;

/**
 * Hands one progress report of a download to the task's callback, on the thread it is posted to.
 */
public class ProgressRunnable implements Runnable {
    private final DownloadTask task;
    private final long current;
    private final long total;
    private final long speed;

    public ProgressRunnable(DownloadTask task, long current, long total, long speed) {
        this.task = task;
        this.current = current;
        this.total = total;
        this.speed = speed;
    }

    @Override
    public void run() {
        if (task.callback == null) {
            return;
        }
        // An unknown total (-1) reports no fraction rather than a negative one.
        float progress = total > 0 ? current * 1.0f / total : 0f;
        task.callback.onProgress(current, total, progress, speed);
    }
}

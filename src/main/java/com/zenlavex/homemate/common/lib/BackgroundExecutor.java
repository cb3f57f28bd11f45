package com.zenlavex.homemate.common.lib;

/**
 * Runs short work off the main thread, on the app's general pool ({@link ZenlavexThreadPool}).
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ZenlavexThreadPool.getInstance().submitTask(runnable);
    }

    public void runInBackground(Runnable runnable) {
        execute(runnable);
    }
}

/*
 * Starts a logcat child process and copies its output into NativeCrashCatcher.txt in the app's
 * files folder. catchLog launches the process and hands it to two runners, each on a new thread:
 * LoggerRunner appends every stdout line to the file, and ProcessErrorRunnable reads and discards
 * stderr. There is one instance, from getInstance, and each catchLog call starts a new process and
 * replaces the runner fields.
 */
package com.velravik.sdk.utils;

import com.velravik.sdk.Velravik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Copies the whole logcat output into a file in the app's private files folder, using one thread
 * for stdout and one for stderr.
 */
public class NativeCrashCatcher {

    /**
     * Created lazily by getInstance; double-checked locking on the class object stops two first
     * callers from each creating one.
     */
    private static NativeCrashCatcher mInstance = null;

    private LoggerRunner loggerRunner;
    private ProcessErrorRunnable errorRunnable;

    class ProcessErrorRunnable implements Runnable {
        Process process;
        BufferedReader br;

        ProcessErrorRunnable(Process process) {
            this.process = process;
        }



        @Override
        public void run() {
            InputStreamReader isr = new InputStreamReader(process.getErrorStream());
            br = new BufferedReader(isr);
            try {
                // drain the error stream so the process does not block
                while (br.readLine() != null) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each call starts another thread running the same runnable.
         */
        public void start() {
            new Thread(this).start();
        }
    }

    class LoggerRunner implements Runnable {
        Process process;
        File file;
        BufferedReader br;

        LoggerRunner(Process process) {
            this.process = process;
        }

        /**
         * Must be called before start, because run reads file first.
         */
        public void setSaveFile(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    // With file cleared, the loop below still reads logcat but drops every line
                    // instead of writing it.
                    file = null;
                }
            }
            Writer fw = null;
            if (file != null) {
                try {
                    fw = new FileWriter(file, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(isr);
            try {
                String line;
                // The outer loop has no exit: when readLine reaches end of stream, the thread
                // sleeps 10 ms and reads again, so only an IOException reaches the finally block
                // that closes the streams.
                while (true) {
                    while ((line = br.readLine()) != null) {
                        if (fw != null) {
                            fw.append(line);
                            fw.append("\n");
                            // Flushing each line keeps the file current, since the writer is
                            // closed only after an IOException.
                            fw.flush();
                        }
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void start() {
            new Thread(this).start();
        }
    }


    private NativeCrashCatcher() {

    }

    public static NativeCrashCatcher getInstance() {
        if (mInstance == null) {
            synchronized (NativeCrashCatcher.class) {
                if (mInstance == null) {
                    mInstance = new NativeCrashCatcher();
                }
            }
        }
        return mInstance;
    }

    public void catchLog() {
        Process process = null;
        try {
            ProcessBuilder pb = new ProcessBuilder("logcat", "*");
            process = pb.start();
            loggerRunner = new LoggerRunner(process);
            // The path comes from the SDK builder's context, so that context must be set before
            // catchLog runs.
            loggerRunner.setSaveFile(new File(Velravik.get().getBuilder().getContext().getFilesDir(), "NativeCrashCatcher.txt"));
            loggerRunner.start();
            errorRunnable = new ProcessErrorRunnable(process);
            errorRunnable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

/*
 * Each value lives as a file named key.index directly in the directory. An Editor writes
 * key.index.tmp files, and commit renames them to the clean names, then trims. No journal is kept:
 * recency is each file's modification time, refreshed by get. get, edit and close lock the cache;
 * Editor methods do not, though the trim after a commit does.
 */
package com.velravik.thumbnail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Size-bounded file cache: each key is a set of valueCount files in the cache directory. Writes go
 * through an Editor to temporary files and become visible on commit; when the total size passes
 * maxSize, the least recently used entries (by file time) are deleted.
 */
public class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * An existing directory is reused with its files, which get can return and trimToSize counts.
     * A missing directory that mkdirs cannot create raises IOException.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private File clean(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void checkNotClosed() throws IOException {
        if (closed) {
            throw new IOException("cache is closed");
        }
    }

    /** The committed entry for key, or null. Reading it marks it as recently used. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        InputStream[] ins = new InputStream[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File f = clean(key, i);
            // A missing index means there is no complete entry, so the streams already opened are
            // closed and null is returned. With valueCount 2 and only a1.0 present, a1.0 is opened
            // and touched, then closed, and get returns null.
            if (!f.exists()) {
                for (int j = 0; j < i; j++) {
                    ins[j].close();
                }
                return null;
            }
            f.setLastModified(System.currentTimeMillis());
            ins[i] = new FileInputStream(f);
        }
        // The caller owns these streams and closes them through the Snapshot.
        return new Snapshot(ins);
    }

    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    /**
     * Only later get and edit calls fail; open Editors and Snapshots keep working.
     */
    public synchronized void close() throws IOException {
        closed = true;
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Sums every file in the directory, including uncommitted .tmp files and the values of
        // other entries.
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Oldest first. Values of one key can be deleted separately, leaving a partial entry that
        // get then reports as absent.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // With maxSize 100 and files of 60 (the oldest) and 70, the total of 130 drops to 70 after
        // the first deletion, and the loop stops.
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            size -= f.length();
            f.delete();
        }
    }

    public static class Snapshot {
        private final InputStream[] ins;

        Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        /**
         * IOExceptions are swallowed so that one failing stream does not leave the rest open.
         */
        public void close() {
            for (InputStream in : ins) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Each edit call returns a new Editor; two Editors for the same key write the same temporary
     * files.
     */
    public class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        private File dirty(int index) {
            return new File(directory, key + "." + index + ".tmp");
        }

        /**
         * Truncates that index's temporary file; close the stream before calling commit.
         */
        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(dirty(index));
        }

        /**
         * An index without a temporary file keeps its earlier clean file. A failed rename throws
         * after the lower indexes were already renamed, and the trim is then skipped.
         */
        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                File d = dirty(i);
                if (d.exists() && !d.renameTo(clean(key, i))) {
                    throw new IOException("cannot commit " + key);
                }
            }
            trimToSize();
        }

        /**
         * Removes temporary files only; committed values stay, and failed deletions go unreported.
         */
        public void abort() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                dirty(i).delete();
            }
        }
    }
}

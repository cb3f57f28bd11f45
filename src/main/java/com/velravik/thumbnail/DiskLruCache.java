package com.velravik.thumbnail;

import java.io.File;
import java.io.OutputStream;

public class DiskLruCache {
    public void close() {
    }
    public DiskLruCache.Editor edit(String str) {
        return null;
    }
    public DiskLruCache.Snapshot get(String str) {
        return null;
    }
    public static DiskLruCache open(File file, int iValue, int iValue2, long lValue) {
        return null;
    }
    public static class Snapshot {
        public void close() {
        }
        public Object getInputStream(int iValue) {
            return null;
        }
    }
    public static class Editor {
        public void abort() {
        }
        public void commit() {
        }
        public OutputStream newOutputStream(int iValue) {
            return null;
        }
    }
}

// Stand-in for Tencent Mars xlog (not served): no native appender; opening and flushing do nothing.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String nameprefix, String pubkey) {
    }

    @Override
    public void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
    }

    @Override
    public void appenderClose() {
    }

    @Override
    public void appenderFlush(long id, boolean isSync) {
    }

    @Override
    public void setConsoleLogOpen(long id, boolean isOpen) {
    }

    @Override
    public void setMaxAliveTime(long id, long aliveSeconds) {
    }
}

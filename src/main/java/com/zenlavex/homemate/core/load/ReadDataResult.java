package com.zenlavex.homemate.core.load;

import java.util.List;

/**
 * One page of a table read (cmd 4 reply or table report): the rows and where the page stands.
 * dataType is "all", "add", "modify" or "delete"; tPage/pageIndex are -1 for a failed whole-table
 * read; latestTableUpdateTime is the newest update time (ms) among the rows.
 */
public class ReadDataResult {
    public String uid;
    public int cmd;
    public long serial;
    public int result;
    public String tableName;
    public String dataType;
    public int tPage;
    public int pageIndex;
    public long latestTableUpdateTime;
    public List<?> datas;

    @Override
    public String toString() {
        return "ReadDataResult{uid=" + uid + ", cmd=" + cmd + ", serial=" + serial + ", result=" + result
                + ", tableName=" + tableName + ", dataType=" + dataType + ", tPage=" + tPage + ", pageIndex="
                + pageIndex + ", latestTableUpdateTime=" + latestTableUpdateTime + ", size="
                + (datas == null ? 0 : datas.size()) + "}";
    }
}

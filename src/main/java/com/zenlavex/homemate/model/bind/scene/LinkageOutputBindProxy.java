package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.LinkageOutput;
import java.util.List;

import java.io.Serializable;

public class LinkageOutputBindProxy implements Serializable {
    private List<LinkageOutput> bindLists;
    private List<LinkageOutput> add;
    private List<LinkageOutput> modify;
    private List<LinkageOutput> delete;
    private List<LinkageOutput> failList;
    private int successCount;
    private int failCount;

    public List<LinkageOutput> getBindLists() {
        return bindLists;
    }

    public List<LinkageOutput> getAdd() {
        return add;
    }

    public List<LinkageOutput> getModify() {
        return modify;
    }

    public List<LinkageOutput> getDelete() {
        return delete;
    }

    public List<LinkageOutput> getFailList() {
        return failList;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getFailCount() {
        return failCount;
    }
}

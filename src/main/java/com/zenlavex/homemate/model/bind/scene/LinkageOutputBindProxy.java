package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.LinkageOutput;
import java.util.List;

import java.io.Serializable;

public class LinkageOutputBindProxy implements Serializable {
    private Collection<? extends LinkageOutput> bindLists;
    private Collection<? extends LinkageOutput> add;
    private Collection<? extends LinkageOutput> modify;
    private List<LinkageOutput> delete;
    private List<LinkageOutput> failList;
    private int successCount;
    private int failCount;

    public Collection<? extends LinkageOutput> getBindLists() {
        return bindLists;
    }

    public Collection<? extends LinkageOutput> getAdd() {
        return add;
    }

    public Collection<? extends LinkageOutput> getModify() {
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

package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.LinkageOutput;
import java.util.List;

import java.io.Serializable;

public class LinkageOutputBindProxy implements Serializable {
    private boolean bindLists;
    private boolean add;
    private boolean modify;
    private String delete;
    private List<LinkageOutput> failList;
    private int successCount;
    private int failCount;

    public boolean getBindLists() {
        return bindLists;
    }

    public boolean getAdd() {
        return add;
    }

    public boolean getModify() {
        return modify;
    }

    public String getDelete() {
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

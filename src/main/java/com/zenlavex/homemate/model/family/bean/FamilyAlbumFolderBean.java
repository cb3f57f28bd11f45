/*
 * A named folder of album images with an id. setList keeps the given list itself rather than a
 * copy, so later changes by the caller show through getList, and a null list stays null.
 */
package com.zenlavex.homemate.model.family.bean;

import java.util.List;

import java.io.Serializable;

public class FamilyAlbumFolderBean implements Serializable {
    private String name;
    private List<FamilyAlbumImageBean> list;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FamilyAlbumImageBean> getList() {
        return list;
    }

    public void setList(List<FamilyAlbumImageBean> list) {
        this.list = list;
    }

    public void setId(String id) {
        this.id = id;
    }
}

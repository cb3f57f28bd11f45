/*
 * Represents one titled section. Position 0 yields the header string "title : N", and position k
 * maps to list item k-1. For example, two items give size 3 and a header of "title : 2".
 */
package com.zenlavex.homemate.user.thirdplatform.bean;

import java.util.List;

public class ThirdPlatInfoType {

    private List<ThirdPlatInfoItem> list;
    private String title;

    public Object getItem(int position) {
        if (position == 0) {
            return title +" : "+list.size();
        } else {
            return list.get(position - 1);
        }
    }

    public List<ThirdPlatInfoItem> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<ThirdPlatInfoItem> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int size(){
        return list.size()+1;
    }
}

package com.zenlavex.homemate.service.bean;

import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the service list: a header row with the group title, then its platforms.
 */
public class ServiceListType {

    private final String title;
    private final List<ThirdPlatList> plats;

    public ServiceListType(String title, List<ThirdPlatList> plats) {
        this.title = title;
        this.plats = plats == null ? new ArrayList<>() : plats;
    }

    public String getTitle() {
        return title;
    }

    /** Rows of the group: the header plus one per platform. */
    public int size() {
        return plats.size() + 1;
    }

    /** Row 0 is the title (String); row i is platform i - 1. */
    public Object getItem(int position) {
        if (position == 0) {
            return title;
        }
        return plats.get(position - 1);
    }
}

/*
 * Carries a sort type together with a list of HomePageSortBean items as one event object; both are
 * given to the constructor and can be replaced later through the setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.HomePageSortBean;

import java.util.List;

public class HomePageSortEvent {
    private List<HomePageSortBean> sortBeans;
    /**
     * The only constructor always overwrites this 0 default.
     */
    private int sortType = 0;

    public HomePageSortEvent(int sortType, List<HomePageSortBean> sortBeans) {
        this.sortType = sortType;
        this.sortBeans = sortBeans;
    }

    public List<HomePageSortBean> getSortBeans() {
        return sortBeans;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortBeans(List<HomePageSortBean> sortBeans) {
        this.sortBeans = sortBeans;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }


}

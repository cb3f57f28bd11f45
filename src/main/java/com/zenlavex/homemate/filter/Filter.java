/*
 * Removes items from a list when any registered IFilter reports a match. Filters are added with
 * addFilter, which returns the same Filter so calls can be chained. filter() then walks the
 * caller's list once and, for each item, asks the filters in the order they were added.
 */
package com.zenlavex.homemate.filter;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 过滤器管理类
 */

public class Filter<T> {

    /**
     * Created on the first addFilter call; until then filter() leaves every list unchanged.
     */
    private List<IFilter<T>> filters;

    /**
     * A null filter is skipped, but the backing list is still created.
     */
    public Filter<T> addFilter(IFilter<T> iFilter) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        if (iFilter != null) {
            filters.add(iFilter);
        }
        return this;
    }

    /**
     * Works in place through the list's iterator, so the list must support Iterator.remove. A null
     * or empty list, or no filters, leaves it untouched.
     */
    public void filter(List<T> list) {
        if (!CollectionUtils.isEmpty(list)) {
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                T t = it.next();
                if (!CollectionUtils.isEmpty(filters)) {
                    boolean find = false;
                    // If a filter throws, the error is logged and the item is kept, because find
                    // is still false: any earlier true result would already have ended the loop.
                    try {
                        for (IFilter<T> filter : filters) {
                            if (filter != null) {
                                find = filter.filter(t);
                                if (find) { // 任一过滤器命中即不显示
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        MyLogger.hlog().e(e);
                    }
                    if (find) {
                        MyLogger.hlog().v("过滤不显示:" + t);
                        it.remove();
                    }
                }
            }
        }
    }
}

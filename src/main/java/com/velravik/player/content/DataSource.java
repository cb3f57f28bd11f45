/*
 * Holds a non-empty list that a swiping player page reads from, either item by item through get
 * and next or in fixed-size pages through getGroupByIndex and nextGroup. Callers report the
 * current item and page back through onIndexChanged and onGroupIndexChanged. These calls only
 * record the values for later reads and do not change what get or the group methods return.
 * exchange reorders the same list in place, so later lookups, and any sublists already handed out,
 * see the swap.
 */
package com.velravik.player.content;

import com.velravik.sdk.platform.entity.cloud.CloudRecordPlayInfo;
import com.velravik.sdk.platform.entity.device.Device;

import java.util.Collections;
import java.util.List;

/**
 * 播放数据源
 * <br>
 * 1.每次滑动的时候调用{@link #onIndexChanged(int)}方法来记录当前滑动后的下标位置,
 * 并通过{@link #next(int)}和{@link #get(int)}方法返回对应的结果
 * </br>
 * <br>
 * 2.提供{@link #exchange(int,int)}方法交换数据
 * </br>
 * 3.提供{@link #getGroupByIndex(int, int)}和{@link #nextGroup(int, int)}方法来分组管理数据,
 * {@link #onGroupIndexChanged(int)}用于记录当前分组
 * </br>
 *
 */
public class DataSource<T extends List> {

    private T mSource;
    /**
     * 用于保存当前页显示的item的下标，默认下标 0
     */
    private int mCurrentSelectedIndex = 0;
    /**
     * Only setDataType and getDataType touch this field; no other method here reads it.
     */
    private DataType mDataType;

    /**
     * 当前分组标识，默认为 0
     */
    private int mCurrentGroupIndex = 0;

    public DataSource(T source) {
        // 数据源不能为空
        if (source == null || source.size() == 0) {
            throw new IllegalArgumentException("Source can't be null or size zero!");
        }
        this.mSource = source;
    }

    /**
     * 交换两个数据源下标对应的的数据
     *
     * @param index1 数组中的第一个索引
     * @param index2 数组中的第二个索引
     */
    public void exchange(int index1, int index2) {
        // Swaps within the list itself; an index outside 0 to count minus one makes
        // Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(getSource(), index1, index2);
    }

    /**
     * 根据id获取数组下标
     *
     * @param id
     */
    public int findIndexById(UniqueId id) {
        // Linear search by position: for [A, B, C] and an id matching B, the loop returns 1. When
        // nothing matches, or the id is a channel, multi-channel or local-record kind, the method
        // falls through to 0, the same value as a match on the first item.
        int index = 0;
        if (id instanceof UniqueId.DeviceId) {
            String _id = (String) ((UniqueId.DeviceId) id).getUniqueId();
            // The cast relies on the list holding Device objects whenever a DeviceId is passed;
            // elements of another type fail with a ClassCastException during iteration.
            for (Device info : (List<Device>) mSource) {
                if (info.getDeviceId().equals(_id)) {
                    return index;
                }
                index++;
            }
        } else if (id instanceof UniqueId.ChannelNumber || id instanceof UniqueId
                .MultiChannelNumber) {

        } else if (id instanceof UniqueId.LocalRecordId) {

        } else if (id instanceof UniqueId.CloudId) {
            String _id = (String) ((UniqueId.CloudId) id).getUniqueId();
            for (CloudRecordPlayInfo info : (List<CloudRecordPlayInfo>) mSource) {
                if (info.getId().equals(_id)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * 根据数组下标位置获取item
     *
     * @param index 数组index
     */
    public Object get(int index) {
        // Out-of-range indices, including negatives, yield null instead of an exception.
        if (index < getCount() && index >= 0) {
            return mSource.get(index);
        }
        return null;
    }

    /**
     * 获取数据源总数
     */
    public int getCount() {
        return mSource.size();
    }

    /**
     * 返回当前页面 Group 的索引值
     */
    public int getCurrentGroupIndex() {
        return mCurrentGroupIndex;
    }

    /**
     * 返回当前页面的位置
     */
    public int getCurrentSelectedIndex() {
        return mCurrentSelectedIndex;
    }

    public DataType getDataType() {
        return mDataType;
    }

    /**
     * 根据索引值,获取指定 group 的数据
     * @param groupIndex 当前的group 索引值
     * @param groupSize 每组的数据大小
     */
    public List<Object> getGroupByIndex(int groupIndex, int groupSize) {
        int sourceTotal = getCount();
        // With 10 items, groupIndex 2 and groupSize 4 give start 8 and end 12, clamped to 10, so
        // items 8 and 9 are returned. startIndex must not pass the count, or subList throws.
        int startIndex = groupIndex * groupSize;
        int endIndex = startIndex + groupSize;
        endIndex = sourceTotal > endIndex ? endIndex : sourceTotal;

        // subList returns a live view of the current list, not a copy, so swaps through exchange
        // show up in a group already returned.
        return getSource().subList(startIndex, endIndex);
    }

    public T getSource() {
        return mSource;
    }

    /**
     * 根据当前下标位置返回下一个数据源
     *
     * @param index 数据源索引
     */
    public Object next(int index) {
        int size = getCount();
        // With 3 items, index 1 gives item 2, and index 2 gives null, which marks the last item.
        int nextIndex = index + 1;
        if (size <= nextIndex) {
            return null;
        }
        return get(nextIndex);
    }

    /**
     * 根据索引值获取下一页 Group
     * @param groupIndex 当前页的group 索引值
     * @param groupSize 每页的数据大小
     */
    public List<Object> nextGroup(int groupIndex, int groupSize) {
        int sourceTotal = getCount();
        // Starts one page past groupIndex: with 10 items, groupIndex 1 and groupSize 4 give start
        // 8 and end clamped to 10, the same result as getGroupByIndex(2, 4).
        int startIndex = (groupIndex + 1) * groupSize;
        int endIndex = startIndex + groupSize;
        endIndex = sourceTotal > endIndex ? endIndex : sourceTotal;

        return getSource().subList(startIndex, endIndex);
    }

    /**
     * 当数据源的 Group 发生改变时回调
     */
    public void onGroupIndexChanged(int selectedGroupIndex) {
        this.mCurrentGroupIndex = selectedGroupIndex;
    }

    /**
     * 当数据源的索引发生改变时回调
     *
     * @param currentSelectedIndex 数据源当前滑的索引
     */
    public void onIndexChanged(int currentSelectedIndex) {
        mCurrentSelectedIndex = currentSelectedIndex;
    }

    public void setDataType(DataType dataType) {
        this.mDataType = dataType;
    }

    public void updateSource(T dataList) {
        // Replaces the list wholesale and leaves the recorded selected and group indices as they
        // were.
        this.mSource = dataList;
    }
}

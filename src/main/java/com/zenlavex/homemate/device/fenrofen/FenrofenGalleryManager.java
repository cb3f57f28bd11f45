/*
 * Builds a day-grouped gallery of the device's local photos and videos and tracks which of them
 * are selected. reloadFiles scans the media directory and keeps writable .jpg or .mp4 files whose
 * names start with the device's key. It groups them by the day of the timestamp in the name,
 * orders the days newest first, flattens them into displayItems and hands that list to
 * GalleryListener. Selection lives on the beans in displayItems: slot flags on rows and a selected
 * flag on each day header, with header and select-all states recomputed from the rows through
 * refreshForBean and toggleDateSelection. Delete and share read those flags, and a delete ends
 * with a full reload.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.app.Activity;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 专门处理数据加载与业务操作的Manager。
 */
public class FenrofenGalleryManager {
    /**
     * Built from uid, familyId and deviceId; only files whose names start with it are listed.
     */
    private String filePrefix;
    /**
     * Maps a yyyy-MM-dd day key to that day's files, kept in the newest-first order of the file
     * sort.
     */
    private Map<String, List<File>> filesByDate = new LinkedHashMap<>();
    /**
     * Holds each day key once; sortDates reorders it and buildDisplayItems walks it, so this list,
     * not the map's order, sets the order of days on screen.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Flat list handed to the listener: each day is a FenrofenGalleryDateBean header followed by rows
     * of up to three files as FenrofenGalleryShowBean. The same instance is passed on every callback
     * and reloadFiles clears and refills it, so holders see later changes.
     */
    private List<Object> displayItems = new ArrayList<>();
    private SimpleDateFormat dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd");

    /**
     * Rows per day, filled by registerShowBean during the build, so refreshDateSelected can check
     * one day without scanning all of displayItems.
     */
    private Map<String, List<FenrofenGalleryShowBean>> showBeansByDate = new HashMap<>();

    private GalleryListener listener;

    public FenrofenGalleryManager(String uid, String familyId, String deviceId, GalleryListener listener) {
        this.filePrefix = FenrofenUtils.buildFileKey(uid, familyId, deviceId);
        this.listener = listener;
    }

    /**
     * All four collections are cleared first, so every call rebuilds from disk and beans from an
     * earlier call drop out of displayItems; the listener is called even when the directory is
     * missing or empty, with an empty list.
     */
    public void reloadFiles() {
        filesByDate.clear();
        dateList.clear();
        displayItems.clear();
        showBeansByDate.clear();

        File mediaDir = new File(FenrofenUtils.getMediaDir());
        if (mediaDir.exists() && mediaDir.isDirectory()) {
            File[] files = mediaDir.listFiles();
            if (CollectionUtil.isNotEmptyArray(files)) {
                // 按修改时间排序，新的在前面
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        long diff = o1.lastModified() - o2.lastModified();
                        if (diff > 0) {
                            return -1;
                        } else if (diff == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }
                });
                for (File file : files) {
                    // 检查本地文件是否可写入，如果不能的话，说明不是本应用生成的文件，过滤掉
                    if (file.canWrite()) {
                        String fileName = file.getName();
                        if (fileName.startsWith(filePrefix) && (fileName.endsWith(".jpg") || fileName.endsWith(".mp4"))) {
                            // 去掉文件后缀，再按“-”拆分取出时间戳
                            if (fileName.endsWith(".jpg")) {
                                fileName = fileName.replace(".jpg", "");
                            }
                            if (fileName.endsWith(".mp4")) {
                                fileName = fileName.replace(".mp4", "");
                            }
                            // Example: a name a-5000.mp4 is stripped to a-5000 and split into [a,
                            // 5000]. The second segment must be a decimal millisecond count for
                            // Long.parseLong, and a name with no '-' is skipped.
                            String[] fileNames = fileName.split("-");
                            if (fileNames.length > 1) {
                                long time = Long.parseLong(fileNames[1]);
                                Date fileDate = new Date(time);

                                // The day comes from dateFormat's time zone, so a file stamped
                                // near midnight is filed under that zone's day.
                                String dateKey = dateFormat.format(fileDate);
                                // Keeps each day key once; filesByDate is updated on every pass
                                // whether or not the key is new.
                                if (!dateList.contains(dateKey)) {
                                    dateList.add(dateKey);
                                }
                                List<File> fileList = filesByDate.get(dateKey);
                                if (fileList == null) {
                                    fileList = new ArrayList<>();
                                }

                                fileList.add(file);
                                filesByDate.put(dateKey, fileList);
                            }
                        }
                    } else {
                        MyLogger.wlog().i("文件没有写的权限，说明不是本应用创建的.filePath=" + file.getPath());
                    }

                }

                for (String date : filesByDate.keySet()) {
                    List<File> fileList = filesByDate.get(date);
                    MyLogger.wlog().i("日期：" + date + "；一共有图片和视频" + (fileList == null ? 0 : fileList.size()));
                }
            }
        }
        // Dates must be sorted before buildDisplayItems reads dateList.
        sortDates();
        buildDisplayItems();

        if (listener != null) {
            listener.onItemsLoaded(displayItems);
        }
    }

    private void sortDates() {
        if (CollectionUtil.isNotEmptyCollection(dateList)) {
            // yyyy-MM-dd strings sort in date order, so reversing compareTo puts the newest day
            // first; a null on either side compares as equal.
            Collections.sort(dateList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if (o1 != null && o2 != null) {
                        int compareNum = o1.compareTo(o2);
                        if (compareNum > 0) {
                            return -1;
                        }
                        if (compareNum < 0) {
                            return 1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Example: a day with 7 files gives a header, two full rows of three, and a last row holding
     * only the left file, so 4 items for that day.
     */
    private void buildDisplayItems() {
        if (CollectionUtil.isNotEmptyCollection(dateList)) {
            for (String day : dateList) {
                List<File> dayFiles = filesByDate.get(day);
                if (CollectionUtil.isNotEmptyCollection(dayFiles)) {
                    FenrofenGalleryDateBean dateBean = new FenrofenGalleryDateBean();
                    dateBean.setDate(day);
                    displayItems.add(dateBean);

                    // Works on a copy because remove(0) consumes it, which leaves filesByDate
                    // intact.
                    List<File> filesOfDay = new ArrayList<>();
                    filesOfDay.addAll(dayFiles);

                    while (filesOfDay.size() >= 3) {
                        FenrofenGalleryShowBean showBean = new FenrofenGalleryShowBean();
                        showBean.setMultiMediaFileDate(day);
                        showBean.setMultiMediaFileLeft(filesOfDay.remove(0));
                        showBean.setMultiMediaFileMiddle(filesOfDay.remove(0));
                        showBean.setMultiMediaFileRight(filesOfDay.remove(0));
                        displayItems.add(showBean);

                        registerShowBean(day, showBean);
                    }

                    // Handles a leftover of one or two files; the unused slots stay null, and the
                    // selection checks below skip null slots.
                    if (CollectionUtil.isNotEmptyCollection(filesOfDay)) {
                        FenrofenGalleryShowBean showBean = new FenrofenGalleryShowBean();
                        showBean.setMultiMediaFileDate(day);
                        int leftCount = filesOfDay.size();
                        if (leftCount == 2) {
                            showBean.setMultiMediaFileLeft(filesOfDay.get(0));
                            showBean.setMultiMediaFileMiddle(filesOfDay.get(1));
                        } else if (leftCount == 1) {
                            showBean.setMultiMediaFileLeft(filesOfDay.get(0));
                        }
                        displayItems.add(showBean);

                        registerShowBean(day, showBean);
                    }
                }
            }
        }
    }

    /**
     * Creates the day's list on first use; put stores it in both cases.
     */
    private void registerShowBean(String day, FenrofenGalleryShowBean showBean) {
        List<FenrofenGalleryShowBean> beans = showBeansByDate.get(day);
        if (beans == null) {
            beans = new ArrayList<>();
        }
        beans.add(showBean);
        showBeansByDate.put(day, beans);
    }

    /**
     * Reads the header's selected flag and does not flip it, so the caller sets dateBean first;
     * every slot of that day's rows, empty ones included, takes that value.
     */
    public void toggleDateSelection(FenrofenGalleryDateBean dateBean) {
        if (null != dateBean) {
            String date = dateBean.getDate();
            boolean allSelected = dateBean.isSelected();
            for (Object displayItem : displayItems) {
                if (displayItem instanceof FenrofenGalleryShowBean) {
                    FenrofenGalleryShowBean showBean = (FenrofenGalleryShowBean) displayItem;
                    if (StringUtil2.isEqual(date, showBean.getMultiMediaFileDate())) {
                        showBean.setLeftFileSelected(allSelected);
                        showBean.setMiddleFileSelected(allSelected);
                        showBean.setRightFileSelected(allSelected);
                    }
                }
            }
            if (listener != null) {
                listener.onDateItemsChanged(displayItems);
            }

            // 日期左侧点击选中时，刷新第一项是否需要全选中
            notifyAllDatesSelected();
            // 通知是否有选中项
            notifyAnySelectedChanged();
        }
    }

    /**
     * Called after a single slot changes. It recomputes that row's day header first, because the
     * all-dates check that follows reads the header flags.
     */
    public void refreshForBean(FenrofenGalleryShowBean showBean) {
        if (showBean != null) {
            refreshDateSelected(showBean.getMultiMediaFileDate());

            // 通知是否需要全选
            notifyAllDatesSelected();

            notifyAnySelectedChanged();
        }

    }

    /**
     * A day counts as fully selected when every non-null slot in its rows is selected, and empty
     * slots are ignored. Example: a last row with left and middle selected and right null leaves
     * the day selected. The date must have rows in showBeansByDate.
     */
    private void refreshDateSelected(String date) {
        boolean allSelected = true;
        List<FenrofenGalleryShowBean> showBeans = showBeansByDate.get(date);
        if (CollectionUtil.isNotEmptyCollection(displayItems)) {
            for (FenrofenGalleryShowBean showBean : showBeans) {
                if (showBean.getMultiMediaFileLeft() != null && !showBean.isLeftFileSelected()
                        || showBean.getMultiMediaFileMiddle() != null && !showBean.isMiddleFileSelected()
                        || showBean.getMultiMediaFileRight() != null && !showBean.isRightFileSelected()) {
                    allSelected = false;
                    break;
                }
            }
            setDateSelected(date, allSelected);
        }

    }

    /**
     * Only the first header with that date is touched, and the listener fires only when its flag
     * actually changes.
     */
    private void setDateSelected(String date, boolean selected) {
        if (CollectionUtil.isNotEmptyCollection(displayItems)) {
            for (Object displayItem : displayItems) {
                if (displayItem instanceof FenrofenGalleryDateBean) {
                    FenrofenGalleryDateBean dateBean = (FenrofenGalleryDateBean) displayItem;
                    if (StringUtil2.isEqual(dateBean.getDate(), date)) {
                        if (selected != dateBean.isSelected()) {
                            dateBean.setSelected(selected);
                            if (listener != null) {
                                listener.onDateItemsChanged(displayItems);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads only the day headers, so the result is true exactly when every header is selected; an
     * empty displayItems produces no callback.
     */
    private void notifyAllDatesSelected() {
        if (CollectionUtil.isNotEmptyCollection(displayItems)) {
            boolean allSelected = true;
            for (Object displayItem : displayItems) {
                if (displayItem instanceof FenrofenGalleryDateBean) {
                    if (!((FenrofenGalleryDateBean) displayItem).isSelected()) {
                        allSelected = false;
                        break;
                    }
                }
            }
            if (listener != null) {
                listener.onAllSelectedChanged(allSelected);
            }
        }
    }

    /**
     * Unlike countSelectedFiles, this reads slot flags without checking for a file, so a flag set
     * on an empty slot still counts.
     */
    public void notifyAnySelectedChanged() {
        if (CollectionUtil.isNotEmptyCollection(displayItems)) {
            boolean anySelected = false;
            for (Object displayItem : displayItems) {
                boolean itemSelected = false;
                if (displayItem instanceof FenrofenGalleryDateBean) {
                    if (((FenrofenGalleryDateBean) displayItem).isSelected()) {
                        itemSelected = true;
                    }
                } else if (displayItem instanceof FenrofenGalleryShowBean) {
                    FenrofenGalleryShowBean showBean = (FenrofenGalleryShowBean) displayItem;
                    if (showBean.isLeftFileSelected() || showBean.isMiddleFileSelected() || showBean.isRightFileSelected()) {
                        itemSelected = true;
                    }
                }
                if (itemSelected) {
                    anySelected = true;
                    break;
                }
            }
            if (listener != null) {
                listener.onAnySelectedChanged(anySelected);
            }
        }
    }

    /**
     * Counts only slots that hold a file. Example: after selectAll(true) on one day of 7 files,
     * the three rows carry 9 flags but this returns 7.
     */
    public int countSelectedFiles() {
        int count = 0;
        for (Object displayItem : displayItems) {
            if (displayItem instanceof FenrofenGalleryShowBean) {
                FenrofenGalleryShowBean showBean = (FenrofenGalleryShowBean) displayItem;
                if (showBean.getMultiMediaFileLeft() != null && showBean.isLeftFileSelected()) {
                    count++;
                }
                if (showBean.getMultiMediaFileMiddle() != null && showBean.isMiddleFileSelected()) {
                    count++;
                }
                if (showBean.getMultiMediaFileRight() != null && showBean.isRightFileSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Sets flags on empty slots too and reports only through onSelectionReset; the all-selected
     * and any-selected callbacks are not called here.
     */
    public void selectAll(boolean select) {
        if (CollectionUtil.isNotEmptyCollection(displayItems)) {
            for (Object displayItem : displayItems) {
                if (displayItem instanceof FenrofenGalleryDateBean) {
                    FenrofenGalleryDateBean dateBean = (FenrofenGalleryDateBean) displayItem;
                    dateBean.setSelected(select);
                } else if (displayItem instanceof FenrofenGalleryShowBean) {
                    FenrofenGalleryShowBean showBean = (FenrofenGalleryShowBean) displayItem;
                    showBean.setLeftFileSelected(select);
                    showBean.setMiddleFileSelected(select);
                    showBean.setRightFileSelected(select);
                }
            }
            if (listener != null) {
                listener.onSelectionReset(displayItems);
            }
        }
    }

    /**
     * Deletes each selected file from disk and nulls its slot, dropping rows left with no files.
     * reloadFiles then rebuilds every list from the directory, so the new displayItems shows only
     * what is still on disk.
     */
    public void deleteSelectedFiles() {
        Iterator<Object> iterator = displayItems.iterator();
        while (iterator.hasNext()) {
            Object displayItem = iterator.next();
            if (displayItem instanceof FenrofenGalleryShowBean) {
                FenrofenGalleryShowBean showBean = (FenrofenGalleryShowBean) displayItem;
                if (showBean.isLeftFileSelected() && showBean.getMultiMediaFileLeft() != null) {
                    showBean.getMultiMediaFileLeft().delete();
                    showBean.setMultiMediaFileLeft(null);
                }
                if (showBean.isMiddleFileSelected() && showBean.getMultiMediaFileMiddle() != null) {
                    showBean.getMultiMediaFileMiddle().delete();
                    showBean.setMultiMediaFileMiddle(null);
                }
                if (showBean.isRightFileSelected() && showBean.getMultiMediaFileRight() != null) {
                    showBean.getMultiMediaFileRight().delete();
                    showBean.setMultiMediaFileRight(null);
                }
                if (showBean.getMultiMediaFileLeft() == null
                        && showBean.getMultiMediaFileMiddle() == null
                        && showBean.getMultiMediaFileRight() == null) {
                    // Rows are removed through the iterator because removing from displayItems
                    // directly during this loop would break the iteration.
                    iterator.remove();
                }
            }
        }
        reloadFiles();
    }

    /**
     * Collects the selected files in display order, newest day first, and calls shareFiles only
     * when at least one is found.
     */
    public void shareSelectedFiles(Activity activity) {
        List<File> selectedFiles = new ArrayList<>();
        for (Object displayItem : displayItems) {
            if (displayItem instanceof FenrofenGalleryShowBean) {
                FenrofenGalleryShowBean showBean = (FenrofenGalleryShowBean) displayItem;
                if (showBean.getMultiMediaFileLeft() != null && showBean.isLeftFileSelected()) {
                    selectedFiles.add(showBean.getMultiMediaFileLeft());
                }
                if (showBean.getMultiMediaFileMiddle() != null && showBean.isMiddleFileSelected()) {
                    selectedFiles.add(showBean.getMultiMediaFileMiddle());
                }
                if (showBean.getMultiMediaFileRight() != null && showBean.isRightFileSelected()) {
                    selectedFiles.add(showBean.getMultiMediaFileRight());
                }
            }
        }
        if (CollectionUtil.isNotEmptyCollection(selectedFiles)) {
            FenrofenUtils.shareFiles(activity, selectedFiles);
        }
    }
}

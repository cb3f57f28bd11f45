/*
 * Collects every device the user has authority over in a family by requesting authority pages
 * (command 295) one after another. queryAuthorityDevices clears the list, prepares the inherited
 * queryBean for page 1 and sends the first command. Each main-thread reply adds its devices and,
 * while pages remain, requests the next one. Only after the last page do the subclass callback and
 * the optional listener get the event, with its list replaced by the gathered devices.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class QueryAuthorityDevicesRequest extends QueryAuthority {

    /**
     * Gathers devices across pages and is cleared at the start of each query.
     */
    private List<Device> authorityDevices = new ArrayList<>();

    public final void onEventMainThread(QueryAuthroityEvent event) {
        MyLogger.wlog().i("获取设备列表---> 返回 ：" + event.getAuthorityObjectList());
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 295) {
                // The object stays registered after each reply, because further pages are answered
                // through this same handler.
                stopRequest(serial);
                if (!isUpdateData(serial, event.getResult())) {
                    if (event.isSuccess()) {
                        List authorityObjectList = event.getAuthorityObjectList();
                        if (CollectionUtils.isNotEmptyCollection(authorityObjectList)) {
                            try {
                                // The event's list is untyped, so its elements are added as they
                                // come; an exception here is logged and that page's devices are
                                // skipped.
                                authorityDevices.addAll(authorityObjectList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Result code 30 removes the local device binding for the current family
                        // and posts a "device" view event; paging still goes on from the event's
                        // total.
                        if (event.getResult() == 30) {
                            DeviceDataUtil.deleteDeviceBind(mContext, FamilyHelper.getCurrentFamilyId(), event.getUid());
                            ViewEvent.postViewEvent("device");
                        }
                    }

                    totalPages = getTotalNum(event.getTotal());
                    MyLogger.wlog().i("获取设备列表---> totalNum : " + totalPages);
                    // Continues while there is more than one page and the requested index is below
                    // the page count; the next index is written into queryBean before
                    // requestCurrentPage.
                    if (totalPages > 1 && requestedPageIndex < totalPages) {
                        queryBean.setPageIndex(queryBean.getPageIndex() + 1);
                        requestCurrentPage();
                    } else {
                        MyLogger.wlog().i("获取设备列表---> 回调 UI 了" + authorityDevices.size());
                        event.setAuthorityObjectList(authorityDevices);
                        onAuthorityResult(event);
                        if (eventDataListener != null) {
                            eventDataListener.onResultReturn(event);
                        }
                    }
                }
            }
        }
    }


    public void queryAuthorityDevices(String currentFamilyId, String userId) {
        authorityDevices.clear();
        queryBean.setFamilyId(currentFamilyId);
        queryBean.setUid(userId);
        // Pages are counted from 1 in this query.
        queryBean.setPageIndex(1);
        queryBean.setAuthorityType(3);
        queryBean.setType(2);
        requestedPageIndex = queryBean.getPageIndex();
        MyLogger.wlog().i("获取设备列表---> pageIndex : " + requestedPageIndex);
        doRequestAsync(mContext, this, buildAuthorityRequest());
    }
}

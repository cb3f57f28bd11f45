/*
 * Sends distribution box settings and queries. The three setting methods use shared singleton
 * models: they attach the caller's listener directly and pass the user id from getUserId() along
 * with the box's extAddr. The two query methods wrap the caller's ObjectEventListener in an
 * ExtendedResultListener. That wrapper keeps only the expected event type and passes on its
 * payload: a DistributionBoxData for a slot query, or a list of ControllerData for a controller
 * query.
 */
package com.zenlavex.homemate.api;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener.ObjectEventListener;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxDataQuery;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxProtectSetting;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxShutdownSetting;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxSlotQuery;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxSortSetting;

import java.util.List;

public class DistributionBoxApi extends BaseApi {


    public static void controlDistributionBoxPort(String extAddr, String deviceId, boolean enabled, int electricValue, int time, final ExtendedResultListener extendedResultListener) {
        // Both steps call getInstance, so the listener and the request go to the same shared
        // model. Any later call replaces this listener.
        DistributionBoxProtectSetting.getInstance().setEventDataListener(extendedResultListener);
        DistributionBoxProtectSetting.getInstance().setProtectConfig(getUserId(), extAddr, deviceId, enabled, electricValue, time);
    }

    public static void controlDistributionBox(String extAddr, String deviceId, boolean enabled, final ExtendedResultListener extendedResultListener) {
        DistributionBoxShutdownSetting.getInstance().setEventDataListener(extendedResultListener);
        DistributionBoxShutdownSetting.getInstance().setShutdownEnabled(getUserId(), extAddr, deviceId, enabled);
    }

    public static void controlDistributionBoxList(String extAddr, List<String> deviceIds, final ExtendedResultListener extendedResultListener) {
        DistributionBoxSortSetting.getInstance().setEventDataListener(extendedResultListener);
        // deviceIds is passed on as given, with no copy or checks here.
        DistributionBoxSortSetting.getInstance().sortDevices(getUserId(), extAddr, deviceIds);
    }


    public static void queryDistributionBoxData(String uid, String deviceId, int delay, final ObjectEventListener objectEventListener) {
        // A new DistributionBoxSlotQuery is made for each call, unlike the singleton used by
        // queryControllers, so each slot query keeps its own listener.
        DistributionBoxSlotQuery dataQuery=new DistributionBoxSlotQuery();
        dataQuery.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // If the event has any other type, or no listener was given, no callback happens.
                if(objectEventListener!=null&&baseEvent instanceof DistributionBoxDataQueryEvent){
                    DistributionBoxData distributionBoxData = ((DistributionBoxDataQueryEvent) baseEvent).getDistributionBoxData();
                    objectEventListener.onObjectEvent(baseEvent,distributionBoxData);
                }
            }
        });
        dataQuery.requestSlotData( uid, deviceId, delay);
    }

    public static void queryControllers(String uid, String extAddr, final ObjectEventListener objectEventListener) {
        // The singleton holds one listener slot, so when queryControllers calls overlap, only the
        // listener from the last call is kept.
        DistributionBoxDataQuery.getInstance().setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null&&baseEvent instanceof ControllerDataQueryEvent){
                    // The caller receives the whole List of ControllerData as the object, not a
                    // single controller.
                    List<ControllerData> controllerDataList = ((ControllerDataQueryEvent) baseEvent).getControllerDataList();
                    objectEventListener.onObjectEvent(baseEvent,controllerDataList);
                }
            }
        });
        DistributionBoxDataQuery.getInstance().requestData(uid, extAddr);
    }

}

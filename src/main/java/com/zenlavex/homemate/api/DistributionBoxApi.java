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


    public static void controlDistributionBoxPort(String result, String result2, boolean result3, int result4, int result5, final ExtendedResultListener extendedResultListener) {
        DistributionBoxProtectSetting.getInstance().setEventDataListener(extendedResultListener);
        DistributionBoxProtectSetting.getInstance().setProtectConfig(getUserId(), result, result2, result3, result4, result5);
    }

    public static void controlDistributionBox(String result, String result2, boolean result3, final ExtendedResultListener extendedResultListener) {
        DistributionBoxShutdownSetting.getInstance().setEventDataListener(extendedResultListener);
        DistributionBoxShutdownSetting.getInstance().setShutdownEnabled(getUserId(), result, result2, result3);
    }

    public static void controlDistributionBoxList(String result, List<String> result2, final ExtendedResultListener extendedResultListener) {
        DistributionBoxSortSetting.getInstance().setEventDataListener(extendedResultListener);
        DistributionBoxSortSetting.getInstance().sortDevices(getUserId(), result, result2);
    }


    public static void queryDistributionBoxData(String result, String result2, int result3, final ObjectEventListener objectEventListener) {
        DistributionBoxSlotQuery dataQuery=new DistributionBoxSlotQuery();
        dataQuery.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null&&baseEvent instanceof DistributionBoxDataQueryEvent){
                    DistributionBoxData distributionBoxData = ((DistributionBoxDataQueryEvent) baseEvent).getDistributionBoxData();
                    objectEventListener.onObjectEvent(baseEvent,distributionBoxData);
                }
            }
        });
        dataQuery.requestSlotData( result, result2, result3);
    }

    public static void queryControllers(String result, String result2, final ObjectEventListener objectEventListener) {
        DistributionBoxDataQuery.getInstance().setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if(objectEventListener!=null&&baseEvent instanceof ControllerDataQueryEvent){
                    List<ControllerData> controllerDataList = ((ControllerDataQueryEvent) baseEvent).getControllerDataList();
                    objectEventListener.onObjectEvent(baseEvent,controllerDataList);
                }
            }
        });
        DistributionBoxDataQuery.getInstance().requestData(result, result2);
    }

}

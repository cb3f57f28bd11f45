/*
 * View callbacks for record lists, base info, device cloud info and a storage-used count. Records
 * and device cloud info each have their own error callback, which takes a Throwable.
 */
package app.view;

import com.velravik.base.IBaseView;
import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;

import java.util.ArrayList;

public interface CloudRecordView extends IBaseView{
    void showRecords(ArrayList<CloudRecordInfo> cloudRecordInfoList);

    void showRecordError(Throwable t);

    void showBaseInfo(GetBaseInfoResponse response);

    void showDeviceCloudError(Throwable e);

    void showDeviceCloudInfo(DeviceCloudInfo deviceCloudInfo);

    void onStorageUsed(long count);
}

package app.view;

import com.velravik.base.IBaseView;
import com.velravik.player.entity.CloudRecordDevice;
import com.velravik.player.entity.SdRecordDevice;

/**
 * 查看指定设备的记录
 */
public interface RecordDeviceView extends IBaseView{
    /**
     * 显示云记录设备
     */
    void showCloudRecordDevice(CloudRecordDevice cloudRecordDevice, final int year);

    /**
     * 显示SD 记录设备
     */
    void showSdRecordDevice (SdRecordDevice sdRecordDevice);
}

/*
 * View callbacks that receive a list of DeviceCloudInfo, a load failure as a Throwable, or the end
 * of a load.
 */
package app.view;

import com.velravik.base.IBaseView;
import com.velravik.cloud.DeviceCloudInfo;

import java.util.List;

public interface CloudInfoView extends IBaseView{

    void showCloudInfos(List<DeviceCloudInfo> cloudInfos);

    void showLoadFailed(Throwable e);

    void onLoadComplete();
}

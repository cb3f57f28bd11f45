/*
 * View interface with one callback, which receives a list of DeviceCloudInfo.
 */
package app.view;

import com.velravik.base.IBaseView;
import com.velravik.cloud.DeviceCloudInfo;

import java.util.List;

/**
 * 显示云列表
 *
 */
public interface CloudListView extends IBaseView {
	void showCloudInfoList(List<DeviceCloudInfo> cloudList);
}

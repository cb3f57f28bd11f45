/*
 * Callbacks for firmware file downloads: progress, error, each single file with its MD5 result,
 * and the list of files left once all queued downloads end.
 */
package com.zenlavex.homemate.update;

import com.zenlavex.homemate.device.smartlock.ble.set.OtaVersionInfo;

import java.util.ArrayList;

public interface IDeviceVersionDownListener {
    void loadingFile();//下载单个文件过程中

    void loadError();

    void loadedSingleFile(OtaVersionInfo file);//下载单个文件成功

    void loadedMd5ErrorFile(OtaVersionInfo file);//下载单个文件完成，但是不合法

    void loadedAllFile(ArrayList<OtaVersionInfo> fileList);//下载全部文件成功,都合法
}

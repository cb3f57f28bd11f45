package app.bluetooth.search;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * 设备搜索回调接口。
 */
public interface DeviceSearchObserver {

    /**
     * 搜索开始回调。
     */
    void onSearchStarted();

    /**
     * 扫描到设备。
     * 
     * @param result 搜索结果。
     */
    void onDeviceFound(SearchResult result);

    /**
     * 搜索停止回调。
     */
    void onSearchStopped();

    /**
     * 搜索取消回调。
     */
    void onSearchCanceled();

}

/*
 * Drives the add-device flow for one family: it lazily builds a device search, a camera search and
 * a hub online-status query, and relays what they find to one OnDeviceJoininListener. joinIn
 * starts the device search and opens acceptance of new devices. joinin instead opens acceptance
 * and asks which hubs are online, then starts a camera search against the first online hub. New
 * devices, cameras, and the search's open, close and error events all pass through the private
 * callBack helpers, which drop them while no listener is set. cancel and stopJoinin stop the same
 * helpers, except that stopJoinin may leave the device search running.
 */
package com.zenlavex.homemate.model.adddevice.vicenter;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.CameraSearch;
import com.zenlavex.homemate.model.DeviceSearch;
import com.zenlavex.homemate.model.NewDevice;
import com.zenlavex.homemate.model.gateway.QueryHubOnlineStatus;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 设备加入
 */
public class DeviceJoinin implements OnNewDeviceListener {
    private Context mContext;
    private NewDevice mNewDevice;
    private DeviceSearch mDeviceSearch;
    /**
     * Lowered when a join starts and on a search error. Raised when the search opens, after a
     * close has been reported, and in joinin before the hub query. It is volatile, so each write
     * is visible across threads.
     */
    private volatile boolean isReturnDeviceSearchResult = false;
    private OnDeviceJoininListener mOnDeviceJoininListener;
    private CameraSearch mCameraSearch;
    private QueryHubOnlineStatus mQueryHubOnlineStatus;
    /**
     * Uid of the hub picked from the online-status result; it is the target of the camera search.
     */
    private String mUid;

    public interface OnDeviceJoininListener {
        void onNewDevice(Device device);

        void onNewCamera(CameraInfo cameraInfo);

        void onTimeRemaining(int time);

        void onOpened();

        void onClosed();

        void onFinish();

        void onError(int error);
    }

    /**
     * NewDevice is created here, before any join, so mNewDevice is non-null from then on;
     * stopJoinin relies on that and calls it without a check.
     */
    public DeviceJoinin(Context context) {
        this.mContext = context;
        mNewDevice = new NewDevice();
        mNewDevice.setOnNewDeviceListener(this);
        MyLogger.commLog().d("DeviceJoinin()-setOnNewDeviceListener");
    }

    public void joinIn(String familyId) {
        // Full join: reset the flag, make sure the helpers exist, start the device search for this
        // family, then wire camera results and open acceptance of new devices.
        isReturnDeviceSearchResult = false;
        init(familyId);
        mDeviceSearch.startDeviceSearch(familyId, true);
        // Camera search results arrive as Device objects and go through the same callBack as
        // devices reported by NewDevice.
        mCameraSearch.setOnNewDeviceListener(new CameraSearch.OnNewCameraListener() {
            @Override
            public void onNewCamera(Device device) {
                MyLogger.commLog().d("onNewCamera()-device:" + device);
                callBack(device);
            }
        });
        mNewDevice.acceptNewDevice(mContext);
    }

    /**
     * 设备加入，并查询在线网关以搜索摄像头
     *
     * @param familyId
     * @param isFirst
     */
    public void joinin(String familyId, boolean isFirst) {
        // Unlike joinIn, no device search is started here; cameras are found only after the hub
        // query has picked an online hub.
        isReturnDeviceSearchResult = false;
        init(familyId);
        mCameraSearch.setOnNewDeviceListener(new CameraSearch.OnNewCameraListener() {
            @Override
            public void onNewCamera(Device device) {
                MyLogger.commLog().d("onNewCamera()-device:" + device);
                callBack(device);
            }
        });
        mNewDevice.acceptNewDevice(mContext);
        //查询摄像头
        isReturnDeviceSearchResult = true;
        // The answer arrives in onQueryHubOnlineStatusResult below, which starts the camera search
        // only if some hub reports status 1.
        mQueryHubOnlineStatus.queryHubOnlineStatus(familyId);
    }

    /**
     * Each helper is built on first use and then kept. DeviceSearch receives the familyId of the
     * first call only, while later calls pass their own familyId to startDeviceSearch.
     */
    private void init(String familyId) {
        mNewDevice.setOnNewDeviceListener(this);
        if (mDeviceSearch == null) {
            initNewDevice(familyId);
        }
        if (mCameraSearch == null) {
            initNewCamera();
        }
        if (mQueryHubOnlineStatus == null) {
            initmQueryHubOnlineStatus();
        }
    }

    public void cancel() {
        // Each helper is null-checked because it exists only after a join has run init.
        if (mDeviceSearch != null) {
            mDeviceSearch.stopSearch();
        }
        if (mNewDevice != null) {
            mNewDevice.stopAcceptNewDevice();
        }
        if (mCameraSearch != null) {
            mCameraSearch.stopSearch();
        }
        if (mQueryHubOnlineStatus != null) {
            mQueryHubOnlineStatus.stopProcessResult();
        }
    }

    /**
     * 停止加载
     */
    public void stopJoinin(boolean isStopDeviceSearch) {
        // Works like cancel, but the device search stops only when isStopDeviceSearch is true, so
        // a caller can stop accepting devices and cameras while the search keeps running.
        mNewDevice.stopAcceptNewDevice();
        if (isStopDeviceSearch && mDeviceSearch != null) {
            mDeviceSearch.stopSearch();
        }
        if (mCameraSearch != null) {
            mCameraSearch.stopSearch();
        }
        if (mQueryHubOnlineStatus != null) {
            mQueryHubOnlineStatus.stopProcessResult();
        }
    }

    @Override
    public void onNewDevice(Device device) {
        callBack(device);
    }

    @Override
    public void onNewCamera(CameraInfo cameraInfo) {
        callBack(cameraInfo);
    }

    private void initNewDevice(String familyId) {
        mDeviceSearch = new DeviceSearch(mContext, familyId) {
            @Override
            public void onOpened() {
                isReturnDeviceSearchResult = true;
                if (mOnDeviceJoininListener != null) {
                    mOnDeviceJoininListener.onOpened();
                }
            }

            @Override
            public void onClosed() {
                // A close also stops acceptance of new devices before the listener hears onClosed.
                // The flag is lowered for the duration of the callback and raised again
                // afterwards.
                isReturnDeviceSearchResult = false;
                mNewDevice.stopAcceptNewDevice();
                if (mOnDeviceJoininListener != null) {
                    mOnDeviceJoininListener.onClosed();
                }
                isReturnDeviceSearchResult = true;
            }

            @Override
            public void onError(int error) {
                // Errors lower the flag and go to the listener's onError, if one is set.
                isReturnDeviceSearchResult = false;
                callBackError(error);
            }
        };
    }

    /**
     * 根据uid也就是网关账号去搜索摄像头
     *
     */
    private void initmQueryHubOnlineStatus() {
        mQueryHubOnlineStatus = new QueryHubOnlineStatus() {
            @Override
            protected void onQueryHubOnlineStatusResult(int result, Map<String, Integer> hubOnlineStatusMap) {
                super.onQueryHubOnlineStatusResult(result, hubOnlineStatusMap);
                // Only a successful query (result 0) with a non-empty map is scanned. The first
                // entry, in the map's iteration order, whose status is 1 sets mUid, starts the
                // camera search and returns. For example, {A=0, B=1} picks B. If the query failed
                // or no entry is 1, control falls through to the warning log and no camera search
                // starts.
                if (result == 0 && CollectionUtils.isNotEmpty(hubOnlineStatusMap)) {
                    for (Map.Entry<String, Integer> entry : hubOnlineStatusMap.entrySet()) {
                        //取第一个在线的uid
                        String uid = entry.getKey();
                        int onlineStatus = entry.getValue();
                        if (onlineStatus == 1) {
                            //uid在线可用
                            mUid = uid;
                            mCameraSearch.startCameraSearch(mUid, true);
                            return;
                        }
                    }
                }
                MyLogger.kLog().w("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatusMap);
            }
        };
    }

    private void initNewCamera() {
        mCameraSearch = new CameraSearch(mContext);
    }

    private void callBack(Device device) {
        if (isListenerNotNull()) {
            mOnDeviceJoininListener.onNewDevice(device);
        }
    }

    private void callBackError(int error) {
        if (isListenerNotNull()) {
            mOnDeviceJoininListener.onError(error);
        }
    }

    private void callBack(CameraInfo cameraInfo) {
        if (isListenerNotNull()) {
            mOnDeviceJoininListener.onNewCamera(cameraInfo);
        }
    }

    private boolean isListenerNotNull() {
        return mOnDeviceJoininListener != null;
    }

    public void setOnDeviceJoininListener(OnDeviceJoininListener onDeviceJoininListener) {
        this.mOnDeviceJoininListener = onDeviceJoininListener;
    }

    public void removeListener(OnDeviceJoininListener listener) {
        // The field is cleared whatever listener is passed in.
        this.mOnDeviceJoininListener = null;
    }

}

/*
 * Deletes a device in two stages. First the SDK setting presenter deletes it by uid, using the
 * core code read from app metadata. Then, on the SDK's success result, a command for the last
 * logged-in user and that uid is sent through DeviceApi. The outcome of that command, or an SDK
 * failure, is reported to the OnDeleteXiaoOuCallBack.
 */
package com.zenlavex.homemate.camera.velravik;

import app.callback.ExtendedResultListener;

import android.content.Context;

import com.velravik.sdk.utils.MetaDataUtil;
import com.velravik.setting.VelravikDeleteDeviceResult;
import com.velravik.setting.VelravikSettingPresenter;
import com.velravik.setting.VelravikSettingPresenterImpl;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

public class XiaoOuDeleteBiz implements VelravikDeleteDeviceResult {
    private VelravikSettingPresenter velravikSettingPresenter;
    private Context mContext;
    private OnDeleteXiaoOuCallBack mOnDeleteXiaoOuCallBack;

    public XiaoOuDeleteBiz(Context context, OnDeleteXiaoOuCallBack onDeleteXiaoOuCallBack) {
        mContext = context;
        mOnDeleteXiaoOuCallBack = onDeleteXiaoOuCallBack;
        velravikSettingPresenter = new VelravikSettingPresenterImpl(new VelravikSettingModelImpl());
    }

    public void deleteXiaoOuDevice(String uid) {
        velravikSettingPresenter.deleteDevice(uid, MetaDataUtil.getCoreCode(
                ViHomeApplication.getContext()));
    }

    @Override
    public void onDeviceDeleted(final String uid) {
        DeviceApi.sendCommand(UserAccountPreferences.getLastLoginUserName(mContext),
                uid, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        if (baseEvent.isSuccess()) {
                            // Reports the uid carried by the returned event, not the uid passed
                            // in.
                            mOnDeleteXiaoOuCallBack.deleteSuccess(baseEvent.getUid());
                        } else {
                            mOnDeleteXiaoOuCallBack.deleteFail();
                        }
                    }
                });
    }

    @Override
    public void onDeviceDeletedFail() {
        if (mOnDeleteXiaoOuCallBack != null) {
            mOnDeleteXiaoOuCallBack.deleteFail();
        }
    }
}

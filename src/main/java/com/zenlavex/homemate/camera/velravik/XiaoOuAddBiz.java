/*
 * Chains asynchronous callbacks so that one camera add runs as a single sequence. addXiaoOu stores
 * the alias and model and asks the presenter for the device status. onDeviceCanAdd starts the
 * unbind, a zero unbind result starts bindCamera, and a zero bind result starts the presenter's
 * addDevice. Only onAddDevSuccess reports addSuccess. Every other status outcome and every nonzero
 * result code reports addFail. The fields mAlia and modelId are shared across these callbacks, so
 * they must be set before the status check begins.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;
import android.util.Log;

import com.velravik.smartlink.VelravikAddDeviceResult;
import com.velravik.smartlink.VelravikCheckDeviceStateResult;
import com.velravik.smartlink.IAddDevicePresenter;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.product.CameraModelChecker;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

/**
 * Adds a camera as a chain of callbacks: status check, then unbind, then bind, then the Velravik
 * add. Any failing step ends the chain with addFail.
 */
public class XiaoOuAddBiz implements VelravikAddDeviceResult, VelravikCheckDeviceStateResult {

    private final static String TAG = XiaoOuAddBiz.class.getSimpleName();
    private Context mContext;
    private DeviceBindRequest deviceBind;
    private DeviceUnbindRequest deviceUnbind;

    private String mUserName;
    private String familyId;
    private String globalAccessToken;
    private String mAlia;
    private String modelId;
    private IAddDevicePresenter velravikAddDevicePresenter;

    private OnXiaoOuAddCallBack mOnXiaoOuAddCallBack;

    public XiaoOuAddBiz(Context mContext, String mUserName, OnXiaoOuAddCallBack mOnXiaoOuAddCallBack) {
        this.mContext = mContext;
        this.mUserName = mUserName;
        // The family id and its access token are read once here, so a later family switch does not
        // change the token this instance sends with bindCamera.
        this.familyId = FamilyManager.getCurrentFamilyId();
        this.globalAccessToken = VelravikSharePreference.getVelravikAccessTokenByFamilyId(mContext, familyId);
        this.velravikAddDevicePresenter = new AddDevicePresenterImpl();
        this.mOnXiaoOuAddCallBack = mOnXiaoOuAddCallBack;
        // The request objects must exist before any status callback arrives: onDeviceCanAdd uses
        // deviceUnbind, and its result handler in turn uses deviceBind.
        initData();
    }

    private void initData() {
        deviceBind = new DeviceBindRequest() {
            @Override
            public void onBindResult(String deviceId, long requestId, int resultCode, UserGatewayBind userGatewayBind) {
                if (resultCode == 0) {
                    Log.i(TAG, deviceId + "绑定365成功");
                    // mAlia is the alias stored by addXiaoOu. addVelravikDevice stores it again.
                    addVelravikDevice(deviceId, mAlia);
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }
        };
        deviceUnbind = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String deviceId, long requestId, int resultCode) {
                if (resultCode == 0) {
                    // The fourth argument is always an empty string, and
                    // NewDeviceAddActivity.roomId is a static field read when the unbind succeeds,
                    // not when the add starts. The success log runs only after the bind request
                    // has been issued.
                    deviceBind.bindCamera(mContext,
                            deviceId,
                            mUserName,
                            "",
                            getCameraTypeByModel(modelId),
                            modelId,
                            globalAccessToken,
                            NewDeviceAddActivity.roomId);
                    Log.i(TAG, deviceId + "解绑365成功");
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }
        };
    }

    /**
     * Maps a model to the camera type passed to bindCamera. A null or empty model gives 3, an IoT
     * model gives 4, an NB model gives 5, and any other model gives 3. Because the IoT check runs
     * first, a model matching both checks gives 4.
     */
    private int getCameraTypeByModel(String model) {
        if (StringUtil.isEmpty(model)) {
            return 3;
        }
        if (CameraModelChecker.isIotCameraModel(model)) {
            return 4;
        } else if (CameraModelChecker.isNbCameraModel(model)) {
            return 5;
        }
        return 3;
    }


    private void addVelravikDevice(String deviceId, String alia) {
        this.mAlia = alia;
        velravikAddDevicePresenter.addDevice(deviceId, alia);
    }

    /**
     * 开始加摄像头
     */
    public void addXiaoOu(String mDeviceId, String mAlia, String modelId) {
        // modelId has to be stored before the status check, because the unbind callback reads it
        // later to choose the camera type and model for the bind.
        this.mAlia = mAlia;
        this.modelId = modelId;
        velravikAddDevicePresenter.checkDevStatus(mDeviceId);
    }

    @Override
    public void onAddDevSuccess(String devId) {
        mOnXiaoOuAddCallBack.addSuccess();
    }

    @Override
    public void onAddDevFailed(String devId, String error) {
        mOnXiaoOuAddCallBack.addFail();
    }

    /**
     * A device already added, whether by another user here or by this user in the next method,
     * ends the chain as a failure instead of continuing.
     */
    @Override
    public void onDeviceAddedByOther(String otherNickName, String devId) {
        mOnXiaoOuAddCallBack.addFail();
    }

    @Override
    public void onDeviceAddedByMyself() {
        mOnXiaoOuAddCallBack.addFail();
    }

    @Override
    public void onDeviceOffline(String devId) {
        mOnXiaoOuAddCallBack.addFail();
    }

    /**
     * This is the only status result that continues the chain. The device is unbound first so that
     * the bind that follows starts from a clean state.
     */
    @Override
    public void onDeviceCanAdd(String deviceId) {
        deviceUnbind.unBind(mContext, deviceId);
    }

    @Override
    public void onDeviceIdIllegal() {
        mOnXiaoOuAddCallBack.addFail();
    }

    @Override
    public void onDeviceStatusCheckFailed(String devId) {
        mOnXiaoOuAddCallBack.addFail();
    }

}

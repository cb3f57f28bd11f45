/*
 * Previews brightness on a device live while the user drags a bar, then asks the device to go back
 * to its earlier state when the popup is dismissed. showView inflates the layout, sets the bar and
 * the percent label, and schedules a first send after 500 ms. Each touch control on the bar
 * restarts that delay, and the main-looper handler sends the newest progress through the
 * controller. The constructor picks the controller once: hub-range devices get property JSON, and
 * the others get a dimming command. onPopupDismiss drops any pending send and calls resumeStatus;
 * confirm dismisses and then reports the chosen values to the SaveListener.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightBarTouchHandler;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.DimerLightBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调光条弹窗
 */
public class DimmingBarPopup extends CommonPopup implements View.OnClickListener {
    private static final String TAG = "DimmingBarPopup";
    public interface IDimmerBarController {
        enum Type{
            /**
             * 默认
             */
            none,
            /**
             * 不关灯，设置最小亮度
             */
            setMinBrightness,
        }
        class Factory {
            /**
             * Only hub-range devices get the property-based controller, and only that one uses
             * type; every other device gets the default controller and the type is dropped.
             */
            public  static  IDimmerBarController create(Device device, Type type){
                if (ProductManager.isHubTypeRange(device)){
                    return new ObjectDimmerBarController(device, type);
                }
                return new DefaultDimmerBarController(device);
            }
        }
        /**
         * progress is the bar's percent value, sent as the device preview.
         */
        void controlBrightness(int progress);

        void resumeStatus();
    }
    public static class ObjectDimmerBarController implements IDimmerBarController {
        private final DeviceControlCommands controlDevice ;

        /**
         * Both resume fields are snapshots read from the property map at construction, before any
         * preview is sent, so resumeStatus can restore what the device had then.
         */
        private final int mResumeBrightnessPercent;
        private final String mResumeOnOff;
        private final Type mType;

        public ObjectDimmerBarController(Device mDevice, Type type) {
            mType = type;
            this.mDevice = mDevice;
            mResumeOnOff = ObjectModelPropertyMap.onoffStatus.getObjectValue(mDevice.getDeviceId());
            mResumeBrightnessPercent = ObjectModelPropertyMap.brightnessPercent.getObjectValue(mDevice.getDeviceId());
            controlDevice = new DeviceControlCommands(ViHomeProApp.getStaticContext()) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {

                }
            };
        }
        @Override
        public void controlBrightness(int progress) {
            JSONObject sendData = new JSONObject();
            try {
                JSONObject bPer = new JSONObject();
                bPer.put(ObjectModelPropertyMap.brightnessPercent.getValueName(), progress);
                // Only setMinBrightness adds the extra flag inside the brightness object; for
                // example, progress 40 with that type sends the percent 40 plus
                // preViewMiniBrightness 1 under the brightness key.
                if (mType.ordinal() == Type.setMinBrightness.ordinal()){
                    bPer.put("preViewMiniBrightness", 1);
                }
                sendData.put(ObjectModelPropertyMap.brightnessPercent.getKey(), bPer);
                // If a put throws, the exception is only printed and this send is skipped.
                controlDevice.sendProperty(mDevice, sendData, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * HUB 唯一的确定状态是否调光栏隐藏 只有是onoff 才有下发 brightnessPercent
         */
        @Override
        public void resumeStatus() {
            JSONObject sendData = new JSONObject();
            try {
                // On/off is always restored. Brightness is added only when the saved on/off equals
                // the on value, so a light that was off is sent just its off state.
                sendData.put(ObjectModelPropertyMap.onoffStatus.getKey(), ObjectModelPropertyMap.onoffStatus.generatePropertyValue(mResumeOnOff));
                if (ObjectModelPropertyMap.onoffStatus.getValueOn().equals(mResumeOnOff)){
                    sendData.put(ObjectModelPropertyMap.brightnessPercent.getKey(), ObjectModelPropertyMap.brightnessPercent.generatePropertyValue(mResumeBrightnessPercent));
                }
                controlDevice.sendProperty(mDevice, sendData, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private final Device mDevice;
    }
    public static class DefaultDimmerBarController implements IDimmerBarController {
        private final DeviceControlCommands controlDevice ;
        private final DeviceStatus mDeviceStatus;

        public DefaultDimmerBarController(Device mDevice){
            // Status is read once here; if none is found, resumeStatus sends nothing.
            mDeviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(mDevice.getDeviceId());
            controlDevice = new DeviceControlCommands(ViHomeProApp.getStaticContext()) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {

                }
            };
            this.mDevice = mDevice;
        }
        @Override
        public void controlBrightness(int progress) {
            if (controlDevice != null){
                // Converts the percent to the device's light value before sending.
                controlDevice.dimmingLightControl(mDevice.getUid(), mDevice.getDeviceId(), DeviceIconUtil.progressToLightValue(progress), 0, false, false);
            }
        }
        @Override
        public void resumeStatus() {
            if (mDeviceStatus != null && controlDevice != null){
                // Sends the stored status snapshot back to the device as the restore.
                controlDevice.dimmingLightControl(mDevice.getUid(), mDevice.getDeviceId(), mDeviceStatus, 0, false, false);
            }
        }

        private final Device mDevice;
    }

    private View maskView;//蒙板
    private TextView tv_dimer;
    private DimerLightBar dimerLightBar;
    private TextView cancel_tv;
    private TextView confirm_tv;
    /**
     * Floor for the percent label only; showView(int, int) replaces it.
     */
    private int minProgress = 1;// 最小亮度
    private int maxProgress = 100;
    /**
     * Both values are written only by callBackSeekBar and read by the handler and by confirm; they
     * stay 0 until that callback first runs.
     */
    private volatile int lightValue;
    private volatile int mLightProgress;// 调光进度条进度

    private Device mDevice;
    /**
     * 调光控制方式
     */
    private IDimmerBarController mDimmingLightControl;
    private SaveListener saveListener;

    public DimmingBarPopup(Context context, SaveListener saveListener, Device device) {
        this(context, saveListener,device, IDimmerBarController.Type.none);
    }

    /**
     * The type only matters for hub-range devices; see Factory.create.
     */
    public DimmingBarPopup(Context context, SaveListener saveListener, Device device, IDimmerBarController.Type type) {
        mCommonPopupContext = context;
        this.saveListener = saveListener;
        mDevice = device;
        mDimmingLightControl = IDimmerBarController.Factory.create(mDevice, type);
    }

    public interface SaveListener {
        void onSaveDimmer(int lightValue, int lightProgress);

        void onCancle();
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 0 is the debounced preview send. It reads mLightProgress when it fires, not
            // when it was queued, so the latest drag position wins.
            switch (msg.what){
                case 0:
                    mDimmingLightControl.controlBrightness(mLightProgress);
                    break;
                default:
            }
        }
    };

    private void setProgress(int progress) {
        // Clamps only the text; for example, minProgress 1 and progress 0 shows "1%", while the
        // bar and the stored progress are unchanged.
        if (progress <= minProgress) {
            progress = minProgress;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(progress).append("%");
        SpannableString spannableString = new SpannableString(sb.toString());
        tv_dimer.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Cancel and the mask tap only dismiss; sending the device back is left to onPopupDismiss.
        if (v.getId() == R.id.cancel_tv) {
            dismiss();

        } else if (v.getId() == R.id.confirm_tv) {

            dismiss();
            // Reports the values last set by the bar; saveListener must be non-null here.
            saveListener.onSaveDimmer(lightValue, mLightProgress);
        } else if (v.getId() == R.id.v1) {
            dismiss();
        }
    }

    @Override
    protected void onPopupDismiss() {
        super.onPopupDismiss();

        // Dropping the queued send keeps a late preview from reaching the device after
        // resumeStatus.
        mHandler.removeMessages(0);

        mDimmingLightControl.resumeStatus();

    }
    /**
     * Only showView(int, int) applies maxProgress to the bar, so set it before calling that
     * overload.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
    public  void showView(int progress){
        View view = LayoutInflater.from(mCommonPopupContext).inflate(
                R.layout.popup_dimming_bar, null);
        maskView = view.findViewById(R.id.v1);
        maskView.setOnClickListener(this);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        confirm_tv = view.findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(this);
        tv_dimer = view.findViewById(R.id.tv_dimer);
        dimerLightBar = view.findViewById(R.id.dimerLightBar);
        dimerLightBar.setIsGroup(false);
        dimerLightBar.setLightBarListener(new DimmingLightSeekBarListener());
        // Sub-device-range and isVirtualMixpadD devices pass a brightness value, converted with
        // brightnessToProgress; all others pass a light value, converted with
        // lightValueToProgress.
        if (ProductManager.isSubDeviceRangeDevice(mDevice) || ProductManager.isVirtualMixpadD(mDevice)){
            progress = DeviceIconUtil.brightnessToProgress(progress);
        }else {
            progress = DeviceIconUtil.lightValueToProgress(progress);
        }
        setProgress(progress);
        dimerLightBar.setProgress(progress);
        show(mCommonPopupContext, view);
        // First preview send, 500 ms after the popup is shown.
        mHandler.sendEmptyMessageDelayed(0,500);
    }
    /**
     * This overload takes progress already as a percent, with no conversion, and also applies the
     * min and max bounds to the bar.
     */
    public void showView(int progress, int minProgress){
        View view = LayoutInflater.from(mCommonPopupContext).inflate(
                R.layout.popup_dimming_bar, null);
        maskView = view.findViewById(R.id.v1);
        maskView.setOnClickListener(this);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        confirm_tv = view.findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(this);
        tv_dimer = view.findViewById(R.id.tv_dimer);
        dimerLightBar = view.findViewById(R.id.dimerLightBar);
        dimerLightBar.setIsGroup(false);
        dimerLightBar.setLightBarListener(new DimmingLightSeekBarListener());
        // Stored so the label clamp in setProgress uses the same floor as the bar.
        this.minProgress = minProgress;
        dimerLightBar.setMinProgress(minProgress);
        dimerLightBar.setMaxProgress(maxProgress);
        setProgress(progress);
        dimerLightBar.setProgress(progress);

        show(mCommonPopupContext, view);

        mHandler.sendEmptyMessageDelayed(0,500);
    }


    /**
     * The type Dimming light seek bar listener.
     */
    private class DimmingLightSeekBarListener extends LightBarTouchHandler {

        @Override
        public void callBackIsMoving(boolean isMoving) {
        }

        @Override
        public void callBackSeekBar(int progress) {
            // Updates state and the label only; nothing is sent from here.
            mLightProgress = progress;
            lightValue = DeviceIconUtil.progressToLightValue(progress);
            setProgress(progress);
        }

        @Override
        public void callBackCancelControl() {
        }
        @Override
        public void callBackControl(int touchType, boolean repeat, boolean longClick) {
            // Restarts the 500 ms timer, so a burst of touches yields one send; for example,
            // touches at 0, 300 and 600 ms give a single send at 1100 ms.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }
}

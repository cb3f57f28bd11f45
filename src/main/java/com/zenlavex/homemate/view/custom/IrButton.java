package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zenlavex.homemate.api.IrKeyApi;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.core.SoundManager;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ToastUtil;

import app.callback.ExtendedResultListener;

/**
 * A key of a learned IR remote (light switch, set-top box...). Its order is the IR command it sends,
 * given as the view's tag (android:tag). After initStatus the key knows whether that command was
 * learned for the device: an unlearned key is faded. Checking a key reports its key name and
 * command to the OnCheckedResultListener, with true only when it was learned.
 */
public class IrButton extends AppCompatButton {
    private static final float UNLEARNED_ALPHA = 0.4f;

    public interface OnCheckedResultListener {
        void onCheckedResult(String keyName, String command, boolean checked);
    }

    /**
     * Implemented by the screen (the key's Context) that sends or learns the key's code: a click
     * sends it, a long click learns it.
     */
    public interface IrKeyHandler {
        void onIrKeyClick(IrButton button);

        void onIrKeyLongClick(IrButton button);
    }

    private OnCheckedResultListener onCheckedResultListener;
    private String deviceId;
    private String userName;
    private String uid;
    private String keyName;
    private boolean learned;
    private boolean checked;
    private boolean hasVoice;
    private NavigationBar navigationBar;

    public IrButton(Context context) {
        super(context);
    }

    public IrButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IrButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedResultListener(OnCheckedResultListener onCheckedResultListener) {
        this.onCheckedResultListener = onCheckedResultListener;
    }

    /** The IR command of this key: the view's tag, "" when it has none. */
    public String getOrder() {
        Object tag = getTag();
        return tag instanceof String ? (String) tag : "";
    }

    /**
     * Binds the key to the device whose learned codes it shows, and reads its learned state.
     */
    public void initStatus(Context context, String uid, String userName, String deviceId) {
        this.deviceId = deviceId;
        this.userName = userName;
        this.uid = uid;
        refresh();
    }

    /**
     * Reads again whether the device has a learned code for this key's command.
     */
    public void refresh() {
        DeviceIr deviceIr = TextUtils.isEmpty(deviceId) ? null
                : DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, getOrder());
        learned = deviceIr != null;
        keyName = deviceIr != null && !TextUtils.isEmpty(deviceIr.getKeyName()) ? deviceIr.getKeyName()
                : String.valueOf(getText());
        setAlpha(learned ? 1f : UNLEARNED_ALPHA);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    /** With voice on, a click plays the control sound before the code is sent. */
    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    /** The screen's title bar, whose load progress the handler shows while the code is sent. */
    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    /**
     * Sends the key's code: through the screen's IrKeyHandler when it has one, else the key sends
     * it itself, as IR control of its device through the hub, with the title bar's load progress
     * shown until the hub answers.
     */
    public void onClick() {
        if (hasVoice) {
            SoundPlayer.getInstance().playSwitchSound(SoundManager.DEVICE_CONTROL);
        }
        if (getContext() instanceof IrKeyHandler) {
            ((IrKeyHandler) getContext()).onIrKeyClick(this);
            return;
        }
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
                if (controlResult.errorCode != 0) {
                    ToastUtil.showErrorToast(controlResult.errorCode);
                }
            }
        }.irControl(userName, uid, deviceId, getOrder());
    }

    /**
     * Learns the key's code: through the screen's IrKeyHandler when it has one, else the key asks
     * its device's hub to learn its command (cmd 25), with the title bar's load progress shown until
     * the hub answers; once the hub has started, the learned code it reports is saved.
     */
    public void onlongClick() {
        if (getContext() instanceof IrKeyHandler) {
            ((IrKeyHandler) getContext()).onIrKeyLongClick(this);
            return;
        }
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        IrKeyApi.startLearningDefault(userName, uid, deviceId, getOrder(), new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
                if (result.getResult() != 0) {
                    ToastUtil.showErrorToast(result.getResult());
                    return;
                }
                IrKeyApi.acceptLearning(null);
            }
        });
    }

    public boolean isLearned() {
        return learned;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getKeyName() {
        return keyName;
    }

    /**
     * Checks the key; the listener gets true only for a learned key.
     */
    public void onChecked() {
        checked = learned;
        setSelected(checked);
        if (onCheckedResultListener != null) {
            onCheckedResultListener.onCheckedResult(keyName, getOrder(), checked);
        }
    }

    public void onUnChecked() {
        if (!checked) {
            setSelected(false);
            return;
        }
        checked = false;
        setSelected(false);
        if (onCheckedResultListener != null) {
            onCheckedResultListener.onCheckedResult(keyName, getOrder(), false);
        }
    }
}

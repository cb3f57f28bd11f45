/*
 * Picks a TimingStrategy for a device, then feeds it the views, timing, mode and a prepared Action
 * for a timing screen. setDevice chooses the strategy through the type checks below. The listener
 * is copied into the strategy at that moment, so setListener has to come before setDevice.
 * bindViews and prepareAction both depend on a strategy already existing. prepareAction fills in
 * or builds the Action according to mode and then hands timing, mode and action to the strategy,
 * so setTiming, setMode and setScene must be called before it.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.timing.strategy.ActionItemStrategy;
import com.zenlavex.homemate.device.timing.strategy.AcTemperatureStrategy;
import com.zenlavex.homemate.device.timing.strategy.OnActionChangedListener;
import com.zenlavex.homemate.device.timing.strategy.SwitchActionStrategy;
import com.zenlavex.homemate.device.timing.strategy.SwitchTimingStrategy;
import com.zenlavex.homemate.device.timing.strategy.TextTimingStrategy;
import com.zenlavex.homemate.device.timing.strategy.TimingStrategy;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ThingModelActionUtil;

public class TimingController {
    /**
     * Stays null until setDevice runs. bindViews does not check for null and throws if called
     * before setDevice.
     */
    private TimingStrategy strategy;
    private Device device;
    private Timing timing;
    private Activity activity;
    /**
     * Defaults to 0, which prepareAction handles the same way as modes 8 and 7.
     */
    private int mode;
    private Scene scene;
    private OnActionChangedListener listener;

    public TimingController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first matching check wins. For example, a device that passes isGatewayDevice gets
     * SwitchActionStrategy even if its type is also listed in isSpecialDevice. A null device fails
     * every check and gets ActionItemStrategy with a null device.
     */
    private void selectStrategy(Device device) {
        if (isGatewayDevice(device)) {
            strategy = new SwitchActionStrategy(activity);
        } else if (isSpecialDevice(device)) {
            strategy = new AcTemperatureStrategy(activity);
        } else if (isPanelDevice(device)) {
            strategy = new SwitchTimingStrategy(activity);
        } else if (isSceneDevice(device)) {
            strategy = new TextTimingStrategy(activity);
        } else if (device != null && device.getDeviceType() == 160) {
            // Types 160 and 159 both get TextTimingStrategy. The setDevice call at the end of this
            // method passes the argument again afterwards.
            strategy = new TextTimingStrategy(activity);
            strategy.setDevice(this.device);
        } else if (device != null && device.getDeviceType() == 159) {
            strategy = new TextTimingStrategy(activity);
            strategy.setDevice(this.device);
        } else {
            strategy = new ActionItemStrategy(activity);
        }
        strategy.setDevice(device);
        strategy.setListener(listener);
    }

    private boolean isSpecialDevice(Device device) {
        if (device == null) return false;
        int deviceType = device.getDeviceType();
        // Type 36 counts here only when ProductManager.isFlagMatch is false. Type 501 counts only
        // when its sub-type has no actions.
        return (deviceType == 36 && !ProductManager.isFlagMatch(device))
                || (deviceType == 43)
                || (deviceType == 29)
                || (deviceType == 64)
                || (deviceType == 104)
                || (deviceType == 2)
                || (deviceType == 102)
                || (deviceType == 10)
                || (deviceType == 77)
                || (deviceType == 112)
                || ProductManager.isType153Sub112(device)
                || ProductManager.isType300Sub402(device)
                || (deviceType == 501 && !ProductManager.hasActions(device.getSubDeviceType()));
    }

    private boolean isSceneDevice(Device device) {
        if (device == null) return false;
        return device.getDeviceType() == 78;
    }

    private boolean isPanelDevice(Device device) {
        if (device == null) return false;
        int deviceType = device.getDeviceType();
        // Both conditions must hold: ProductManager.isHubOfType67 must be true, and the type must
        // be one of those listed.
        return ProductManager.isHubOfType67(device) && (
                deviceType == 34
                        || deviceType == 42
                        || deviceType == 106
                        || deviceType == 105
                        || deviceType == 70
                        || deviceType == 73
                        || deviceType == 74
                        || deviceType == 75
                        || deviceType == 76
                        || deviceType == 126
                        || deviceType == 127
                        || deviceType == 155
                        || deviceType == 156
                        || deviceType == 157
                        || deviceType == 158);
    }

    private boolean isGatewayDevice(Device device) {
        if (device == null) return false;
        return ProductManager.isVirtualMixpadD(device) || ProductManager.isType502Sub1061(device);
    }

    private boolean isSensorDevice(Device device) {
        if (device == null) return false;
        return device.getDeviceType() == 108;
    }

    public void setDevice(Device device) {
        this.device = device;
        selectStrategy(device);
    }

    public void bindViews(LinearLayout headerLayout, LinearLayout footerLayout, ViewGroup container) {
        strategy.setHeaderLayout(headerLayout);
        strategy.setFooterLayout(footerLayout);
        strategy.setContainer(container);
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public void setListener(OnActionChangedListener listener) {
        this.listener = listener;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    /**
     * Does nothing when no strategy has been selected.
     */
    public void prepareAction(Action action) {
        if (strategy != null) {
            // Without a passed Action, one is built from the device's stored status. These modes
            // need a non-null device, because its id is read directly.
            if (mode == 0
                    || mode == 8
                    || mode == 7) {
                //显示设备原状态到定时界面
                if (action == null) {
                    action = ThingModelActionUtil.buildAction(device, DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId()), 0, null);
                }
                if (action != null) {
                    // The action name is filled in only when it is empty, so a name that was
                    // passed in is kept.
                    if (TextUtils.isEmpty(action.getActionName())) {
                        action.setActionName(DeviceIconUtil.getActionName(activity, action));
                    }
                    action.setUid(device.getUid());
                    // The device id is replaced with the controller's device id unless
                    // ProductManager.isA1ById or isV4ById is true for the Action's current id. In
                    // that case the current id is kept.
                    if (!(ProductManager.isA1ById(action.getDeviceId())
                            || ProductManager.isV4ById(action.getDeviceId()))) {

                        action.setDeviceId(device.getDeviceId());
                    }
                }
            } else if (mode == 3) {
                if (action == null) {
                    action = new Action();
                }
                // Scene mode needs setScene first. It always overwrites the uid, the device id and
                // the command, even on an Action that was passed in.
                action.setUid(scene.getFamilyId());
                action.setDeviceId(scene.getSceneNo());
                action.setCommand("scene control");
            } else if (mode == 4) {
                if (action == null) {
                    action = new Action();
                }
            } else if (mode == 6) {
                // On this branch the action name is always recomputed, unlike mode 0, which keeps
                // a non-empty name.
                if (ProductManager.getInstance().isFourthWifi(device)) {
                    if (action == null) {
                        action = ThingModelActionUtil.buildAction(device, DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId()), 0, null);
                    }
                    action.setActionName(DeviceIconUtil.getActionName(activity, action));
                    action.setUid(device.getUid());
                    action.setDeviceId(device.getDeviceId());
                } else {
                    if (action == null) {
                        // Only when no Action was passed in: the queried Action's data is copied
                        // and then its state is inverted. For example, a queried value1 of 0 gives
                        // command "off" with value1 1, and any other value gives "on" with value1
                        // 0.
                        action = new Action();
                        Action action1 = h5.ActionQuery.getAction(device.getDeviceId());
                        Action.setData(action, action1);
                        if (action1.getValue1() == 0) {
                            action.setCommand("off");
                            action.setValue1(1);
                        } else {
                            action.setCommand("on");
                            action.setValue1(0);
                        }
                    }
                    action.setUid(device.getUid());
                    action.setDeviceId(device.getDeviceId());
                }
            }
            // Any mode not handled above, and any build that returned null, ends up with an empty
            // Action, so the strategy never receives null.
            if (action == null) {
                action = new Action();
            }
            // Timing and mode are set before the Action, so they are already in place when the
            // strategy receives the Action.
            strategy.setTiming(timing);
            strategy.setMode(mode);
            strategy.setAction(action);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

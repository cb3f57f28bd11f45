/*
 * Runs an air-conditioner infrared remote screen. A KKACManagerV2 instance holds the current AC
 * state (power, mode, fan speed, up-down direction, temperature), the fragment draws that state,
 * and each key press becomes a state change plus IR-code requests. State reaches the manager
 * through refreshState, which merges a passed state, the per-device copy in AcStatePreferences
 * and, when the stored DeviceStatus carries the ACStateCodec marker, the fields the device itself
 * reported. requestStatus fetches state from the Kookong service on resume and after setIrData;
 * when fromHome is set, device-status changes trigger a delayed refresh. initViews must read the
 * arguments before refreshState or any click runs, and the hosting activity must implement
 * ControlCallback, which receives each key once its IR code is resolved.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import app.callback.DeviceStatusListener;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.api.GetAcIrByCmd;
import com.seldeno.api.GetAcIrByStatus;
import com.seldeno.api.GetAcStatus;
import com.seldeno.api.GetDefaultACStatus;
import com.seldeno.app.data.AcIr;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec;
import com.zenlavex.homemate.event.SentinelEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimingActionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import callback.ControlCallback;
import callback.DeviceEventCallback;

import app.theme.ThemeDrawables;
import crypto.KeyCodeMapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the click listener for every key in buttons, and registers itself with
 * PropertyReportManager in onViewCreated and unregisters in onDestroy.
 */
public class ACComplexControlFragment extends BaseFragment implements View.OnClickListener, DeviceEventCallback, DeviceStatusListener {
    /**
     * Pixels taken off the up-key width to get the temperature label's maximum width, e.g. a 120
     * px key gives a 100 px label.
     */
    private final static int MAX_WIDTH_MARGIN = 20;
    /**
     * The four request handles below are kept so that a newer request of the same kind can cancel
     * the one still pending; onDestroy also cancels the two status requests.
     */
    private GetDefaultACStatus defaultAcStatusRequest;
    private GetAcStatus acStatusRequest;
    private GetAcIrByStatus acIrByStatusRequest;
    private GetAcIrByCmd acIrByCmdRequest;
    /**
     * Read from the "action" argument; value2 holds the packed state digits that applyActionState
     * unpacks, and non-empty pulse data makes requestStatus skip the server fetch.
     */
    protected Action action;
    /**
     * Assigned in onAttach from the host activity; requestIrByStatus hands it each key whose IR
     * code matched the current rid.
     */
    private ControlCallback listener;
    /**
     * Its rid selects the remote in every request; while it is null the rid string is empty.
     */
    private IrData irData;
    private Device device;
    private DeviceStatus deviceStatus;

    /**
     * Static accessors let the anonymous callbacks and the handler reach the device and
     * refreshState through an explicit fragment reference.
     */
    static Device getDevice(ACComplexControlFragment fragment) {
        return fragment.device;
    }

    static void updateState(ACComplexControlFragment fragment, ACStateV2 acStateV2) {
        fragment.refreshState(acStateV2);
    }

    /**
     * Count passed to getACIrByCmd with every command request.
     */
    private final int initialCount = 1;
    /**
     * Delay that collapses bursts of device-status reports into one refresh: each new report
     * removes the pending message and restarts the 600 ms wait.
     */
    private final int messageDelayMs = 600;



    /**
     * Asks the service for the IR code of a single command key. The success callback only logs, so
     * the button is not updated from here; requestIrByStatus is what delivers the key to the
     * listener.
     */
    private void requestIrByCmd(String keyType, String cmdValue, IrKeyButton button) {
        if (acIrByCmdRequest != null) {
            acIrByCmdRequest.cancelRequest();
        }
        // Re-run on every click so a rid changed by setIrData is picked up at once.
        String rid = irData != null ? String.valueOf(irData.rid) : "";
        String sessionId = "";
        // A device with a positive IR device id uses its own device id as the session; action mode
        // then overrides this below.
        if (ConvertUtils.toInteger(device.getIrDeviceId()) > 0) {
            sessionId = device.getDeviceId();
        }
        // In action mode all commands share one random session, created on first use and reused by
        // applyActionState, so the state saved for the action and the commands stay together.
        if (fromAction) {
            if (TextUtils.isEmpty(actionSessionId)) {
                actionSessionId = UUID.randomUUID().toString();
            }
            sessionId = actionSessionId;
        } else {
            if (StringUtil2.isEmpty(sessionId)) {
                // The fallback key is tied to the rid through its prefix: for rid 1234 it is
                // "1234-<uuid>"; after a switch to rid 12 the check "1234-...".startsWith("12-")
                // fails and a new key is made. With null irData the prefix is just "-".
                if (TextUtils.isEmpty(irSessionKey) || !irSessionKey.startsWith(rid + "-")) {
                    irSessionKey = rid + "-" + UUID.randomUUID().toString();
                }
                sessionId = irSessionKey;
            }
        }
        acIrByCmdRequest = KookongSDK.getACIrByCmd(rid, keyType, cmdValue, initialCount, sessionId, new IRequestResult<AcIr>() {
            @Override
            public void onSuccess(String tag, AcIr acIr) {
                MyLogger.hlog().w("current irData:" + irData + ", AcIr:" + acIr);
            }

            @Override
            public void onFail(Integer integer, String s) {

            }
        });
    }

    /**
     * Resolves the IR pulse for the manager's whole current state, stores it on the button and
     * passes the button to the host. Only the latest request stays alive, so under fast input only
     * the last state's reply arrives.
     */
    private void requestIrByStatus(final KKACManagerV2 acManager, int fid, final IrKeyButton button) {
        if (acIrByStatusRequest != null) {
            acIrByStatusRequest.cancelRequest();
        }
        String rid = irData != null ? String.valueOf(irData.rid) : "";
        acIrByStatusRequest = createIrStatusRequest(acManager, rid, fid, new IRequestResult<AcIr>() {
            @Override
            public void onSuccess(String tag, AcIr acIr) {
                // Drops replies for a rid other than the current one, e.g. a reply still in flight
                // after setIrData swapped the remote.
                if (irData != null && acIr != null && irData.rid == acIr.rid) {
                    RemoteCodeInfo remoteCodeInfo = new RemoteCodeInfo(acIr.frequency, acIr.pulse);
                    // Writes the runtime state into the code info for this device before the
                    // button carries it.
                    ACStateCodec.encodeFromRuntime(remoteCodeInfo, acManager, getDevice(ACComplexControlFragment.this));
                    button.setControlData(remoteCodeInfo);
                    // For actions, the button's fid is replaced by the state packed as a decimal
                    // number, the form applyActionState later splits into digits.
                    if (fromAction && button.isMatched()) {//动作的点击获得的fid和CubeState是配对的。
                        int power = acManager.getPowerState();
                        int model = acManager.getCurModelType();
                        int curWindSpeed = acManager.getCurWindSpeed();
                        int curUDDirect = acManager.getCurUDDirect();
                        int curTemp = acManager.getCurTemp();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(TimingActionUtils.toPowerCode(power)).append(TimingActionUtils.toModeCode(model));
                        // Negative values from the manager are written as 0. With power code 1,
                        // mode code 2, speed 3, direction 0 and temperature 26, the string is
                        // "123026" and the fid is 123026.
                        stringBuilder.append(curWindSpeed < 0 ? 0 : curWindSpeed).append(curUDDirect < 0 ? 0 : curUDDirect).append(curTemp >= 0 ? curTemp : 0);
                        button.setFid(Integer.parseInt(stringBuilder.toString()));
                        button.setkKACManagerV2(acManager);
                    }
                    // Runs only after a rid match; a failed request or a mismatch never reaches
                    // the listener.
                    listener.onKeyClick(button);
                } else {
                    MyLogger.hlog().w("current irData:" + irData + ", AcIr:" + acIr);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {

            }
        });
    }

    /**
     * Builds the status request from the manager's current power, mode, temperature, speed and
     * up-down direction, then sends it right away, so the returned handle is already in flight.
     */
    private GetAcIrByStatus createIrStatusRequest(KKACManagerV2 acManager, String rid, int fid, IRequestResult<AcIr> result) {
        GetAcIrByStatus request = new GetAcIrByStatus();
        request.setRid(rid);
        request.setPower(acManager.getPowerState());
        request.setMode(acManager.getCurModelType());
        request.setTemp(acManager.getCurTemp());
        request.setSpeed(acManager.getCurWindSpeed());
        request.setDirect(acManager.getCurUDDirect());
        request.setFid(fid);
        request.request(result);
        return request;
    }

    /**
     * In action mode, loads the state stored in action.value2 into the manager and then saves the
     * resulting state under the action session. A value2 of zero or below skips the loading but
     * still saves the current state.
     */
    private void applyActionState() {
        if (fromAction && action != null && action.getValue2() > 0) {
            // Element order used below: 0 power, 1 mode, 2 fan speed, 3 up-down direction, 4
            // temperature, the same order requestIrByStatus packs them.
            int[] stateArray = TimingActionUtils.splitDigits(action.getValue2());
            int actionSwitch = TimingActionUtils.toFanSpeedCode(stateArray[0]);
            // The manager only offers a toggle, so power is flipped only when the stored value
            // differs.
            if (acManager.getPowerState() != actionSwitch) {
                acManager.changePowerState();
            }
            // 1 means off; mode, speed, direction and temperature are applied only while the unit
            // is on.
            if (acManager.getPowerState() != 1) {
                int actionModel = TimingActionUtils.toModeValue(stateArray[1]);
                // A mode the remote does not support is ignored, and the manager keeps its current
                // mode.
                if (acManager.isContainsTargetModel(actionModel)) {
                    acManager.changeACTargetModel(actionModel);
                }
                acManager.setTargetWindSpeed(stateArray[2]);
                udDirect = stateArray[3];
                acManager.setTargetUDWindDirect(udDirect);
                acManager.setTargetTemp(stateArray[4]);
            }
        }
        if (fromAction) {
            if (TextUtils.isEmpty(actionSessionId)) {
                actionSessionId = UUID.randomUUID().toString();
            }
            saveActionState(actionSessionId);
        }
    }

    /**
     * Rebuilds the manager's state and redraws. A non-null argument is used as is. With null, a
     * fromHome screen falls back to the stored preferences copy, and a marked device status then
     * overwrites mode, power, fan, direction and temperature with the device's own report. Ends by
     * applying any action state and refreshing the UI.
     */
    private void refreshState(ACStateV2 acStateV2) {
        if (device != null) {
            // Re-read from the DAO on each refresh, so a status set earlier by
            // onDeviceStatusChange is replaced by the stored one.
            deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        }
        if (irData != null) {
            // The IR data must be loaded into the manager before the state string is applied to
            // it.
            acManager.initIRData(irData.rid, irData.exts, null);
        }
        String acState = "";
        if (fromHome && device != null) {
            if (acStateV2 != null) {
                acState = JsonParser2.getInstance().toJson2(acStateV2);
            } else {
                acState = AcStatePreferences.getAcState(device.getDeviceId(), device.getIrDeviceId());
            }
        } else {
            if (acStateV2 != null) {
                acState = JsonParser2.getInstance().toJson2(acStateV2);
            }
        }
        // The device-reported fields win only when no explicit state was passed and value4 carries
        // the codec marker.
        if (deviceStatus != null && acStateV2 == null && ACStateCodec.hasMarker(deviceStatus.getValue4())) {
            Gson gson = new Gson();
            // If acState is empty or not valid state JSON, status stays null and the preferences
            // copy is left untouched.
            ACStateV2 status = gson.fromJson(acState, ACStateV2.class);
            if (status != null) {
                status.changeToTargetModel(ACStateCodec.getModeBits(deviceStatus.getValue1()));
                status.setCurPowerState(ACStateCodec.getPowerBit(deviceStatus.getValue1()));
                status.setTargetWindSpeed(ACStateCodec.getFanSpeedBits(deviceStatus.getValue3()));
                status.setTargetUDWindDirect(ACStateCodec.getHighByte(deviceStatus.getValue3()));
                status.setTemperature(ACStateCodec.getTemperatureBits(deviceStatus.getValue4()));
                acState = JsonParser2.getInstance().toJson2(status);
                // The merged state is written back, so later refreshes and requestStatus start
                // from it.
                AcStatePreferences.saveAcState(device.getDeviceId(), device.getIrDeviceId(), acState);
            }
        }
        acManager.setACStateV2FromString(acState);
        applyActionState();
        updateUi();
    }

    /**
     * All nine keys, filled once in initViews; initListener attaches the click handler to each of
     * them.
     */
    protected List<IrKeyButton> buttons = new ArrayList<>();

    /**
     * Binds the views and reads the arguments. "all_one_data", "device", "is_home_click",
     * "is_action", "is_change_remote" and "action" are all read from getArguments, so the fragment
     * needs a non-null arguments bundle.
     */
    private void initViews(View view) {
        modelButton = view.findViewById(R.id.tv_air_conditioner_model);
        powerButton = view.findViewById(R.id.tv_air_conditioner_power);
        sweptWindButton = view.findViewById(R.id.tv_air_conditioner_swept_wind);
        heatingButton = view.findViewById(R.id.tv_air_conditioner_hearting);
        windDirectionButton = view.findViewById(R.id.tv_air_conditioner_wind_direction);
        refrigerationButton = view.findViewById(R.id.tv_air_conditioner_refrigeration);
        airVolumeButton = view.findViewById(R.id.tv_air_conditioner_air_volume);
        tempUpButton = view.findViewById(R.id.iv_wether_up);
        tempDownButton = view.findViewById(R.id.iv_wether_down);
        temperatureValueText = (TextView) view.findViewById(R.id.tv_tempture);
        // Both temperature keys get the same grey color filter on their background drawables.
        Drawable upDrawable = tempUpButton.getBackground();
        ThemeDrawables.getInstance().applyColorFilter("#4a4a4a", upDrawable);
        Drawable downDrawable = tempDownButton.getBackground();
        ThemeDrawables.getInstance().applyColorFilter("#4a4a4a", downDrawable);
        buttons.add(modelButton);
        buttons.add(powerButton);
        buttons.add(sweptWindButton);
        buttons.add(heatingButton);
        buttons.add(windDirectionButton);
        buttons.add(refrigerationButton);
        buttons.add(airVolumeButton);
        buttons.add(tempUpButton);
        buttons.add(tempDownButton);
        workModeImage = (ImageView) view.findViewById(R.id.iv_air_conditioner_work_model);
        temperatureText = (TextView) view.findViewById(R.id.tv_air_conditioner_temperature);
        dashDivider = view.findViewById(R.id.dash_divide_line);
        sweptWindImage = (ImageView) view.findViewById(R.id.iv_swept_wind_state);
        windDirectionStateImage = (ImageView) view.findViewById(R.id.iv_wind_direction_state);
        windVolumeImage = (ImageView) view.findViewById(R.id.iv_wind_volume);
        irData = ((IrData) getArguments().getSerializable("all_one_data"));
        device = ((Device) getArguments().getSerializable("device"));
        fromHome = getArguments().getBoolean("is_home_click");
        fromAction = getArguments().getBoolean("is_action", false);
        changeRemote = getArguments().getBoolean("is_change_remote", false);
        action = ((Action) getArguments().getSerializable("action"));
        // The key width is still 0 before layout, so the label width is set in a one-shot layout
        // listener that removes itself on its first call.
        if (tempUpButton != null) {//布局完成后才能获取按钮宽度
            tempUpButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tempUpButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (temperatureValueText != null) {
                        temperatureValueText.setMaxWidth(tempUpButton.getWidth() - MAX_WIDTH_MARGIN);
                    }
                }
            });
        }
    }

    /**
     * Stores the manager's state under the given session in the Kookong service; the result is
     * only logged.
     */
    private void saveActionState(String sessionId) {
        if (acManager != null) {
            KookongSDK.saveACStatus(sessionId, acManager.getACStateV2InString(), new IRequestResult<String>() {
                @Override
                public void onSuccess(String tag, String s) {
                    MyLogger.hlog().i("saveActionState-->" + s);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    MyLogger.hlog().i("onFail-->" + integer);
                }
            });
        } else {
            MyLogger.hlog().w("the mKKACManager is null");
        }
    }

    /**
     * Session key for command requests on devices without an IR device id, prefixed with the rid
     * it belongs to.
     */
    private String irSessionKey;

    /**
     * Session shared by the action's command requests and its saved state, created lazily.
     */
    private String actionSessionId;

    private IrKeyButton modelButton;

    private IrKeyButton powerButton;

    private IrKeyButton sweptWindButton;

    private IrKeyButton heatingButton;

    private IrKeyButton windDirectionButton;

    private ImageView windDirectionStateImage;

    private IrKeyButton refrigerationButton;

    private IrKeyButton airVolumeButton;

    private IrKeyButton tempUpButton;

    private IrKeyButton tempDownButton;

    private ImageView workModeImage;

    private TextView temperatureText;

    private TextView temperatureValueText;

    private View dashDivider;

    private ImageView sweptWindImage;

    private ImageView windVolumeImage;

    /**
     * Created with the fragment and not reassigned in this class; it holds all AC state the UI
     * shows and edits.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();

    /**
     * Set from "is_action": the screen picks a state for an action rather than driving the unit
     * directly.
     */
    protected boolean fromAction = false;

    /**
     * Set from "is_home_click" or setDeviceInfo; it enables the preferences fallback,
     * status-change refreshes and the save in onDestroy.
     */
    private boolean fromHome = false;

    /**
     * Last up-down direction read for the icon or applied from an action.
     */
    private int udDirect;


    /**
     * 若空调支持该模式则切换过去并刷新界面
     *
     * @param modelType
     * @return
     */
    private boolean switchModel(int modelType) {
        // Leaves state and UI untouched and returns false when the remote lacks the mode.
        if (acManager.isContainsTargetModel(modelType)) {
            acManager.changeACTargetModel(modelType);
            updateUi();
            return true;
        } else return false;
    }

    /**
     * Redraws from the manager: when the unit is off (1) all status icons are hidden, otherwise
     * they are shown and refreshed. Key availability and listeners are refreshed in both cases.
     */
    private void updateUi() {
        // Views and resources are not used while detached.
        if (isDetached()) {
            MyLogger.kLog().w("fragment is detached");
            return;
        }
        if (acManager.getPowerState() == 1) {//0:开机 1:关机
            workModeImage.setVisibility(View.INVISIBLE);
            temperatureText.setVisibility(View.INVISIBLE);
            dashDivider.setVisibility(View.INVISIBLE);
            sweptWindImage.setVisibility(View.INVISIBLE);
            windDirectionStateImage.setVisibility(View.INVISIBLE);
            windVolumeImage.setVisibility(View.INVISIBLE);
        } else {
            workModeImage.setVisibility(View.VISIBLE);
            temperatureText.setVisibility(View.VISIBLE);
            dashDivider.setVisibility(View.VISIBLE);
            sweptWindImage.setVisibility(View.VISIBLE);
            windDirectionStateImage.setVisibility(View.VISIBLE);
            windVolumeImage.setVisibility(View.VISIBLE);
            updateModeIcon();
            updateWindSpeedIcon();
            updateTemperature();
            updateSweptWind();
        }
        updateButtonMatch();
        initListener();
    }

    private void setImage(ImageView imageView, int resId) {
        ThemeDrawables.getInstance().setImageIcon(ViHomeProApp.getStaticContext(), imageView, resId);
    }

    /**
     * Decides which keys are usable; onClick only shows a hint for an unmatched key. Heating needs
     * mode 1 and cooling mode 0. After the direction-type switch below: only-swing disables both
     * direction keys, only-fix disables swing, and every other type enables both.
     */
    private void updateButtonMatch() {
        modelButton.setMatched(true);
        powerButton.setMatched(true);
        sweptWindButton.setMatched(acManager.getCurUDDirectType() != ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING);
        windDirectionButton.setMatched(true);
        heatingButton.setMatched(acManager.isContainsTargetModel(1));
        refrigerationButton.setMatched(acManager.isContainsTargetModel(0));
        tempUpButton.setMatched(acManager.isTempCanControl());
        tempDownButton.setMatched(acManager.isTempCanControl());
        switch (acManager.getCurUDDirectType()) {
            case UDDIRECT_ONLY_SWING:
                windDirectionButton.setMatched(false);
                sweptWindButton.setMatched(false);
                break;
            case UDDIRECT_ONLY_FIX:
                sweptWindButton.setMatched(false);
                windDirectionButton.setMatched(true);
                break;
            default:
                windDirectionButton.setMatched(true);
                sweptWindButton.setMatched(true);
                break;
        }
        airVolumeButton.setMatched(acManager.isWindSpeedCanControl());
    }

    /**
     * Mode 0 cool, 1 heat, 2 auto, 3 fan, 4 dry; any other value keeps the previous icon.
     */
    private void updateModeIcon() {
        int curModel = acManager.getCurModelType();
        switch (curModel) {
            case 0:
                setImage(workModeImage, R.drawable.pic_state_cool);
                break;
            case 1:
                setImage(workModeImage, R.drawable.pic_state_hot);
                break;
            case 2:
                setImage(workModeImage, R.drawable.pic_state_auto);
                break;
            case 3:
                setImage(workModeImage, R.drawable.pic_state_wind);
                break;
            case 4:
                setImage(workModeImage, R.drawable.pic_state_water);
                break;
        }
    }

    /**
     * getString needs an attached activity, hence the early return.
     */
    private void updateTemperature() {
        if (getActivity() == null) return;
        if (acManager.isTempCanControl()) {
            // For the devices ProductManager singles out, when the unit-preference check returns
            // false, the manager's Celsius value is converted and shown with the second unit
            // string; otherwise the raw value is shown with the default unit.
            temperatureText.setText(
                    (ProductManager.isSelfCompany(device) || ProductManager.isHubOfType67(device))
                            && !SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit), getString(R.string.conditioner_temperature_unit))
                            ? (ConvertUtil.celsiusToFahrenheit(acManager.getCurTemp()) + context.getString(R.string.conditioner_temperature_unit1))
                            : (acManager.getCurTemp() + context.getString(R.string.conditioner_temperature_unit))
            );
        } else {
            // Shown when the remote offers no temperature control.
            temperatureText.setText("NA");
        }
    }

    /**
     * Also refreshes udDirect from the manager as a side effect.
     */
    private void updateUdDirectIcon() {
        udDirect = acManager.getCurUDDirect();
        windDirectionStateImage.setVisibility(View.VISIBLE);
        if (udDirect == 0) {
            setImage(windDirectionStateImage, R.drawable.icon_wind_direction_down);
        } else {
            // Non-zero directions cycle in threes: 3 gives up-down, 4 gives down, 5 gives
            // horizontal. 0 is handled above as down.
            switch (udDirect % 3) {
                case 0:
                    setImage(windDirectionStateImage, R.drawable.icon_wind_direction_updown);
                    break;
                case 1:
                    setImage(windDirectionStateImage, R.drawable.icon_wind_direction_down);
                    break;
                case 2:
                    setImage(windDirectionStateImage, R.drawable.icon_wind_direction_horizontal);
                    break;
            }
        }
    }

    /**
     * Only-swing remotes show the disabled swing icon and hide the direction icon. Only-fix
     * remotes show the disabled icon with the direction. On full remotes, direction 0 counts as
     * swinging.
     */
    private void updateSweptWind() {
        if (acManager.getPowerState() == 1) {//0:开机 1：关机
            sweptWindImage.setVisibility(View.INVISIBLE);
            return;
        }
        ACStateV2.UDWindDirectType udWindDirectType = acManager.getCurUDDirectType();
        int curUDDirect = acManager.getCurUDDirect();
        switch (udWindDirectType) {
            case UDDIRECT_ONLY_SWING:
                setImage(sweptWindImage, R.drawable.icon_swept_wind_disable);
                windDirectionStateImage.setVisibility(View.INVISIBLE);
                break;
            case UDDIRECT_ONLY_FIX:
                setImage(sweptWindImage, R.drawable.icon_swept_wind_disable);
                updateUdDirectIcon();
                break;
            case UDDIRECT_FULL:
                if (curUDDirect == 0) {
                    setImage(sweptWindImage, R.drawable.icon_swept_wind_normal);
                    windDirectionStateImage.setVisibility(View.INVISIBLE);
                } else {
                    setImage(sweptWindImage, R.drawable.icon_swept_wind_disable);
                    updateUdDirectIcon();
                }
                break;
        }
    }

    /**
     * Speed 0 auto, 1 weak, 2 medium, 3 strong; other values keep the previous icon.
     */
    private void updateWindSpeedIcon() {
        if (acManager.isWindSpeedCanControl()) {
            windVolumeImage.setVisibility(View.VISIBLE);
            int curWindStatus = acManager.getCurWindSpeed();
            switch (curWindStatus) {
                case 0:
                    setImage(windVolumeImage, R.drawable.icon_wind_auto);
                    break;
                case 1:
                    setImage(windVolumeImage, R.drawable.icon_wind_weak);
                    break;
                case 2:
                    setImage(windVolumeImage, R.drawable.icon_wind_medium);
                    break;
                case 3:
                    setImage(windVolumeImage, R.drawable.icon_wind_strong);
                    break;
            }
        } else {
            windVolumeImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Time of the last accepted click, shared by all keys.
     */
    private long lastClickTime;

    private void initListener() {
        for (IrKeyButton button : buttons) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Bound to the main looper, so the delayed refresh touches views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Passing null makes refreshState rebuild from the DAO status and preferences.
            if (isFragmentWork()) {
                updateState(ACComplexControlFragment.this, null);
            }
        }
    };

    public ACComplexControlFragment() {
    }

    /**
     * Returns an empty string instead of null when there is no manager.
     */
    public String getAcStateString() {
        if (acManager != null) {
            return acManager.getACStateV2InString();
        }
        return "";
    }

    /**
     * Fetches the AC state from the Kookong service: per device session when the device has a
     * positive IR device id and the remote is not being changed, otherwise the default state for
     * the rid. Both kinds of request use one callback, and any pending request is cancelled first.
     */
    public void requestStatus(final boolean notFromHome) {
        // An action that already holds pulse data keeps its own state, so nothing is fetched.
        if (fromAction && action != null && !TextUtils.isEmpty(action.getPluseData())) {
            MyLogger.hlog().w("选择动作不用请求状态");
            return;
        }
        String rid = irData != null ? String.valueOf(irData.rid) : "";
        String session = "";
        if (ConvertUtils.toInteger(device.getIrDeviceId()) > 0) {
            String deviceId = device.getDeviceId();
            deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            // When changing remotes, the old device status and session are dropped, so the default
            // state for the new rid is used.
            if (changeRemote) {
                deviceStatus = null;
            } else {
                session = deviceId;
            }
        } else {
            deviceStatus = null;
        }
        IRequestResult<ACStateV2> stateResult = new IRequestResult<ACStateV2>() {

            @Override
            public void onSuccess(String s, ACStateV2 acStateV2) {
                // The state is stored in preferences even when the marker path then ignores it in
                // favour of the device report.
                if (isAdded() && acStateV2 != null) {
                    String acStateInfo = JsonParser2.getInstance().toJson2(acStateV2);
                    AcStatePreferences.saveAcState(device.getDeviceId(), device.getIrDeviceId(), acStateInfo);
                    // The server state is applied directly unless a marked device status exists;
                    // in that case null lets refreshState merge the stored copy, just written
                    // above, with the device-reported fields.
                    if (notFromHome || deviceStatus == null || !ACStateCodec.hasMarker(deviceStatus.getValue4())) {
                        updateState(ACComplexControlFragment.this, acStateV2);
                    } else {
                        updateState(ACComplexControlFragment.this, null);
                    }
                } else {
                    MyLogger.hlog().w("fragment is not added...");
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isAdded()) {
                    ToastUtil.showToast(R.string.allone_error_data_tip);
                } else {
                    MyLogger.hlog().w("fragment is not added...");
                }
            }
        };
        if (defaultAcStatusRequest != null) {
            defaultAcStatusRequest.cancelRequest();
        }
        if (acStatusRequest != null) {
            acStatusRequest.cancelRequest();
        }
        if (StringUtil2.isEmpty(session)) {
            MyLogger.sLog().d("get default AC status");
            defaultAcStatusRequest = KookongSDK.getDefaultACStatus(rid, stateResult);
        } else {
            acStatusRequest = KookongSDK.getACStatus(rid, session, stateResult);
        }
    }

    /**
     * The air conditioner's current state as the IR library stores it (power, mode, speed,
     * temperature...), or null before the library knows it.
     */
    public String getAcStatus() {
        return acManager != null ? acManager.getACStateV2InString() : null;
    }

    /**
     * Saves the current state in the service under the device id and, only if that succeeds, in
     * the local preferences as well.
     */
    public void saveCurrentState() {
        if (acManager != null) {
            final String acState = acManager.getACStateV2InString();
            KookongSDK.saveACStatus(device.getDeviceId(), acState, new IRequestResult<String>() {
                @Override
                public void onSuccess(String tag, String s) {
                    MyLogger.hlog().i(s);
                    AcStatePreferences.saveAcState(device.getDeviceId(), device.getIrDeviceId(), acState);
                }

                @Override
                public void onFail(Integer integer, String s) {
                    MyLogger.hlog().i("onFail-->" + integer);
                }
            });
        } else {
            MyLogger.hlog().w("the mKKACManager is null");
        }
    }

    /**
     * Sets the fields that initViews also reads from the arguments; initViews overwrites them when
     * the view is created.
     */
    public void setDeviceInfo(boolean fromHome, Device device) {
        this.fromHome = fromHome;
        this.device = device;
    }

    /**
     * Reloads the manager with the new remote's IR data and then fetches its state.
     */
    public void setIrData(IrData irData) {
        this.irData = irData;
        refreshState(null);
        requestStatus(false);
    }

    private boolean changeRemote = false;

    /**
     * Only reports for this fragment's device on a fromHome screen schedule a refresh; the refresh
     * itself reads the status from the DAO.
     */
    @Override
    public void onDeviceStatusChange(Device d, DeviceStatus ds, PayloadData payloadData) {
        if (!isFragmentWork()) {
            return;
        }
        if (d != null && d.getDeviceId().equals(this.device.getDeviceId())) {
            if (!isFragmentWork()) {
                return;
            }
            if (fromHome) {
                deviceStatus = ds;
                if (handler != null) {
                    // Removing the pending message before sending restarts the 600 ms delay, so
                    // several reports within that window cause one refresh.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    handler.sendEmptyMessageDelayed(1, messageDelayMs);
                }
            }
        }
    }

    @Override
    public void onIrDataLoaded(IrData irData) {

    }

    /**
     * The host must implement ControlCallback; otherwise attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            this.listener = (ControlCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Handles every key: it ignores presses within a second of the last accepted one, switches the
     * unit on for any key but power, applies the key to the manager, redraws the affected part and
     * then requests the IR code for the key and for the new full state.
     */
    @Override
    public void onClick(View v) {
        // For example, with an accepted click at 5000 ms, one at 5800 ms is dropped without
        // updating lastClickTime, and one at 6001 ms is accepted.
        if (System.currentTimeMillis() - lastClickTime < 1000) {//防止快速点击，做过滤处理
            MyLogger.hlog().w("快速点击不处理");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        IrKeyButton button = (IrKeyButton) v;
        if (button.isMatched()) {
            // When the unit is off, power is switched on first, so the key acts on a running unit.
            if (v.getId() != R.id.tv_air_conditioner_power) {//快速控制除了开关键其它都需要先开机
                if (acManager.getPowerState() == 1) {
                    acManager.changePowerState();
                    updateUi();
                }
            }
            String keyType = "";
            String cmdValue = "";
            switch (v.getId()) {
                case R.id.tv_air_conditioner_model:
                    acManager.changeACModel();
                    keyType = "mode";
                    updateUi();
                    break;
                case R.id.tv_air_conditioner_power:
                    acManager.changePowerState();
                    keyType = "power";
                    updateUi();
                    break;
                case R.id.tv_air_conditioner_swept_wind:
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                    keyType = "swing";
                    updateSweptWind();
                    break;
                // The heat and cool keys send a "mode" command with an explicit value, while the
                // mode key cycles to the next mode.
                case R.id.tv_air_conditioner_hearting:
                    switchModel(1);
                    keyType = "mode";
                    cmdValue = KeyCodeMapper.getKeyName(1);
                    break;
                case R.id.tv_air_conditioner_wind_direction:
                    acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                    keyType = "udWindMode";
                    updateSweptWind();
                    break;
                case R.id.tv_air_conditioner_refrigeration:
                    switchModel(0);
                    keyType = "mode";
                    cmdValue = KeyCodeMapper.getKeyName(0);
                    break;
                case R.id.tv_air_conditioner_air_volume:
                    acManager.changeWindSpeed();
                    keyType = "windSpeed";
                    updateWindSpeedIcon();
                    break;
                case R.id.iv_wether_up:
                    acManager.increaseTmp();
                    updateTemperature();
                    keyType = "temperatureUp";
                    break;
                case R.id.iv_wether_down:
                    acManager.decreaseTmp();
                    updateTemperature();
                    keyType = "temperatureDown";
                    break;
            }
            // The command request and the status request are both sent for every key; only the
            // status reply reaches the listener.
            requestIrByCmd(keyType, cmdValue, button);
            // Action mode always asks with fid 1; otherwise the fid comes from the key type
            // through ACStateCodec.
            if (fromAction) {
                requestIrByStatus(acManager, 1, button);
            } else {
                requestIrByStatus(acManager, ACStateCodec.getFieldCode(keyType), button);
            }
        } else {
            ToastUtil.showToast(R.string.allone_ation_no_learn_tip);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ac_complex_remotecontrol, container, false);
    }

    /**
     * A fromHome, non-action screen keeps its last state in preferences and posts a SentinelEvent.
     * Pending status requests are cancelled and the property-report registration from
     * onViewCreated is removed.
     */
    @Override
    public void onDestroy() {
        if (!fromAction && fromHome && device != null) {
            String curState = acManager.getACStateV2InString();
            AcStatePreferences.saveAcState(device.getDeviceId(), device.getIrDeviceId(), curState);
            EventBus.getDefault().post(new SentinelEvent());
        }
        if (defaultAcStatusRequest != null) {
            defaultAcStatusRequest.cancelRequest();
        }
        if (acStatusRequest != null) {
            acStatusRequest.cancelRequest();
        }
        PropertyReportManager.getInstance(getContext()).unregisterNewPropertyReport(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        acManager.onPause();
        super.onPause();
    }

    /**
     * The state is fetched again on every resume.
     */
    @Override
    public void onResume() {
        acManager.onResume();
        requestStatus(false);
        super.onResume();
    }


    /**
     * Registration comes first, then the views and arguments, and refreshState runs last because
     * it needs both.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PropertyReportManager.getInstance(getContext()).registerNewPropertyReport2(this);
        initViews(view);
        refreshState(null);
    }

    /**
     * Left empty: action changes do not affect this screen.
     */
    @Override
    public void onActionChanged(Action action) {

    }
}

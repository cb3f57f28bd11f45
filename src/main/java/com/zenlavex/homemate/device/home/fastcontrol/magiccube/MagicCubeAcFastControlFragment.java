/*
 * Quick-control dialog for an air conditioner driven through an infrared remote code, where one
 * KKACManagerV2 instance holds the AC state that both the views and outgoing commands read.
 * Opening or refreshing loads that state from cached JSON in AcStatePreferences, optionally
 * patched with bit fields of the stored DeviceStatus. It then fetches the state through KookongSDK
 * and caches it again. Each button press changes the manager, redraws, and asks GetAcIrByStatus
 * for the IR frequency and pulse matching the new state, which DeviceControlApi sends;
 * onResultReturn saves the state on result 0. Device status reports, delivered after
 * onCreateDialog registers with PropertyReportManager, trigger a debounced reapply on the main
 * thread.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import app.callback.DeviceStatusListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.api.GetAcIrByStatus;
import com.seldeno.app.data.AcIr;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.home.fastcontrol.BaseAcFastControlFragment;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * desc  : 魔方空调快速控制面板
 */
public class MagicCubeAcFastControlFragment extends BaseAcFastControlFragment implements DeviceStatusListener {
    /**
     * Only the latest IR code lookup is kept here, so a new command can cancel one still in
     * flight.
     */
    private GetAcIrByStatus acIrRequest;
    /**
     * Local AC state: power, mode, temperature, wind speed and up/down direction. Every view
     * update and every IR request reads it, so it has to be loaded before either is used.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();
    /**
     * Last status read from DeviceStatusDao by applyAcState; fetchAcStatus checks its value4
     * marker to decide whether the fetched state or the device status wins.
     */
    private DeviceStatus deviceStatus;
    /**
     * Power value the UI treats as on; refreshAllViews derives powerOn from it, and each
     * power-dependent icon compares against it.
     */
    private final int powerOnState = 1;
    /**
     * Debounce window for status reports: a report within 1500 ms of the previous one pushes the
     * refresh back, so reports at 0, 500 and 1000 ms give a single refresh at 2500 ms.
     */
    private final int messageDelayMillis = 1500;

    /**
     * Runs on the main looper so views may be touched. Any message, whatever its what value,
     * reloads state from the cache and the device status, and this is skipped once the fragment is
     * no longer working.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFragmentWork()) {
                applyAcState(null);
            }
        }
    };

    /**
     * Flips power when it equals powerOnState, the same rule onClick applies to non-power keys. It
     * then stores the target temperature, redraws and sends the command for the temperature field.
     * Without IR data the state changes locally and only a log line is produced.
     */
    @Override
    public void applyTemperature(int temp) {
        if (acManager.getPowerState() == powerOnState) {
            acManager.changePowerState();
        }
        acManager.setTargetTemp(temp);
        refreshAllViews();
        if (irData != null) {
            sendIrCommand(acManager, ACStateCodec.getFieldCode("temperature"));
        } else {
            MyLogger.kLog().e("Could not found mIrData by " + device);
        }
    }

    /**
     * Shows the cached state at once, then starts the asynchronous status fetch, which calls
     * applyAcState again when it returns.
     */
    @Override
    public void refreshUi() {
        applyAcState(null);
        refreshAllViews();
        fetchAcStatus();
    }

    /**
     * Cancelling the previous request first means rapid taps send only the code for the last
     * state; each request snapshots the manager's values when created. On success the returned
     * frequency and pulse become a RemoteCodeInfo, which goes with the manager and device through
     * ACStateCodec.encodeFromRuntime. It is then sent with this fragment as the result listener,
     * so onResultReturn sees the outcome. Nothing is sent if the fragment stopped working in the
     * meantime.
     */
    private void sendIrCommand(KKACManagerV2 stateManager, int fieldIndex) {
        if (acIrRequest != null) {
            acIrRequest.cancelRequest();
        }
        acIrRequest = createIrRequest(stateManager, irData != null ? String.valueOf(irData.rid) : "", fieldIndex, new IRequestResult<AcIr>() {
            @Override
            public void onSuccess(String reqId, AcIr acIr) {
                if (isFragmentWork()) {
                    RemoteCodeInfo irSignal = new RemoteCodeInfo(acIr.frequency, acIr.pulse);
                    ACStateCodec.encodeFromRuntime(irSignal, stateManager, device);
                    DeviceControlApi.controlSingleWithParams(device.getUid(), deviceId, irSignal, false, MagicCubeAcFastControlFragment.this);
                }
            }

            @Override
            public void onFail(Integer status, String msg) {

            }
        });
    }

    /**
     * Copies power, mode, current temperature, wind speed and up/down direction from the manager
     * into the request, together with the remote id and the field code of the changed control. It
     * starts the request immediately, and the returned object is what sendIrCommand later cancels.
     */
    private GetAcIrByStatus createIrRequest(KKACManagerV2 stateManager, String rid, int fid, IRequestResult<AcIr> result) {
        GetAcIrByStatus acIrRequest = new GetAcIrByStatus();
        acIrRequest.setRid(rid);
        acIrRequest.setPower(stateManager.getPowerState());
        acIrRequest.setMode(stateManager.getCurModelType());
        acIrRequest.setTemp(stateManager.getCurTemp());
        acIrRequest.setSpeed(stateManager.getCurWindSpeed());
        acIrRequest.setDirect(stateManager.getCurUDDirect());
        acIrRequest.setFid(fid);
        acIrRequest.request(result);
        return acIrRequest;
    }

    /**
     * The remote id defaults to the IR data's rid, or an empty string without IR data. For device
     * type 5 the device id is also passed, and a non-empty stored IR device id replaces the rid.
     */
    private void fetchAcStatus() {
        String rid = irData != null ? String.valueOf(irData.rid) : "";
        String deviceId = device.getDeviceType() == 5 ? device.getDeviceId() : "";
        if (device.getDeviceType() == 5) {
            rid = !TextUtils.isEmpty(device.getIrDeviceId()) ? device.getIrDeviceId() : rid;
        }
        String irDeviceId = rid;
        // On success the fetched state is cached under this id pair before it is applied. On
        // failure only a toast is shown, and the cached state already on screen stays.
        KookongSDK.getACStatus(irDeviceId, deviceId, new IRequestResult<ACStateV2>() {
            @Override
            public void onSuccess(String type, final ACStateV2 acState) {
                if (isFragmentWork() && acState != null) {
                    String acStateData = JsonParser2.getInstance().toJson2(acState);
                    AcStatePreferences.saveAcState(MagicCubeAcFastControlFragment.this.deviceId, irDeviceId, acStateData);
                    if (deviceStatus != null && ACStateCodec.hasMarker(deviceStatus.getValue4())) {
                        //若value4中包含标识则根据设备状态重新刷新一次
                        applyAcState(null);
                    } else {
                        // Without a marker the fetched state is applied directly instead of being
                        // reread from the cache.
                        applyAcState(acState);
                    }
                }
            }

            @Override
            public void onFail(Integer status, String msg) {
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    /**
     * Builds the state JSON from one of three sources: the given state; with null, the cache for
     * deviceId and the IR device id; with null plus a value4 marker, that cache patched with the
     * device status. The DAO read and initIRData run first, so the manager is set up with the
     * remote's data before the JSON is loaded into it.
     */
    private void applyAcState(ACStateV2 acState) {
        if (device != null) {
            deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        }
        if (irData != null) {
            acManager.initIRData(irData.rid, irData.exts, null);
        }
        String acStateData = "";
        if (acState != null) {
            acStateData = JsonParser2.getInstance().toJson2(acState);
        } else if (deviceId != null) {
            acStateData = AcStatePreferences.getAcState(deviceId, device.getIrDeviceId());
        }
        // Status fields override the cached values: value1 supplies the mode bits and the power
        // bit, and value3 supplies the fan speed bits plus, from its high byte, the up/down
        // direction. value4 supplies the temperature bits. The patched JSON is saved back so later
        // cache reads agree. If parsing yields null, the cached string is loaded unchanged.
        if (deviceStatus != null && acState == null && ACStateCodec.hasMarker(deviceStatus.getValue4())) {
            Gson gson = new Gson();
            ACStateV2 stateV2 = gson.fromJson(acStateData, ACStateV2.class);
            if (stateV2 != null) {
                DeviceStatus notiBo = deviceStatus;
                stateV2.changeToTargetModel(ACStateCodec.getModeBits(notiBo.getValue1()));
                stateV2.setCurPowerState(ACStateCodec.getPowerBit(notiBo.getValue1()));
                stateV2.setTargetWindSpeed(ACStateCodec.getFanSpeedBits(notiBo.getValue3()));
                stateV2.setTargetUDWindDirect(ACStateCodec.getHighByte(notiBo.getValue3()));
                stateV2.setTemperature(ACStateCodec.getTemperatureBits(notiBo.getValue4()));
                acStateData = JsonParser2.getInstance().toJson2(stateV2);
                AcStatePreferences.saveAcState(deviceId, device.getIrDeviceId(), acStateData);
            }
        }
        acManager.setACStateV2FromString(acStateData);
        refreshAllViews();
    }

    /**
     * Broadcasts a ViewEvent with code 11 on the default EventBus; onResultReturn calls this after
     * saving the state that was sent.
     */
    private void postRefreshEvent() {
        ViewEvent viewEvent = new ViewEvent(11);
        EventBus.getDefault().post(viewEvent);
    }

    /**
     * Flips power in the manager and redraws without sending anything itself; onClick sends
     * afterwards.
     */
    private void togglePower() {
        acManager.changePowerState();
        refreshAllViews();
    }

    /**
     * powerOn must be set first, because updatePowerView and updateModeView read the field rather
     * than the manager.
     */
    private void refreshAllViews() {
        powerOn = acManager.getPowerState() == powerOnState;
        super.updatePowerBackground(powerOn);
        updatePowerView();
        updateModeView();
        updateWindSpeedView();
        updateTempView();
        updateWindDirectView();
        updateButtonsEnabled();
    }

    /**
     * Power and mode are always enabled. The direction buttons are disabled only for swing-only or
     * fix-only remotes, and the wind speed buttons follow whether the remote allows speed control.
     */
    private void updateButtonsEnabled() {
        powerText.setEnabled(true);
        powerBgText.setEnabled(true);
        modeText.setEnabled(true);
        modeBgText.setEnabled(true);
        if (acManager != null) {
            switch (acManager.getCurUDDirectType()) {
                case UDDIRECT_FULL:
                    windDirectionText.setEnabled(true);
                    windDirectionBgText.setEnabled(true);
                    break;
                case UDDIRECT_ONLY_SWING:
                case UDDIRECT_ONLY_FIX:
                    windDirectionText.setEnabled(false);
                    windDirectionBgText.setEnabled(false);
                    break;
                default:
                    windDirectionText.setEnabled(true);
                    windDirectionBgText.setEnabled(true);
            }
            windSpeedText.setEnabled(acManager.isWindSpeedCanControl());
            windSpeedBgText.setEnabled(acManager.isWindSpeedCanControl());
        }
    }

    /**
     * Mode codes 0 to 4 select the cool, warm, auto, fan and dry resources; any other code leaves
     * the icon and text as they were. The last argument of setTextDrawableWithState is always the
     * inverse of powerOn.
     */
    private void updateModeView() {
        int modeState = acManager.getCurModelType();
        MyLogger.kLog().d("modeState:" + modeState);
        switch (modeState) {
            case 0:
                modeIcon.setImageResource(R.drawable.state_icon_cool_air);
                modeText.setText(R.string.ac_commands_cold_wind);
                if (powerOn) {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight, modeText, true);
                }
                break;
            case 1:
                modeIcon.setImageResource(R.drawable.state_icon_warm_air);
                modeText.setText(R.string.ac_commands_warm_wind);
                if (powerOn) {
                    setTextDrawableWithState(R.drawable.icon_head_highlight, modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_head_highlight, modeText, true);
                }
                break;
            case 2:
                modeIcon.setImageResource(R.drawable.state_icon_self_motion);
                modeText.setText(R.string.ac_state_auto);
                if (powerOn) {
                    setTextDrawableWithState(R.drawable.icon_auto_highlight, modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_auto_highlight, modeText, true);
                }
                break;
            case 3:
                modeIcon.setImageResource(R.drawable.state_icon_centilator);
                modeText.setText(R.string.ac_state_model_fan);
                if (powerOn) {
                    setTextDrawableWithState(R.drawable.icon_blast_highlight, modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_blast_highlight, modeText, true);
                }
                break;
            case 4:
                modeIcon.setImageResource(R.drawable.state_icon_dehumidification);
                modeText.setText(R.string.ac_state_model_dry);
                if (powerOn) {
                    setTextDrawableWithState(R.drawable.icon_chushi_highlight, modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_chushi_highlight, modeText, true);
                }
                break;
        }
    }

    /**
     * Same drawable in both states; only the last flag, the inverse of powerOn, differs.
     */
    private void updatePowerView() {
        if (powerOn) {
            setTextDrawableWithState(R.drawable.off_highlight, powerText, false);
        } else {
            setTextDrawableWithState(R.drawable.off_highlight, powerText, true);
        }
    }

    /**
     * With temperature control, the ruler and picker span the manager's minimum to maximum at the
     * current value. Where the product supports a unit choice, SensorUnitPrefs decides between the
     * plain picker and one showing the Fahrenheit value with the second unit label.
     */
    private void updateTempView() {
        curTempText.setVisibility(View.GONE);
        if (acManager.isTempCanControl()) {
            tempRulerWheel.setVisibility(View.VISIBLE);
            tempPicker.setVisibility(View.VISIBLE);
            tempPicker.setEnable(true);
            tempText.setVisibility(View.VISIBLE);
            int minTem = acManager.getMinTemp();
            int maxTem = acManager.getMaxTemp();
            MyLogger.kLog().d("minTem:" + minTem + "maxTem:" + maxTem + "mKKACManager.getCurTemp():" + acManager.getCurTemp());
            setupTemperatureRuler(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
            if (ProductManager.isTempUnitSupported(device) || ProductManager.isTempUnitSupportedByModel(device)) {
                String temperatureUnit = getString(R.string.conditioner_temperature_unit);
                if (SensorUnitPrefs.isSensorUnit(temperatureUnit, getString(R.string.conditioner_temperature_unit))) {
                    setupTemperaturePicker(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
                } else {
                    setupTemperaturePickerWithUnit(minTem, maxTem, acManager.getCurTemp(), ConvertUtil.celsiusToFahrenheit(acManager.getCurTemp()), getResources().getString(R.string.conditioner_temperature_unit1));
                }
            } else {
                setupTemperaturePicker(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
            }
        } else {
            // Without temperature control the picker is shown disabled on a fixed 16 to 30 range
            // at 25, and the text reads NA.
            tempRulerWheel.setVisibility(View.INVISIBLE);
            tempPicker.setVisibility(View.VISIBLE);
            tempPicker.setEnable(false);
            setupTemperaturePicker(16, 30, 25, 25);
            tempText.setText("NA");
        }
        String temp = "";
        MyLogger.kLog().d("temp:" + temp);
    }

    /**
     * Swing-only and fix-only remotes always show swing2. A full-direction remote shows swing1 and
     * the shaofeng state icon only when the direction value is 0, and swing2 otherwise. Each
     * branch first sets the drawable with false and then resets it by power state, so the final
     * flag is true only when power is not powerOnState. Other types leave the views unchanged.
     */
    private void updateWindDirectView() {
        ACStateV2.UDWindDirectType udWindDirectType = acManager.getCurUDDirectType();
        int windDirect_auto = acManager.getCurUDDirect();
        MyLogger.kLog().d("directType:" + udWindDirectType + ",windDirect_auto:" + windDirect_auto);
        switch (udWindDirectType) {
            case UDDIRECT_ONLY_FIX:
                setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == powerOnState) {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, true);
                }
                break;
            case UDDIRECT_ONLY_SWING:
                setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == powerOnState) {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, true);
                }
                break;
            case UDDIRECT_FULL:
                if (windDirect_auto == 0) {
                    setTextDrawableWithState(R.drawable.icon_swing1_highlight, windDirectionText, false);
                    windDirectionIcon.setImageResource(R.drawable.state_icon_shaofeng);
                    windDirectionIcon.setVisibility(View.VISIBLE);
                    if (acManager.getPowerState() == powerOnState) {
                        setTextDrawableWithState(R.drawable.icon_swing1_highlight, windDirectionText, false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_swing1_highlight, windDirectionText, true);
                    }
                } else {
                    setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                    windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                    if (acManager.getPowerState() == powerOnState) {
                        setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_swing2_highlight, windDirectionText, true);
                    }
                }
                break;
        }
    }

    /**
     * Speed codes 0 to 3 map to the windauto, wind3, wind2 and wind1 drawables and to the
     * component through component3 state icons. An uncontrollable speed hides the icon and shows
     * windauto with the flag false.
     */
    private void updateWindSpeedView() {
        if (acManager.isWindSpeedCanControl()) {
            windSpeedIcon.setVisibility(View.VISIBLE);
            int windSpeedState = acManager.getCurWindSpeed();
            MyLogger.kLog().d("speed:" + windSpeedState);
            switch (windSpeedState) {
                case 0:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component);
                    if (acManager.getPowerState() == powerOnState) {
                        setTextDrawableWithState(R.drawable.icon_windauto_highlight, windSpeedText, false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_windauto_highlight, windSpeedText, true);
                    }
                    break;
                case 1:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component1);
                    if (acManager.getPowerState() == powerOnState) {
                        setTextDrawableWithState(R.drawable.icon_wind3_highlight, windSpeedText, false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_wind3_highlight, windSpeedText, true);
                    }
                    break;
                case 2:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component2);
                    if (acManager.getPowerState() == powerOnState) {
                        setTextDrawableWithState(R.drawable.icon_wind2_highlight, windSpeedText, false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_wind2_highlight, windSpeedText, true);
                    }
                    break;
                case 3:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component3);
                    if (acManager.getPowerState() == powerOnState) {
                        setTextDrawableWithState(R.drawable.icon_wind1_highlight, windSpeedText, false);
                    } else {
                        setTextDrawableWithState(R.drawable.icon_wind1_highlight, windSpeedText, true);
                    }
                    break;
            }
        } else {
            windSpeedIcon.setVisibility(View.INVISIBLE);
            setTextDrawableWithState(R.drawable.icon_windauto_highlight, windSpeedText, false);
        }
    }

    /**
     * Ignores reports for other devices. The status passed in is not kept, because the delayed
     * handler rereads it through applyAcState.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (isFragmentWork() && device != null) {
            if (!device.getDeviceId().equals(MagicCubeAcFastControlFragment.this.device.getDeviceId())) {
                //非本设备，结束
                return;
            }
            // Removing any pending message before posting restarts the 1500 ms wait, so only the
            // last report in a burst causes a refresh.
            if (isFragmentWork()) {
                Handler handler = this.handler;
                if (handler != null) {
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1);
                    }
                    handler.sendEmptyMessageDelayed(1, messageDelayMillis);
                }
            }
        }
    }

    /**
     * The top and bottom areas close the dialog. Settings, timer and more open their screens with
     * the device and close the dialog without sending any IR code.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.view_top || id == R.id.view_bottom) {
            dismissAllowingStateLoss();
            return;
        }
        // 点击电源以外的按键时先切换电源状态
        if (id != R.id.ll_air_conditioner_power && id != R.id.ll_air_conditioner_power_bg
                && acManager.getPowerState() == powerOnState) {
            togglePower();
        }
        // The key chosen below becomes a field code for the IR lookup. Power and mode redraw every
        // view, while speed and direction redraw only their own view.
        String controlKey = "";
        switch (id) {
            case R.id.iv_bottom_setup:
                Intent settingIntent = new Intent();
                settingIntent.putExtra("device", device);
                settingIntent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(settingIntent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_timer:
                Intent timerIntent = new Intent();
                timerIntent.putExtra("device", device);
                timerIntent.setClass(getActivity(), TimingCountdownActivity.class);
                startActivity(timerIntent);
                dismissAllowingStateLoss();
                return;
            case R.id.ivMore:
                Intent intent = new Intent();
                intent.setClassName(getActivity(), RemoteControlActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.ll_air_conditioner_power:
            case R.id.ll_air_conditioner_power_bg:
                controlKey = "power";
                acManager.changePowerState();
                refreshAllViews();
                break;
            case R.id.ll_air_conditioner_model:
            case R.id.ll_air_conditioner_model_bg:
                controlKey = "mode";
                acManager.changeACModel();
                refreshAllViews();
                break;
            case R.id.ll_air_conditioner_windSpeed:
            case R.id.ll_air_conditioner_windSpeed_bg:
                controlKey = "windSpeed";
                acManager.changeWindSpeed();
                updateWindSpeedView();
                break;
            case R.id.ll_air_conditioner_wind_direction:
            case R.id.ll_air_conditioner_wind_direction_bg:
                controlKey = "swing";
                acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                updateWindDirectView();
                break;
            default:
                break;
        }
        // Without IR data the local change stays but nothing is sent; otherwise a click sound
        // plays before the request starts.
        if (irData == null) {
            MyLogger.kLog().e("Could not found mIrData by " + device);
            return;
        }
        SoundPlayer.getInstance().playSwitchSound(4);
        sendIrCommand(acManager, ACStateCodec.getFieldCode(controlKey));
    }

    /**
     * Registering here is what delivers onDeviceStatusChange; onDestroy removes the registration.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PropertyReportManager.getInstance(getContext()).registerNewPropertyReport2(this);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Persists the manager's current state under the device and IR device ids so the next open
     * starts from it, then unregisters from status reports.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(deviceId)) {
            String stateStr = acManager.getACStateV2InString();
            if (device != null) {
                AcStatePreferences.saveAcState(deviceId, device.getIrDeviceId(), stateStr);
            }
        }
        PropertyReportManager.getInstance(getContext()).unregisterNewPropertyReport(this);
    }

    /**
     * Result 0 is taken as a successful send: the state just sent is cached under the device's id
     * and a refresh event is posted. Any other result changes nothing here.
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        super.onResultReturn(baseEvent);
        if (baseEvent != null && baseEvent.getResult() == 0) {
            if (!TextUtils.isEmpty(device.getDeviceId())) {
                String message = acManager.getACStateV2InString();
                AcStatePreferences.saveAcState(device.getDeviceId(), device.getIrDeviceId(), message);
                postRefreshEvent();
            }
        }
    }
}

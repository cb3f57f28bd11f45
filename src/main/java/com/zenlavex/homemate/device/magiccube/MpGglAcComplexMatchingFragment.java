/*
 * Runs an air-conditioner match test for one candidate code set. Each time new IrData arrives, a
 * default AC status is fetched and loaded into the shared KKACManagerV2. When the base class's
 * countdown ends, that state is switched to mode 0 at DEFAULT_COLD_TEMP, the IR code for that
 * state is requested, and the code is sent to the device. The confirm layout then asks whether the
 * AC reacted, and the answer goes to the listener or restarts matching. Each new default-status or
 * IR request cancels the previous request of the same kind.
 */
package com.zenlavex.homemate.device.magiccube;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.api.GetAcIrByStatus;
import com.seldeno.api.GetDefaultACStatus;
import com.seldeno.app.data.AcIr;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import app.callback.ExtendedResultListener;

/**
 * 复杂空调匹配的Fragment, 支持询问开关空调确认
 * {@link R.layout#fragment_complex_matching}
 */
public class MpGglAcComplexMatchingFragment extends MpGglRemoteControlMatchingFragment implements ExtendedResultListener {

    /**
     * Target temperature sent when the countdown ends and also written into the question in
     * controlResultText, so changing it keeps the command and the prompt in step.
     */
    private static final int DEFAULT_COLD_TEMP = 24;

    private ConstraintLayout countDownLayout;
    private ConstraintLayout operateConfirmLayout;

    private TextView threeSecLaterText;
    private Button confirmButton;
    private Button noButton;
    private TextView notSureText;

    /**
     * Working AC state for the current code set: applyACState reinitialises it, applyModeAndTemp
     * changes it, and buildAcIrRequest, getACStateString and saveACStatus read it.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();

    private TextView controlExplainText;
    private TextView controlResultText;

    /**
     * Kept only so that the next call can cancel the outstanding request before starting a new
     * one.
     */
    private GetDefaultACStatus defaultStatusRequest;
    private GetAcIrByStatus acIrRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complex_matching, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Gives the manager an empty state before any default status arrives, loading the code
        // set's rid and exts first if irData is already set.
        applyACState(null);
    }

    @Override
    protected void onKeyStepConfirmed() {
        super.onKeyStepConfirmed();
        // Reached from the confirm button, so a positive answer reports the tested code set as the
        // match.
        if (listener != null) {
            listener.onIrDataSelected(irData);
        }
    }


    @Override
    protected void onCountdownFinished() {
        // The countdown can end after the fragment has stopped working, and the guard prevents a
        // command from being sent in that case.
        if (!isFragmentWork()) {
            return;
        }
        super.onCountdownFinished();
        // Mode 0 and DEFAULT_COLD_TEMP are the state that the controlResultText question asks the
        // user about.
        applyModeAndTemp(0, DEFAULT_COLD_TEMP);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Matching restarts every time the fragment starts.
        resetMatching();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onIrDataReceived(IrData irData) {
        if (!isFragmentWork()) {
            return;
        }
        // irData is stored first because requestDefaultACStatus reads irData.rid when it builds
        // its request.
        this.irData = irData;
        requestDefaultACStatus(false);
        super.onIrDataReceived(irData);
    }

    /**
     * The changeType value is sent as the request's fid. A reply is used only if its rid still
     * equals the current irData.rid, so a late reply for an earlier code set is logged and
     * dropped. An accepted reply's frequency and pulse are wrapped in RemoteCodeInfo, ACStateCodec
     * adds the manager's runtime state for the device, and the result goes to the device uid with
     * this fragment as the result listener.
     */
    private void requestAcIr(final KKACManagerV2 manager, final int changeType) {
        if (acIrRequest != null) {
            acIrRequest.cancelRequest();
        }
        // When no code set is loaded, an empty rid string is sent.
        acIrRequest = buildAcIrRequest(manager, irData != null ? String.valueOf(irData.rid) : "", changeType, new IRequestResult<AcIr>() {
            @Override
            public void onSuccess(String requestID, AcIr acIr) {
                if (irData == null || acIr == null || irData.rid != acIr.rid) {
                    MyLogger.hlog().w("current irData:" + irData + ", AcIr:" + acIr);
                } else {
                    RemoteCodeInfo codeInfo = new RemoteCodeInfo(acIr.frequency, acIr.pulse);
                    ACStateCodec.encodeFromRuntime(codeInfo, manager, device);
                    DeviceControlApi.controlSingleWithParams(device.getUid(), "1", codeInfo, false, MpGglAcComplexMatchingFragment.this);
                }
            }

            // Failures show a toast while the fragment is added; no retry.
            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (isAdded()) {
                    ToastUtil.showToast(R.string.allone_error_data_tip);
                } else {
                    MyLogger.hlog().w("fragment is not added...");
                }
            }
        });
    }

    /**
     * Captures power, mode, temperature, wind speed and up-down direction from the manager at call
     * time, so changes to the manager after this call do not affect the request in flight. The
     * request is started before it is returned, so the handle the caller stores refers to a
     * running request.
     */
    private GetAcIrByStatus buildAcIrRequest(KKACManagerV2 manager, String deviceRid, int changeType, IRequestResult<AcIr> callback) {
        GetAcIrByStatus acIrByStatus = new GetAcIrByStatus();
        acIrByStatus.setRid(deviceRid);
        acIrByStatus.setPower(manager.getPowerState());
        acIrByStatus.setMode(manager.getCurModelType());
        acIrByStatus.setTemp(manager.getCurTemp());
        acIrByStatus.setSpeed(manager.getCurWindSpeed());
        acIrByStatus.setDirect(manager.getCurUDDirect());
        acIrByStatus.setFid(changeType);
        acIrByStatus.request(callback);
        return acIrByStatus;
    }

    /**
     * Reloads the code set's rid and exts without keys, then applies the state as JSON. A null
     * state becomes an empty string, which is how onViewCreated seeds the manager before any
     * status is known.
     */
    private void applyACState(ACStateV2 irAcState) {
        if (irData != null) {
            acManager.initIRData(irData.rid, irData.exts, null);
        }
        String acState = irAcState != null ? JsonParser2.getInstance().toJson2(irAcState) : "";
        acManager.setACStateV2FromString(acState);
    }

    @Override
    protected void showResultView() {
        // This method and showCountDownView keep exactly one of the countdown layout and the
        // confirm layout visible.
        super.showResultView();
        countDownLayout.setVisibility(View.GONE);
        operateConfirmLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showCountDownView() {
        super.showCountDownView();
        countDownLayout.setVisibility(View.VISIBLE);
        operateConfirmLayout.setVisibility(View.GONE);
    }

    /**
     * Colours only the first occurrence of the number in the formatted text. For example, if the
     * text is "3 seconds later" and remaining is 3, indexOf returns 0, endIndex becomes 1, and
     * only the "3" takes the topic colour. If the number does not appear in the text, the text is
     * shown uncoloured.
     */
    @Override
    protected void updateCountDownText(int remaining) {
        super.updateCountDownText(remaining);
        String topicColor = AppSettingUtil.getTopicColor();
        String source = String.format(getString(R.string.three_sec_later), remaining + "");
        int startIndex = source.indexOf(remaining + "");
        if (startIndex != -1) {
            // 创建 SpannableStringBuilder 以设置文本样式
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
            // 计算数字的开始和结束位置
            int endIndex = startIndex + String.valueOf(remaining).length();
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(topicColor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            threeSecLaterText.setText(spannableStringBuilder);
        } else {
            threeSecLaterText.setText(source);
        }
    }

    /**
     * Returns an empty string only when there is no manager.
     */
    public String getACStateString() {
        return acManager != null ? acManager.getACStateV2InString() : "";
    }

    /**
     * The rid comes from the current irData, or is empty if there is none. A non-null status is
     * applied to the manager only while the fragment is added, and a failure shows a toast.
     */
    public void requestDefaultACStatus(final boolean isUiStatus) {
        String irId = irData != null ? String.valueOf(irData.rid) : "";
        IRequestResult<ACStateV2> callback = new IRequestResult<ACStateV2>() {
            @Override
            public void onSuccess(String requestID, ACStateV2 acStatus) {
                if (isAdded() && acStatus != null) {
                    applyACState(acStatus);
                } else {
                    // A null status and a detached fragment both end here with the same log
                    // message.
                    MyLogger.hlog().w("fragment is not added...");
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (isAdded()) {
                    ToastUtil.showToast(R.string.allone_error_data_tip);
                } else {
                    MyLogger.hlog().w("fragment is not added...");
                }
            }
        };

        if (defaultStatusRequest != null) {
            defaultStatusRequest.cancelRequest();
        }
        MyLogger.sLog().d("get default AC status");
        defaultStatusRequest = KookongSDK.getDefaultACStatus(irId, callback);
    }

    /**
     * The local copy in AcStatePreferences is written only after the server accepts the state,
     * keyed by both the device id and the IR device id. This method needs device to have been set
     * through setMatchParams.
     */
    public void saveACStatus() {
        if (acManager != null) {
            final String acState = acManager.getACStateV2InString();
            KookongSDK.saveACStatus(device.getDeviceId(), acState, new IRequestResult<String>() {
                @Override
                public void onSuccess(String s, String s1) {
                    MyLogger.hlog().i(s1);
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
     * Must be called before an IR reply is sent or saveACStatus runs, because both dereference
     * device.
     */
    public void setMatchParams(boolean isFromHome, Device device) {
        fromHomeClick = isFromHome;
        this.device = device;
    }

    private void bindViews(View root) {
        controlExplainText = root.findViewById(R.id.tv_control_explain);
        countDownLayout = root.findViewById(R.id.layout_count_down);
        operateConfirmLayout = root.findViewById(R.id.layout_operate_confirm);
        threeSecLaterText = root.findViewById(R.id.tv_three_sec_later);
        confirmButton = root.findViewById(R.id.btn_confirm);
        noButton = root.findViewById(R.id.btn_no);
        notSureText = root.findViewById(R.id.tv_not_sure);
        controlResultText = root.findViewById(R.id.tv_control_result);
        // Chinese and Taiwan locales put no space between the mode text and the temperature. Other
        // locales add one.
        if (CommonUtil2.isChineseOrTaiwan()) {
            controlResultText.setText(getString(R.string.conditioner_cold) + DEFAULT_COLD_TEMP + "℃?");
        } else {
            controlResultText.setText(getString(R.string.conditioner_cold) + " " + DEFAULT_COLD_TEMP + "℃?");
        }
        // matchedDevice must be non-null at this point. The product name is empty when there is no
        // description or no entry for the app language.
        DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByDevice(matchedDevice, matchedDevice.getModel());
        DeviceLanguage deviceLanguage = null;
        if (deviceDesc != null) {
            deviceLanguage = new DeviceLanguageDao().findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getLanguageCode(mAppContext));
        }
        String productName = "";
        if (deviceLanguage != null) {
            productName = deviceLanguage.getProductName();
        }
        controlExplainText.setText(getString(R.string.device_will_control_ac_m2, productName));
        // All three click targets are handled by onClick.
        confirmButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        notSureText.setOnClickListener(this);
    }

    /**
     * Power is toggled only when the manager reports power state 1. The mode is then changed, and
     * the temperature is set only if the new mode allows it. The IR code is then requested with
     * change type 1. The countdown calls this with (0, 24).
     */
    private void applyModeAndTemp(int curModelType, int curTemp) {
        if (acManager != null) {
            if (acManager.getPowerState() == 1) {
                acManager.changePowerState();
            }
            acManager.changeACTargetModel(curModelType);
            if (acManager.isTempCanControl()) acManager.setTargetTemp(curTemp);
            requestAcIr(acManager, 1);
        } else {
            MyLogger.hlog().w("mKKACManager is null");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // Confirm reports the match, no reports a decline to the listener, and not sure restarts
        // the countdown through resetMatching.
        if (vId == R.id.btn_confirm) {
            onKeyStepConfirmed();
        } else if (vId == R.id.btn_no) {
            if (listener != null) {
                listener.onUserDeclined();
            }
        } else if (vId == R.id.tv_not_sure) {
            resetMatching();
        }
    }

}

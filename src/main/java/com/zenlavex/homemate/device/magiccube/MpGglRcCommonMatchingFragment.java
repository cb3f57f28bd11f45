/*
 * Runs the press-and-confirm matching step on top of the base matching fragment. Once IR data
 * arrives, prepareKeyFids builds a queue of function ids to test: volume then power for device
 * types 6, 32 and 59, or power alone for type 58. Each countdown sends the head of the queue. The
 * result view then asks whether the device reacted, and every text builder reads the same head id.
 * Confirming removes the head and either restarts the countdown for the next id or, once the queue
 * is empty, hands the IR data to the listener.
 */
package com.zenlavex.homemate.device.magiccube;

import android.app.Activity;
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

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 电视，风扇，机顶盒逻辑一样
 */
public class MpGglRcCommonMatchingFragment extends MpGglRemoteControlMatchingFragment implements GuideOperationDialogFragment.OperationListener{
    private TextView threeSecLaterText;
    private TextView controlExplainText;
    private ConstraintLayout countDownLayout;
    private ConstraintLayout operateConfirmLayout;
    private Button confirmButton;
    private Button noButton;
    private TextView controlResultText;
    private TextView controlResultTitle;
    private TextView notSureText;

    /**
     * Queue of function ids still to test. Index 0 is the key being sent and asked about; a
     * confirm click removes it.
     */
    private List<Integer> keyFunctionIds = new ArrayList<>();

    /**
     * The product name is looked up through matchedDevice's description and the current language
     * code, and stays empty when either row is missing. Type 58 always gets the fan text whatever
     * the fid. For other types the fid chooses between the power and volume texts, and any other
     * fid is logged and yields "". A null device also yields "".
     */
    private String buildCountDownText(Device device, int fid) {
        String text = "";
        if (device != null) {
            String productName = "";
            DeviceDesc deviceDesc = new DeviceDescDao().getDeviceDescByDevice(matchedDevice, matchedDevice.getModel());
            if (deviceDesc != null) {
                DeviceLanguage deviceLanguage = new DeviceLanguageDao().findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getLanguageCode(mAppContext));
                if (deviceLanguage != null) {
                    productName = deviceLanguage.getProductName();
                }
            }
            int deviceType = device.getDeviceType();
            if (deviceType == 58) {
                text = getString(R.string.device_open_fan_three_sec_later2, productName);
            } else {
                String deviceTypeName = getDeviceTypeName(device);
                if (fid == getCloseKeyFid(device)) {
                    text = getString(R.string.device_close_three_sec_later_m2, productName, deviceTypeName);
                } else if (fid == getVolumeKeyFid(device)) {
                    text = getString(R.string.device_adjust_volume_three_sec_later_mixpad7, productName, deviceTypeName);
                } else {
                    MyLogger.wlog().w("不是预设的匹配按键，fid=" + fid);
                }
            }
        }
        return text;
    }

    /**
     * Builds the question line under the result title. Type 58 always asks whether the device
     * opened; for other types an fid that is neither power nor volume leaves the text empty.
     */
    private String buildQuestionText(Device device, int fid) {
        String text = "";
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 58) {
                text = getString(R.string.is_it_open);
            } else {
                if (fid == getCloseKeyFid(device)) {
                    text = getString(R.string.is_it_closed);
                } else if (fid == getVolumeKeyFid(device)) {
                    text = getString(R.string.has_it_changed);
                }
            }
        }
        return text;
    }

    /**
     * Builds the result title. Type 58 and the power key share the "did it respond" wording and
     * volume gets the volume-change wording, each filled with getDeviceTypeName's result, which is
     * empty for types it does not map.
     */
    private String buildResponseQuestion(Device device, int fid) {
        String text = "";
        if (device != null) {
            String typeName = getDeviceTypeName(device);
            int deviceType = device.getDeviceType();
            if (deviceType == 58) {
                text = String.format(getString(R.string.is_device_response), typeName);
            } else {
                if (fid == getCloseKeyFid(device)) {
                    text = String.format(getString(R.string.is_device_response), typeName);
                } else if (fid == getVolumeKeyFid(device)) {
                    text = String.format(getString(R.string.is_volume_change), typeName);
                }
            }
        }
        return text;
    }

    /**
     * Labels the negative button. A null device is not caught here: it falls through to the fid
     * checks, which work because the fid getters ignore their argument.
     */
    private String buildNegativeAnswer(Device device, int fid) {
        String defaultStr = getString(R.string.no);
        if (device != null && device.getDeviceType() == 58) {
            return getString(R.string.not_open);
        } else {
            if (fid == getCloseKeyFid(device)) {
                return getString(R.string.not_close);
            } else if (fid == getVolumeKeyFid(device)) {
                return getString(R.string.no_change);
            }
        }
        return defaultStr;
    }

    /**
     * Mirrors buildNegativeAnswer for the confirm button, with the generic "yes" as the fallback.
     */
    private String buildPositiveAnswer(Device device, int fid) {
        String defaultStr = getString(R.string.yes);
        if (device != null && device.getDeviceType() == 58) {
            return getString(R.string.already_opened);
        } else {
            if (fid == getCloseKeyFid(device)) {
                return getString(R.string.already_close);
            } else if (fid == getVolumeKeyFid(device)) {
                return getString(R.string.there_are_changes);
            }
        }
        return defaultStr;
    }

    @Override
    public void onStartMatch() {
        // Reached through the OperationListener registered with the guide dialog in onViewCreated,
        // and starts the first countdown.
        resetMatching();
    }

    /**
     * Both getters ignore the device and return fixed ids (1 and 50 from the base class), so every
     * device type tests the same keys.
     */
    private int getCloseKeyFid(Device device) {
        return FID_POWER;
    }

    private int getVolumeKeyFid(Device device) {
        return FID_VOLUME;
    }

    /**
     * With a null device the old queue is kept, not cleared. For a code set whose keyMap has id 50
     * the queue becomes [50, 1], so volume is tested before power; without it the queue is [1].
     * Type 58 always gets [1], and any other type gets an empty queue.
     */
    private void prepareKeyFids(Device device) {
        if (device != null) {
            keyFunctionIds.clear();
            int deviceType = device.getDeviceType();
            if (deviceType == 6 || deviceType == 32 || deviceType == 59) {
                // 存在某些套红外码没有音量控制按键
                if (CollectionUtils.isNotEmptyMap(keyMap) && keyMap.containsKey(getVolumeKeyFid(device))) {
                    keyFunctionIds.add(getVolumeKeyFid(device));
                } else {
                    MyLogger.wlog().i("该套红外码没有音量按键功能");
                }
                keyFunctionIds.add(getCloseKeyFid(device));
            } else if (deviceType == 58) {
                keyFunctionIds.add(getCloseKeyFid(device));
            }
        }
    }

    private void bindViews(View view) {
        controlExplainText = view.findViewById(R.id.tv_control_explain);
        countDownLayout = view.findViewById(R.id.layout_count_down);
        operateConfirmLayout = view.findViewById(R.id.layout_operate_confirm);
        threeSecLaterText = view.findViewById(R.id.tv_three_sec_later);
        confirmButton = view.findViewById(R.id.btn_confirm);
        noButton = view.findViewById(R.id.btn_no);
        notSureText = view.findViewById(R.id.tv_not_sure);
        controlResultTitle = view.findViewById(R.id.tv_control_result_title);
        controlResultText = view.findViewById(R.id.tv_control_result);

        // The fragment handles clicks for all three views and tells them apart in onClick.
        confirmButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        notSureText.setOnClickListener(this);
    }

    @Override
    protected void onKeyStepConfirmed() {
        super.onKeyStepConfirmed();
        // An empty queue means every key was confirmed, so the IR data is accepted.
        if (CollectionUtils.isNotEmptyCollection(keyFunctionIds)) {
            resetMatching();
        } else {
            if (listener != null) {
                listener.onIrDataSelected(irData);
            }
        }
    }

    @Override
    protected void onCountdownFinished() {
        if (isFragmentWork()) {
            super.onCountdownFinished();
            if (CollectionUtils.isNotEmptyCollection(keyFunctionIds)) {
                // Sends the head key, for example 50 first when the code set has a volume key.
                sendIrKey(keyFunctionIds.get(0));
            }
        }
    }

    @Override
    public void onIrDataReceived(IrData irData) {
        if (isFragmentWork()) {
            // The order matters: the data is stored and parsed into keyMap before prepareKeyFids
            // checks that map for the volume key. Only then does super call resetMatching, so the
            // countdown starts with the new queue.
            this.irData = irData;
            parseIrData();
            prepareKeyFids(device);
            super.onIrDataReceived(irData);
        }
    }

    @Override
    protected void showResultView() {
        if (isFragmentWork()) {
            super.showResultView();
            // With an empty queue the labels keep their previous texts, but the confirm layout is
            // still shown.
            if (CollectionUtils.isNotEmptyCollection(keyFunctionIds)) {
                int fid = keyFunctionIds.get(0);
                confirmButton.setText(buildPositiveAnswer(device, fid));
                noButton.setText(buildNegativeAnswer(device, fid));
                controlResultTitle.setText(buildResponseQuestion(device, fid));
                controlResultText.setText(buildQuestionText(device, fid));
            }
            countDownLayout.setVisibility(View.GONE);
            operateConfirmLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showCountDownView() {
        if (isFragmentWork()) {
            super.showCountDownView();
            if (CollectionUtils.isNotEmptyCollection(keyFunctionIds)) {
                // The countdown explanation is built for the key about to be sent when the
                // countdown ends.
                final String countDownText = buildCountDownText(device, keyFunctionIds.get(0));
                controlExplainText.setText(countDownText);
            }
            countDownLayout.setVisibility(View.VISIBLE);
            operateConfirmLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateCountDownText(int countdown) {
        super.updateCountDownText(countdown);
        // Colours the first occurrence of the countdown digits with the theme colour. For
        // countdown 2 the span covers one character, from where "2" first appears in the formatted
        // text to one past it.
        String timeText = String.format(getString(R.string.three_sec_later), countdown);
        String topicColor = AppSettingUtil.getTopicColor();
        int start = timeText.indexOf(countdown + "");
        int end = start + String.valueOf(countdown).length();
        SpannableStringBuilder stringBuilder = new android.text.SpannableStringBuilder(timeText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(topicColor));
        stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        threeSecLaterText.setText(stringBuilder);
    }

    @Override
    public void onBack() {
        // Back finishes the whole hosting activity instead of stepping back inside the matching
        // flow.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (CollectionUtils.isNotEmptyCollection(keyFunctionIds)) {
                // The head is removed before onKeyStepConfirmed runs, so that method sees either
                // the next key or an empty queue.
                keyFunctionIds.remove(0);
            }
            onKeyStepConfirmed();
        } else if (id == R.id.btn_no) {
            if (listener != null) {
                // A "no" answer goes straight to the listener, and the queue is left untouched.
                listener.onUserDeclined();
            }
        } else if (id == R.id.tv_not_sure) {
            // "Not sure" repeats the same key: the queue is unchanged and the countdown restarts.
            resetMatching();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_control_matching, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The guide dialog gets the device type and this fragment as its listener; its
        // onStartMatch callback begins the countdown.
        GuideOperationDialogFragment fragment = new GuideOperationDialogFragment();
        Bundle bundle = new Bundle();
        if (device != null) {
            bundle.putInt("deviceType", device.getDeviceType());
            fragment.setArguments(bundle);
            fragment.setOperationListener(this);
            fragment.show(getChildFragmentManager(), GuideOperationDialogFragment.class.getName());
            // Uses the keyMap parsed in the base onCreate, so the queue exists before the first
            // countdown.
            prepareKeyFids(device);
        } else {
            MyLogger.wlog().e("device对象为空，无法匹配遥控器");
            // Without a device there is nothing to match, so the error is logged and the hosting
            // activity is closed.
            getActivity().finish();
        }

    }
}

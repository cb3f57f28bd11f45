/*
 * Screen that shows a device's storage figures and recording mode. When the view is created it
 * shows a progress dialog, asks the presenter for device parameters with a timeout and, for
 * devices other than type 162, for SD card info as well. The result callbacks fill the capacity
 * rows and the record-mode label and close the dialog. Type 162 reads its disk figures from the
 * parameters and formats through a different presenter call. The record mode is picked in
 * RecordModePopup and sent through the presenter, and recordType tracks the value on screen.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.NvrNeutralDisk;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenFragment;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

public class FenrofenSDCardSettingFragment extends BaseFenrofenFragment implements SdCardView, RecordModePopup.RecordModeListener{

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.record_mode)
    CustomItemView record_mode;

    @BindView(R.id.sdcard_total)
    CustomItemView sdcard_total;

    @BindView(R.id.sdcard_used)
    CustomItemView sdcard_used;

    @BindView(R.id.sdcard_surplus)
    CustomItemView sdcard_surplus;

    @BindView(R.id.tv_format_sdcard)
    TextView tv_format_sdcard;// 格式化sd卡

    private SdCardPresenter presenter;
    /**
     * Value shown in the record-mode row; the popup treats 1 as all-day and anything else as
     * event. It is updated from loaded parameters and from successful sets.
     */
    private int recordType = 0;
    private RecordModePopup recordModePopup;

    @Override
    protected View createContentView() {
        // Reusing rootView means binding, argument parsing and the type-162 relabelling run only
        // when the view is first inflated.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_sdcard_setting, null);
            ButterKnife.bind(this, view);
            setData(getArguments());
            // 162：NVR设备
            if(device.getDeviceType()== 162) {
                sdcard_used.setVisibility(View.VISIBLE);
                tv_format_sdcard.setText(R.string.format);
                navigationBar.setCenterTitleText(getString(R.string.storage_management));
            }
        }
        return view;
    }

    @OnClick(R.id.record_mode)
    public void changeRecordMode() {
        if(recordModePopup == null){
            recordModePopup = new RecordModePopup(getActivity(),this);
        }
        // The popup object is created once and reused; each show inflates a fresh layout with the
        // current mode preselected.
        recordModePopup.showRecordModes(recordType, device == null ? "" : device.getModel());
    }

    @OnClick(R.id.tv_format_sdcard)
    public void formatSdCard() {//需要调用SDK

        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.setDialogTitleText(getString(R.string.tip));
        String tip = getString(R.string.format_device_sdcard_tips);
        // Type 162 gets its own warning text; other devices get the SD card format warning.
        dialog.showTwoBtnCustomDialog(device.getDeviceType() == 162 ?
                getString(R.string.nvr_storage_format_tips) : tip, ButtonTextStyle.FORMAT,
                null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The network is checked after the dialog closes; when offline only a
                        // toast appears and no progress dialog is left open.
                        if (NetworkUtil.isNetworkAvailable(mAppContext) == false) {
                            ToastUtil.showToast(R.string.NET_DISCONNECT);
                            return;
                        }
                        showDialog();
                        // Both format paths report back through onFormatResult, which refreshes
                        // the figures.
                        if(162==device.getDeviceType()){
                            presenter.formatSdCardAt(device,1);
                        }else {
                            presenter.formatSdCard(device);
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // cameraInfo is fetched here from the SDK singleton and passed along later when the record
        // type is set.
        cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        presenter = new SdCardPresenter(this);
        // The progress dialog is closed by whichever callback arrives: parameters, timeout or SD
        // card info.
        showDialog();
        presenter.requestDeviceParams();
        presenter.scheduleTimeout();
        // Type 162 takes its capacity from the device parameters, so only other devices also ask
        // for SD card info.
        if (device.getDeviceType() != 162) {
            presenter.requestSdCardInfo(device);
        }
    }

    @Override
    public void onDeviceParamsLoaded(int result, DeviceParams deviceParams) {
        if (isFragmentWork()) {
            dismissDialog();
            // The result code is not checked, so a failed reload can show parameters from an
            // earlier success; with none loaded this is null and nothing changes.
            if (deviceParams != null) {
                if (device.getDeviceType() == 162) {
                    // Only the first disk in the list is shown. Total goes through String.valueOf,
                    // while used and free are passed as they are.
                    List<NvrNeutralDisk> disks = deviceParams.nvrNeutralParams.getDisks();
                    if (CollectionUtil.isNotEmptyCollection(disks)) {
                        sdcard_total.setRightText(String.valueOf(disks.get(0).getTotal()));
                        sdcard_used.setRightText(disks.get(0).getUsed());
                        sdcard_surplus.setRightText(disks.get(0).getFree());
                    }
                }
                int oldRecordType = deviceParams.getSdRecordType();
                recordType = oldRecordType;
                record_mode.setRightText(FenrofenUtils.getRecordTypeName(oldRecordType));
            }
        }
    }

    @Override
    public void onTimeout() {
        // Only the dialog closes; the rows keep whatever text they had.
        dismissDialog();
    }

    @Override
    public void onSdCardInfo(int result, String tip, SDCardInfo sdCardInfo) {
        dismissDialog();
        // The loader keeps its last info on failure, so a failed request can repaint earlier
        // figures.
        if (sdCardInfo != null) {
            sdcard_total.setRightText(sdCardInfo.getSdCapacity());
            sdcard_surplus.setRightText(sdCardInfo.getSdRemainingCapacity());
        }
    }

    @Override
    public void onRecordSettingResult(int success, int recordType, int resId) {
        if (isFragmentWork()) {
            dismissDialog();
            // 0 means success; on failure both the label and recordType keep their old value.
            if (success == 0) {
                this.recordType = recordType;
                record_mode.setRightText(FenrofenUtils.getRecordTypeName(recordType));
            }
        }
    }

    @Override
    public void onFormatResult(int result) {
        dismissDialog();
        // Whatever the format result, the figures are reloaded: type 162 by reloading parameters,
        // others by reloading SD card info.
        if (device.getDeviceType() == 162) {
            presenter.requestDeviceParams();
        } else {
            presenter.requestSdCardInfo(device);
        }
    }

    @Override
    public void onRecordModeSelected(int recordType) {
        showDialog();
        // The outcome returns in onRecordSettingResult, which closes this dialog.
        presenter.setRecordType(device, cameraInfo, recordType, 180);
    }
}

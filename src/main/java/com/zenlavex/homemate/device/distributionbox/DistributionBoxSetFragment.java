/*
 * Settings screen for a distribution-box device: it builds a Security record from the device in
 * the arguments, fills three CustomItemView rows from local DAOs, and opens a detail activity when
 * a row is tapped. Rows are drawn in onResume and drawn again whenever LoadTableController reports
 * a successful load of the securityWarning or warningMember table, which are the two tables
 * onResume asks it to reload. The fragment registers as a load listener in onViewCreated and
 * unregisters when its view or the fragment itself is destroyed, so load callbacks reach refreshUi
 * only while the bound views exist.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerSortActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class DistributionBoxSetFragment extends BaseFragment implements View.OnClickListener, ExtendedResultListener, LoadTableController.LoadStateListener {

    @BindView(R.id.cv_remind_type)
    CustomItemView mCvRemindType;
    @BindView(R.id.set_main_break)
    CustomItemView mCvSetMainBreak;
    @BindView(R.id.cv_controller_sort)
    CustomItemView mCvControllerSort;

    /**
     * Describes this device to SecurityWarningActivity: the family id, the device id as security
     * id, and the device type as secType. It is filled once in onCreate.
     */
    private Security security;
    private Context context;
    private Device device;
    private SecurityWarningDao securityWarningDao;
    /**
     * Read from the first_edit_device argument, false when absent; together with device type 104
     * it decides whether the main-break row is shown.
     */
    private boolean firstEdit;
    private String deviceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ViHomeProApp.getStaticContext();
        // The device argument is required here, because its id feeds both deviceId and the
        // Security record built below.
        device = (Device) getArguments().getSerializable("device");
        deviceId = device.getDeviceId();
        security = new Security();
        security.setFamilyId(familyId);
        security.setSecurityId(deviceId);
        security.setSecType(device != null ? device.getDeviceType() : 0);
        securityWarningDao = new SecurityWarningDao();
        firstEdit = getArguments().getBoolean("first_edit_device", false);
    }

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it after the view
     * is torn down.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_distribution_box_set, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoadTableController.getInstance(context).removeStateListener(this);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadTableController.getInstance(context).removeStateListener(this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        dismissDialog();
        if (!event.isSuccess()) {
            ToastUtil.showErrorToast(event.getResult());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws from the local tables first, then asks for fresh securityWarning and warningMember
        // rows; the answers arrive in onLoadResult, which draws again.
        refreshUi();
        LoadTableController.getInstance(context).
                startLoad(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "securityWarning"));
        LoadTableController.getInstance(context).
                startLoad(LoadParam.getLoadDeviceSingleTableParam(context, familyId, null, "warningMember"));
    }

    private void refreshUi() {
        // The main-break row appears only on the first edit of a type-104 device. Its text comes
        // from the device's general_gate setting: an empty value shows the no-choice text, and any
        // other value is treated as a device id and shows that device's name. A missing setting or
        // an unknown device leaves the text as laid out.
        if (firstEdit && device != null && device.getDeviceType() == 104) {
            mCvSetMainBreak.setVisibility(View.VISIBLE);
            DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(deviceId, "general_gate");
            if (setting != null && setting.getParamValue() != null) {
                if (setting.getParamValue().equals("")) {
                    mCvSetMainBreak.setRightText(getString(R.string.no_choice));
                } else {
                    Device d = DeviceDao2.getInstance().findByDeviceId(setting.getParamValue());
                    if (d != null) {
                        mCvSetMainBreak.setRightText(d.getDeviceName());
                    }
                }
            }
        }

        //报警方式
        mCvRemindType.setVisibility(View.VISIBLE);
        // Looks up the user's warning entry by family id first and falls back to the device id, so
        // a family-level entry wins. warningType 1 shows the app-and-phone label; any other value
        // shows the app-only label.
        SecurityWarning sw = securityWarningDao.findByUserIdAndSecurityId(userId, security.getFamilyId());
        if (sw == null) {
            sw = securityWarningDao.findByUserIdAndSecurityId(userId, security.getSecurityId());
        }
        if (sw != null) {
            int warningType = sw.getWarningType();
            mCvRemindType.setRightText(warningType == 1 ?
                    getString(R.string.security_warning_setting_app_phone) : getString(R.string.security_warning_setting_app));
        } else {
            //如果没有则默认为应用
            mCvRemindType.setRightText(getString(R.string.security_warning_setting_app));
        }
        // For type 104 the controller-sort row is hidden and the remind row drops its bottom
        // divider.
        if (device != null && device.getDeviceType() == 104) {
            mCvRemindType.setBottomLine(false);
            mCvControllerSort.setVisibility(View.GONE);
        }

        Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mAppContext));
        // Checked only once app settings are loaded. When email registration is on while SMS
        // registration is off, or when CommonUtil2.isChinese() is false and the current account
        // has a valid phone, the remind row is locked to the app-only label: its right text is
        // cleared, it is marked not clickable and its arrow is hidden.
        if (ViHomeApplication.sAppSetting != null) {
            if ((AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0)
                    || (!CommonUtil2.isChinese() && account != null && StringUtil2.isValidPhone(account.getPhone()))) {
                mCvRemindType.setRightText("");
                mCvRemindType.setClickable(false);
                mCvRemindType.setRightNoArrowText(getString(R.string.security_warning_setting_app));
                mCvRemindType.setRightArrowVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 用于点击事件的监听器；
     *
     * @param v 被点击的View；
     */
    @OnClick({R.id.cv_remind_type, R.id.set_main_break, R.id.cv_controller_sort})
    public void onViewClicked(View v) {
        // Each row opens its own activity. The remind row passes the Security record and the other
        // two rows pass the Device; any other id does nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.cv_remind_type:
                intent = new Intent(getActivity(), SecurityWarningActivity.class);
                intent.putExtra("security", security);
                startActivity(intent);
                break;
            case R.id.cv_controller_sort:
                intent = new Intent(getActivity(), ControllerSortActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.set_main_break:
                intent = new Intent(getActivity(), SetMainBreakActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadResult(LoadTarget target, boolean scuccess, int reason) {
        // Draws again only after a successful load of one of the two tables requested in onResume;
        // other tables and failed loads are ignored.
        if (scuccess && (target.tableName.equals("securityWarning") || target.tableName.equals("warningMember"))) {
            refreshUi();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is paired with removeStateListener in onDestroyView.
        LoadTableController.getInstance(context).addStateListener(this);
    }

}

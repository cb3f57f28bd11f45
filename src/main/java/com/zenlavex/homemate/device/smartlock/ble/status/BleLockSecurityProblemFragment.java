/*
 * Shows a list of lock security problems taken from the fragment arguments and sends each tap to
 * an action. createContentView builds the view once and gives the serialized list to
 * LockSafetyProblemAdapter, with flags worked out from the device. onClick looks at the clicked
 * view's id or Integer tag. The police button dials, tags 1 and 2 start the camera add flow, tag 4
 * opens device settings, and any other view without an Integer tag opens the remote unlock
 * settings page. Camera add and settings both require the current user to be the family admin.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.RemoteUnLockSettingActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BleLockSecurityProblemFragment extends NewBaseFragment {
    /**
     * Key for the problem list. createContentView casts the value straight to ArrayList, so
     * callers must store an ArrayList under this key.
     */
    public static final String LOCK_PROBLEMS_KEY = "lockProblems";


    public BleLockSecurityProblemFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments go to the base class's setData in onCreate, before createContentView reads
        // them again for the problem list.
        setData(bundle);
    }

    @Override
    protected View createContentView() {
        // A rootView the base class already holds is reused, so the list and adapter are built
        // only the first time.
        View contentView = rootView;
        if (contentView == null) {
            LinearLayout formLayout = (LinearLayout) LayoutInflater
                    .from(getActivity()).inflate(R.layout.fragment_ble_lock_security_problems, null);
            contentView = formLayout;
            ArrayList lockProblems = (ArrayList) getArguments().getSerializable(LOCK_PROBLEMS_KEY);
            MyLogger.kLog().d(lockProblems);
            // recyclerView
            RecyclerView rvLockProblem = formLayout.findViewById(R.id.rv_lock_problems);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvLockProblem.setLayoutManager(layoutManager);
            LockSafetyProblemAdapter lockSafetyProblemAdapter = new LockSafetyProblemAdapter(getActivity(), lockProblems, this);
            // Problem links are clickable only for devices that ProductManager lists as sub
            // devices.
            lockSafetyProblemAdapter.clickableLinks = ProductManager.getInstance().isSubDeviceInList(device);
            // 只有401
            lockSafetyProblemAdapter.remoteOpenEnabled = ProductManager.getInstance().isSub401(device);
            rvLockProblem.setAdapter(lockSafetyProblemAdapter);
            // 如果只有一个远程开锁
            if (lockProblems.size() == 1 && lockProblems.get(0) == null
                    && lockSafetyProblemAdapter.remoteOpenEnabled) {
                // The existing title is kept unless the list has exactly one entry, that entry is
                // null and remote open is enabled.
                NavigationBar navigationBar = formLayout.findViewById(R.id.navigationBar);
                navigationBar.setCenterTitleText(StringUtils.getString(R.string.remote_open_door));
            }
        }
        return contentView;
    }

    protected void openDeviceSettings(int type, List<FirmwareUpGrateInfo> infos) {
        // Non-admins get a toast and nothing opens. The force-update type and firmware list are
        // sent only when infos is non-empty, so the call openDeviceSettings(0, null) from onClick
        // sends neither extra.
        boolean admin = FamilyHelper.isCurrentUserAdmin();
        if (admin) {
            Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            if (!CollectionUtils.isEmptyCollection(infos)) {
                intent.putExtra("is_force_update", type);
                intent.putExtra("firmware_versions", (Serializable) infos);
            }
            getActivity().startActivity(intent);
        } else {
            ToastUtil.showMessage(getString(R.string.no_permission_tip));
        }
    }

    // 直接根据tag来判断点击类型
    @Override
    public void onClick(View v) {
        super.onClick(v);
        MyLogger.kLog().d("Click " + v);
        if (v.getId() == R.id.btn_lock_problem_call_police) {
            // 拨打报警电话
            CommonUtil2.dialPhone(getActivity(), null);
        } else if (v.getTag() instanceof Integer) {
            int type = (int) v.getTag();
            // Tags 1 and 2 share the camera flow and tag 4 opens settings; any other integer tag
            // does nothing.
            if (type == 1 || type == 2) {
                // 猫眼
                if (!FamilyHelper.isCurrentUserAdmin()) {
                    ToastUtil.showToast(R.string.no_permission_tip);
                    return;
                }
                AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
                // The product type is looked up by device id, using an empty id when device is
                // null, together with the brand name, app language and app version code. If
                // nothing matches, the code logs and returns.
                AppProductType appProductType = appProductTypeDao.findByDeviceId(
                        device == null ? "" : device.getDeviceId(),
                        AppConstants.brandNameMutable,
                        CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()),
                        AppUtils.getVersionCode(ViHomeProApp.getAppContext()));
                MyLogger.hzqLog().i("camera appProductType: " + appProductType);
                if (appProductType == null) {
                    MyLogger.commLog().e("appProductType==" + appProductType);
                    return;
                }
                // The product's view URL becomes an add-device scheme, which picks the next
                // activity and is also sent as an extra; when no intent results, nothing opens.
                String addDeviceScheme = DeviceAddHelper.parseAddDeviceUrl(appProductType.getViewUrl());
                Intent intent = DeviceAddHelper.getNextIntent(ViHomeProApp.getAppContext(), addDeviceScheme);
                if (intent != null) {
                    intent.putExtra("deviceTypeName", appProductType.getCustomName());
                    intent.putExtra("productType", appProductType);
                    intent.putExtra("add_device_scheme", addDeviceScheme);
                    intent.putExtra("activity_from", DeviceAddTwoPageActivity.class.getSimpleName());
                    getActivity().startActivity(intent);
                }
            } else if (type == 4) {
                // 打开设备设置页
                openDeviceSettings(0, null);
            }
        } else {
            // 跳转专门的远程开锁页面，不直接开锁
            Intent intent = new Intent();
            // This branch is reached by any clicked view that is neither the police button nor
            // tagged with an Integer, and it passes the device to the remote unlock settings page.
            intent.putExtra("device", device);
            intent.setClass(requireContext(), RemoteUnLockSettingActivity.class);
            getActivity().startActivity(intent);
        }
    }

}

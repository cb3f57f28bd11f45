/*
 * Lists addable product types on the manual-add page and routes a tap on one to the matching
 * add-device screen, while a search for unbound devices reports into a text view. onViewCreated
 * loads the product types for the current brand, language and app version, retries in English if
 * none come back, keeps the newest entry per custom name and hands the list to the adapter made in
 * onCreateView. Most tap paths ask for login first. The search starts in onResume and is cancelled
 * in onDestroyView. Static scan-error flags let a failed QR scan be reported the next time this
 * fragment is shown.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.ManuallyAddSecondActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.ThirdPlatformAddHandler;
import com.zenlavex.homemate.device.searchdevice.UnbindDeviceSearch;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

public class ManuallyFragment extends BaseFragment {
    private final String tag = "ManuallyFragment";
    @BindView(R.id.rvManually)
    RecyclerView rvManually;
    @BindView(R.id.unbindDeviceTextView)
    TextView unbindDeviceTextView;
    private List<AppProductType> productTypes;
    private ManuallyCategoryAdapter productAdapter;

    private UnbindDeviceSearch searchHelper;
    /**
     * showLoginDialog passes this and loginIntent to LoginActivity as extras. The item click path
     * sets both just before it prompts, and otherwise they keep their last values.
     */
    private String loginEntry;
    private int loginIntent = 0;
    /**
     * Created in onViewCreated, this routes a third-party add flow's events back here: a finished
     * device match shows the login prompt, and a failed request closes the current dialog.
     */
    private ThirdPlatformAddHandler hostCallback;

    /**
     * Static, so a value written while this fragment is hidden is still seen when it next becomes
     * visible; onHiddenChanged shows the error once and then resets both flags.
     */
    public static boolean isShowScanCodeErrorDialog = false;
    /**
     * -1 means no pending code; 502 selects the expired-QR message, and any other code selects the
     * generic failure tip.
     */
    public static int scanErrorCode = -1;
    public static String scanErrorDialogKey = "is_show_scan_error_dialog";

    public static ManuallyFragment newInstance() {
        return new ManuallyFragment();
    }

    // 显示扫码的错误提示
    private void showErrorDialog(String title, String msg) {
        // Closes any dialog the base class is showing so the two do not stack.
        dismissDialog();
        CustomizeDialog customizeDialog = new CustomizeDialog(getContext());
        customizeDialog.setDialogTitleText(title);
        customizeDialog.showSingleBtnDialog(msg, true, ButtonTextStyle.KNOW_BTN, () -> customizeDialog.dismiss());
    }

    public void setManuallyVisibility(int visibility) {
        // Before onCreateView binds the view the field is null, and the call is then ignored.
        if (rvManually != null) {
            rvManually.setVisibility(visibility);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manually, container, false);
        // Binding has to come first because it fills rvManually, which the next lines use.
        ButterKnife.bind(this, view);
        //手动添加设备的适配器
        productAdapter = new ManuallyCategoryAdapter();
        rvManually.setAdapter(productAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchHelper != null) {
            searchHelper.cancelSearch();
        }
        if (hostCallback != null) {
            hostCallback.cancelPendingMessages();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyLogger.hzqLog().d(tag + "-> onHiddenChanged, hidden: " + hidden);
        // Runs only when the fragment becomes visible again; the cast requires the host activity
        // to be NewDeviceAddActivity.
        if (!hidden) {
            // 当 Fragment 显示时，执行相关操作
            BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.white));
            ((NewDeviceAddActivity) getActivity()).setTitleColor(ColorUtils.getColor(R.color.white));
            MyLogger.hzqLog().d(tag + "-> isShowScanCodeErrorDialog: " + isShowScanCodeErrorDialog);
            if (isShowScanCodeErrorDialog) {
                showErrorDialog(getString(R.string.qr_scanning_failed), scanErrorCode == 502 ? getString(R.string.qr_code_overdue) : getString(R.string.qr_scanning_failed_tip));
                // Cleared right after showing, so the same error is not reported again on the next
                // show.
                scanErrorCode = -1;
                isShowScanCodeErrorDialog = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLogger.hzqLog().d(tag + "-> onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.hzqLog().d(tag + "-> onResume");
        // searchHelper is created in onViewCreated, which the fragment lifecycle runs before
        // onResume, so the search restarts every time the page resumes.
        searchHelper.startSearch();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLogger.hzqLog().d(tag + "-> onViewCreated");
        //处理设备添加的回调
        hostCallback = new ThirdPlatformAddHandler() {
            @Override
            public Activity getActivity() {
                return ManuallyFragment.this.requireActivity();
            }

            @Override
            public void startIntent(Intent intent) {
                ManuallyFragment.this.startActivity(intent);
            }

            @Override
            public void onDeviceMatchEnd() {
                ManuallyFragment.this.showLoginDialog();
            }

            @Override
            public void onRequestFailed() {
                ManuallyFragment.this.dismissDialog();
            }
        };

        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        List<AppProductType> allProductTypes = appProductTypeDao.listByFactory(AppConstants.brandNameMutable,
                CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 1);
        // An empty result for the device language triggers a second query with the English code;
        // the other arguments stay the same.
        if (CollectionUtil.isEmptyCollection(allProductTypes)) {
            allProductTypes = appProductTypeDao.listByFactory(AppConstants.brandNameMutable,
                    CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 1);
        }
        //过滤customName一样的产品, 只保留updateTime最新的一条
        productTypes = new ArrayList<>();
        for (int i = 0; i < allProductTypes.size(); i++) {
            AppProductType type = allProductTypes.get(i);
            boolean shouldAdd = true;
            // Each entry is compared with all entries, itself included, so this costs n²
            // comparisons, and an entry is dropped only if some entry with the same custom name is
            // strictly newer. For example, Lamp@5 and Lamp@9 keep only Lamp@9, two Lamp@7 entries
            // are both kept, and an entry with a null custom name is always kept.
            for (int j = 0; j < allProductTypes.size(); j++) {
                AppProductType t = allProductTypes.get(j);
                if ((type.getCustomName() != null && type.getCustomName().equals(t.getCustomName()))) {
                    if (type.getUpdateTime() < t.getUpdateTime()) {
                        shouldAdd = false;
                        break;
                    }
                }
            }
            if (shouldAdd) {
                productTypes.add(type);
            }
        }
        productAdapter.loadProducts(productTypes);
        productAdapter.setOnItemClickListener(new ManuallyAddAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AppProductType productType) {
                // Returns without action when the list is empty.
                if (CollectionUtil.isEmptyCollection(productTypes)) {
                    return;
                }
                // An empty parsed URL means the product has no direct flow, so it goes to the
                // second-level manual-add screen.
                String viewUrl = DeviceAddHelper.parseAddDeviceUrl(productType.getViewUrl());
                if (TextUtils.isEmpty(viewUrl)) {
                    Intent i = new Intent(requireActivity(), ManuallyAddSecondActivity.class);
                    i.putExtra("productType", productType);
                    startActivity(i);
                    return;
                }

                String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(requireActivity());
                // A status of 0 or -1 lets the flow continue; any other value shows the login
                // prompt instead.
                int loginStatus = UserAccountPreferences.getLoginStatus(requireActivity(), lastLoginUserName);
                String deviceTypeName = ManuallyAddAdapter.getCustomName(productType);

                // The sound flow is checked before the login status, so it opens even when the
                // user would otherwise be asked to log in.
                if (viewUrl.equals("sound/soundDefault")) {
                    Intent i = DeviceAddHelper.getNextIntent(requireActivity(), viewUrl);
                    if (i != null) {
                        i.putExtra("deviceTypeName", deviceTypeName);
                        i.putExtra("productType", productType);
                        i.putExtra("add_device_scheme", viewUrl);
                        startActivity(i);
                    }
                    return;
                }
                if (loginStatus != 0 && loginStatus != -1) {
                    // Sets the extras that showLoginDialog passes to LoginActivity.
                    loginIntent = 0;
                    loginEntry = "ViHome";
                    showLoginDialog();
                    return;
                }

                if (viewUrl.equals("robot/robotDefault")) {
                    // With no stored account for the current user id, the robot flow ends with no
                    // message; an account with neither email nor phone gets an alert instead.
                    Account userAccount = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(requireActivity()));
                    if (userAccount != null) {
                        // 账号需绑定手机号或邮箱
                        if (TextUtils.isEmpty(userAccount.getEmail()) && TextUtils.isEmpty(userAccount.getPhone())) {
                            hostCallback.showAlertDialog(getString(R.string.warm_tips), getString(R.string.need_bind_phone_or_email));
                            return;
                        }
                        Intent i = DeviceAddHelper.getNextIntent(requireActivity(), viewUrl);
                        if (i != null) {
                            i.putExtra("deviceTypeName", deviceTypeName);
                            i.putExtra("productType", productType);
                            i.putExtra("add_device_scheme", viewUrl);
                            startActivity(i);
                            return;
                        }
                    }
                    return;
                }

                // These two schemes reuse the second-level screen, like products with no URL.
                if (viewUrl.equals("mixpad/mixpadDefault") || viewUrl.equals("water/water_purification")) {
                    Intent i = new Intent(requireActivity(), ManuallyAddSecondActivity.class);
                    i.putExtra("productType", productType);
                    startActivity(i);
                    return;
                }
                // DeviceAddHelper resolves every other scheme; a null intent means the scheme is
                // unknown, and the tap is only logged.
                Intent i = DeviceAddHelper.getNextIntent(requireActivity(), viewUrl);
                if (i != null) {
                    i.putExtra("deviceTypeName", deviceTypeName);
                    i.putExtra("productType", productType);
                    i.putExtra("add_device_scheme", viewUrl);
                    startActivity(i);
                } else {
                    MyLogger.wlog().e("未知产品类别");
                }
            }
        });
        // 搜索未绑定的设备，结果显示在 unbindDeviceTextView
        searchHelper = new UnbindDeviceSearch((BaseActivity) requireActivity(), unbindDeviceTextView);
    }

    /**
     * Public so hostCallback can call it after a device match. Only the confirm action is
     * supplied: it closes the dialog and then starts LoginActivity for a result with request code
     * 1, carrying the current loginEntry and loginIntent values.
     */
    public void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    //login
                    customizeDialog.dismiss();
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.putExtra("login_entry", loginEntry);
                    intent.putExtra("loginIntent", loginIntent);
                    startActivityForResult(intent, 1);
                });
    }
}

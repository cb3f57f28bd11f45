/*
 * Lists the product types a user can add and opens the matching add flow for a tapped item. On
 * create it loads types for the current language, falls back to English, and drops older
 * duplicates by custom name. It also shows or hides the scan bar from the app setting and shows
 * any scan-failure dialogs flagged on the intent; onNewIntent does the same when the page comes
 * back. Each item's view URL is parsed into an add scheme that picks the two-page add screen, a
 * helper-built intent or a login prompt. An unbound-device search starts on every resume and is
 * cancelled on destroy.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddAdapter;
import com.zenlavex.homemate.device.searchdevice.UnbindDeviceSearch;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.thirdplatform.helper.OnAliLoginListener;
import com.zenlavex.homemate.user.thirdplatform.response.QuerySTSResponse;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：添加智能设备主页面
 */
public class DeviceAddListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OnAliLoginListener {

    /**
     * Only the failure callback acts, clearing the navigation bar's load spinner; the other login
     * callbacks here do nothing.
     */
    @Override
    public void loginSuccess() {
        MyLogger.commLog().d("ali loginSuccess()");

    }

    @Override
    public void loginFail() {
        navigationBar.cancelLoadProgressBar(true);
        MyLogger.commLog().d("ali loginFail()");
    }

    @Override
    public void onGetStsInfo(QuerySTSResponse.SecurityBean sts, Device device) {

    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void logoutFail() {

    }

    private TextView unbindDeviceTextView;
    private UnbindDeviceSearch deviceSearchHelper;
    private DeviceAddAdapter productAdapter;
    private View scanBarView;
    private View scanQRCodeAddDeviceView;
    /**
     * Kept from the last intent handled by handleScanResult.
     */
    private boolean isShowDialog;
    private NavigationBar navigationBar;
    private List<AppProductType> productTypes;
    /**
     * Set just before showLoginDialog and passed to LoginActivity as the login_entry and
     * loginIntent extras.
     */
    private String loginEntry;
    private int loginIntent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_list);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.title_color), false);
        initView();
        init();
        handleScanResult(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceSearchHelper != null) {
            deviceSearchHelper.cancelSearch();
        }
    }

    private void initView() {
        unbindDeviceTextView = (TextView) findViewById(R.id.unbindDeviceTextView);
        scanBarView = findViewById(R.id.scanQRCode);
        scanQRCodeAddDeviceView = findViewById(R.id.scanQRCodeAddDevice);
        scanQRCodeAddDeviceView.setOnClickListener(DeviceAddListActivity.this);
        // Created here so that onResume, which runs after onCreate, can always start the search.
        deviceSearchHelper = new UnbindDeviceSearch(this, unbindDeviceTextView);
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // The custom title is set only when the language is not "zh"; otherwise the layout's own
        // title stays.
        if (!"zh".equals(language)) {
            navigationBar.setCenterTitleText(getResources().getString(R.string.device_add_by_type));
        }
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        List<AppProductType> appProductTypes = appProductTypeDao.listByFactory(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext), AppUtils.getVersionCode(mAppContext), 1);
        if (CollectionUtils.isEmptyCollection(appProductTypes)) {
            // English is queried only when the current-language query returns no items.
            appProductTypes = appProductTypeDao.listByFactory(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 1);
        }
        /**去除重复数据**/
        productTypes = new ArrayList<>();
        // An item is kept unless another item with the same non-null custom name has a later
        // update time. Example: A(X, 5), B(X, 9), C(X, 9) keeps B and C and drops A. An item with
        // a null name is always kept, and result is reset to 1 for each outer item.
        int result = -1;
        for (int i = 0; i < appProductTypes.size(); i++) {
            AppProductType appProductType = appProductTypes.get(i);
            result = 1;
            for (int j = 0; j < appProductTypes.size(); j++) {
                AppProductType appProductType1 = appProductTypes.get(j);
                if (appProductType.getCustomName() != null && appProductType.getCustomName().equals(appProductType1.getCustomName())) {
                    if (appProductType.getUpdateTime() < appProductType1.getUpdateTime()) {
                        result = 0;
                    }
                }
            }
            if (result != 0) {
                productTypes.add(appProductType);
            }
        }

        AppSetting appSetting = ViHomeApplication.sAppSetting;
        if (appSetting != null) {
            // A value of 1 shows the scan bar and any other value hides it; with no app setting
            // loaded, the layout's default visibility stays.
            if (appSetting.getScanBarEnable() == 1) {
                scanBarView.setVisibility(View.VISIBLE);
            } else {
                scanBarView.setVisibility(View.GONE);

            }
        }
        ListView listView = (ListView) findViewById(R.id.deviceListView);
        // The adapter gets the same filtered list that onItemClick indexes by position, so the
        // positions match.
        productAdapter = new DeviceAddAdapter(mAppContext, productTypes);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (CollectionUtils.isEmptyCollection(productTypes)) {
            return;
        }

        AppProductType productType = productTypes.get(position);
        String viewUrl = productType.getViewUrl();
        String addDeviceScheme = DeviceAddHelper.parseAddDeviceUrl(viewUrl);
        // With no add scheme, the two-page add screen opens with only the product type.
        if (TextUtils.isEmpty(addDeviceScheme)) {
            Intent intent = new Intent(DeviceAddListActivity.this, DeviceAddTwoPageActivity.class);
            intent.putExtra("productType", productType);
            startActivity(intent);
        } else {
            String userName = UserAccountPreferences.getLastLoginUserName(mAppContext);
            int flag = UserAccountPreferences.getLoginStatus(mAppContext, userName);
            String deviceTypeName = productAdapter.getProductTypeName(productType);
            // The sound scheme skips the login check and goes straight to the helper's intent.
            if (addDeviceScheme.equals("sound/soundDefault")) {
                Intent nextIntent = DeviceAddHelper.getNextIntent(DeviceAddListActivity.this, addDeviceScheme);
                if (nextIntent != null) {
                    nextIntent.putExtra("deviceTypeName", deviceTypeName);
                    nextIntent.putExtra("productType", productType);
                    nextIntent.putExtra("add_device_scheme", addDeviceScheme);
                    startActivity(nextIntent);
                }
            } else {
                // Only login flags 0 and -1 allow adding; any other flag shows the login prompt
                // instead.
                if (flag == 0 || flag == -1) {
                    if (addDeviceScheme.equals("robot/robotDefault")) {
                        // The robot flow needs an account with an email or a phone; if no account
                        // is found for the current user, the tap does nothing.
                        Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mAppContext));
                        if (account != null) {
                            if (TextUtils.isEmpty(account.getEmail()) && TextUtils.isEmpty(account.getPhone())) {
                                showErrorDialog(getString(R.string.warm_tips), getString(R.string.need_bind_phone_or_email));
                            } else {
                                Intent nextIntent = DeviceAddHelper.getNextIntent(DeviceAddListActivity.this, addDeviceScheme);
                                if (nextIntent != null) {
                                    nextIntent.putExtra("deviceTypeName", deviceTypeName);
                                    nextIntent.putExtra("productType", productType);
                                    nextIntent.putExtra("add_device_scheme", addDeviceScheme);
                                    startActivity(nextIntent);
                                }
                            }
                        }
                    } else if (addDeviceScheme.equals("mixpad/mixpadDefault")) {
                        // The mixpad and water schemes both open the two-page add screen instead
                        // of a helper intent.
                        Intent intent = new Intent(this, DeviceAddTwoPageActivity.class);
                        intent.putExtra("productType", productType);
                        startActivity(intent);
                    } else if (addDeviceScheme.equals("water/water_purification")) {
                        Intent intent = new Intent(this, DeviceAddTwoPageActivity.class);
                        intent.putExtra("productType", productType);
                        startActivity(intent);
                    } else {
                        // The helper may return null for a scheme it does not map, and then the
                        // tap does nothing.
                        Intent nextIntent = DeviceAddHelper.getNextIntent(DeviceAddListActivity.this, addDeviceScheme);
                        if (nextIntent != null) {
                            nextIntent.putExtra("deviceTypeName", deviceTypeName);
                            nextIntent.putExtra("productType", productType);
                            nextIntent.putExtra("add_device_scheme", addDeviceScheme);
                            startActivity(nextIntent);
                        }
                    }
                } else {
                    loginIntent = 0;
                    loginEntry = "ViHome";
                    showLoginDialog();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login result, request code 1, is only logged; the list is not reloaded.
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-resultCode:" + resultCode);
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scanQRCodeAddDevice://二维码扫描添加
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleScanResult(intent);
    }

    /**
     * Both flags are checked on their own, so one intent can open two error dialogs in turn.
     */
    private void handleScanResult(Intent intent) {
        if (intent != null) {
            isShowDialog = intent.getBooleanExtra("isShowDialog", false);
            if (isShowDialog) {
                showErrorDialog(getString(R.string.qr_scanning_failed), getString(R.string.qr_scanning_failed_tip));
            }
            if (intent.getBooleanExtra("background_music_scan_error", false)) {
                showErrorDialog(getString(R.string.qr_scanning_failed), getString(R.string.qr_scanning_failed_backgroundmusic_tip));
            }
        }
    }

    private void showErrorDialog(String title, String content){
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(title);
        dialog.showSingleKnowBtnDialog(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search restarts on every resume, and any load spinner left on the bar is cleared.
        deviceSearchHelper.startSearch();
        navigationBar.cancelLoadProgressBar(true);
    }

    /**
     * 未登录的时候提示用户去登录
     */
    public void showLoginDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login)
                , null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(DeviceAddListActivity.this, LoginActivity.class);
                        intent.putExtra("login_entry", loginEntry);
                        intent.putExtra("loginIntent", loginIntent);
                        // Request code 1 sends the result back to onActivityResult, which only
                        // logs it.
                        startActivityForResult(intent, 1);
                    }
                });
    }
}

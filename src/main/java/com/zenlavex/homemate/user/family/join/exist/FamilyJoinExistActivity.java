/*
 * Screen for joining an existing family in one of three ways: a local-network search, a QR scan,
 * or opening SearchAdminFamilyListActivity. onClick routes each tapped layout, and the network
 * search and QR lookup are handed to JoinExistPresenter, which onCreate builds and onDestroy tears
 * down. Network search results come back through a FamilyCallback passed to the presenter, while
 * QR lookups come back through the view methods onFamilyFound and onError. A found family or
 * family list travels to the next screen as a Serializable extra. initViews also picks the tip
 * text shown under the search entry.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinListActivity;
import com.zenlavex.homemate.user.family.join.SearchAdminFamilyListActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;

import java.util.ArrayList;
import java.util.List;

public class FamilyJoinExistActivity extends BaseActivity implements View.OnClickListener, JoinExistContract.JoinExistView {

    /**
     * 扫一扫请求码
     */
    public static final int QR_REQUEST_CODE = 10001;

    private LinearLayout wifiLayout;

    private LinearLayout scanLayout;

    private LinearLayout searchLayout;

    private TextView searchTipView;

    /**
     * Created in onCreate after initViews, so it is null before that; onDestroy null-checks it
     * before calling destroy.
     */
    private JoinExistPresenter presenter;

    /**
     * 只供局域网搜索创建的进度弹窗使用, 弹窗关闭后, 同时停止后台的查找任务
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallBack = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            // cancelRequest only stops the gateway searcher; a QR family query that is still
            // pending is not cancelled here.
            presenter.cancelRequest();
        }
    };


    /**
     * Reached from the presenter when the QR family query reports failure; it closes the dialog
     * that onActivityResult opened before the query.
     */
    @Override
    public void onError(int errorCode) {
        dismissDialog();
        ToastUtil.showErrorToast(errorCode);
    }

    /**
     * 通过wifi搜索家庭
     */
    public void searchFamily() {
        // Passing progressCloseCallBack means that closing this dialog also stops the search still
        // running in the presenter.
        showProgressDialog(getString(R.string.searching_for_family), true, progressCloseCallBack, true);
        presenter.searchFamilyByWifi(new FamilyCallback() {
            @Override
            public void onFamiliesLoaded(List<Family> families) {
                cancelProgressDialog();
                // A null or empty list counts as "nothing found" and only shows a toast; otherwise
                // the list opens FamilyJoinListActivity.
                if (families != null && families.size() > 0) {
                    Intent intent = new Intent(FamilyJoinExistActivity.this, FamilyJoinListActivity.class);
                    Bundle bundle = new Bundle();
                    // Bundle.putSerializable needs a Serializable, hence the cast; a List of any
                    // other implementation would fail the cast at runtime.
                    bundle.putSerializable("family_list_key", (ArrayList<Family>) families);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showMessage(getString(R.string.notfount_searching_family));
                }
            }

            @Override
            public void onError(int result) {
                cancelProgressDialog();
                // Tells a lost server socket apart from a search that simply found nothing, so the
                // user sees the connection message first.
                if (!SocketConnectionManager.getInstance().isServerConnected()) {
                    ToastUtil.showMessage(getString(R.string.SOCKET_EXCEPTION));
                    return;
                }
                ToastUtil.showMessage(getString(R.string.notfount_searching_family));
            }
        });
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan does nothing, and data is only read once the result is
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == QR_REQUEST_CODE) {
                String qrResult = data.getStringExtra("family_qr_result_key");
                // decodeQrResult extracts a family id from the raw scan text; an empty id means
                // the code is not a usable family code, so only the QR error toast is shown.
                String familyId = presenter.decodeQrResult(qrResult);
                if (!StringUtil2.isEmpty(familyId)) {
                    // This dialog stays up until the presenter answers through onFamilyFound or
                    // onError, both of which dismiss it.
                    showDialogNow();
                    presenter.queryFamilyByQrCode(familyId);
                } else {
                    ToastUtil.showMessage(getString(R.string.family_detail_qr_error));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_family_wifi:
                // The local-network search is refused up front when no network is available, so no
                // progress dialog is ever shown in that case.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showMessage(getString(R.string.wifi_network_disconnection));
                    return;
                }
                searchFamily();
                break;
            case R.id.join_family_scan:
                Intent scanIntent = new Intent(this, CaptureActivity.class);
                scanIntent.putExtra("isQrJoinFamily", true);
                // The scan result returns through onActivityResult under QR_REQUEST_CODE.
                startActivityForResult(scanIntent, QR_REQUEST_CODE);
                break;
            case R.id.join_family_search:
                // 跳到搜索界面
                startActivity(new Intent(this, SearchAdminFamilyListActivity.class));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_exist);
        initViews();
        // 初始化 presenter
        presenter = new JoinExistPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // destroy stops the searcher and cancels the family info request, where either has been
        // created.
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
        }

    }

    @Override
    public void onFamilyFound(Family family) {
        dismissDialog();
        // A successful query can still carry no family; that case gets the same QR error toast as
        // an undecodable code.
        if (family != null) {
            Intent intent = new Intent(this, FamilyCaptureResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("family_key", family);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showMessage(getString(R.string.family_detail_qr_error));
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(message);
    }

    /**
     * Binds the three entry layouts to onClick and chooses the search tip. When
     * CommonUtil2.isChinese() is false, the tip follows the logged-in account: no account or email
     * only gives the email tip, phone only gives the phone tip, and both or neither keep the
     * layout's default text. Otherwise the tip follows the app settings: email registration on
     * with SMS off gives the email tip, the reverse gives the phone tip, and any other mix, or a
     * null sAppSetting, keeps the default.
     */
    private void initViews() {
        wifiLayout = findViewById(R.id.join_family_wifi);
        scanLayout = findViewById(R.id.join_family_scan);
        searchLayout = findViewById(R.id.join_family_search);
        searchTipView = findViewById(R.id.searchFamilyTextView);
        wifiLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        if (!CommonUtil2.isChinese()) {
            Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(mAppContext));
            if (account == null) {
                String addTip = getResources().getString(R.string.family_joinexist_search_email_tip);
                searchTipView.setText(addTip);
                return;
            }
            String phone = account.getPhone();
            String email = account.getEmail();

            if (!StringUtil2.isEmpty(phone) && StringUtil2.isEmpty(email)) {
                String addTip = getResources().getString(R.string.family_joinexist_search_phone_tip);
                searchTipView.setText(addTip);
            } else if (StringUtil2.isEmpty(phone) && !StringUtil2.isEmpty(email)) {
                String addTip = getResources().getString(R.string.family_joinexist_search_email_tip);
                searchTipView.setText(addTip);
            }
        } else {
            if (ViHomeApplication.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String addTip = getResources().getString(R.string.family_joinexist_search_email_tip);
                    searchTipView.setText(addTip);
                    return;
                }
                if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                    String addTip = getResources().getString(R.string.family_joinexist_search_phone_tip);
                    searchTipView.setText(addTip);
                }
            }
        }

    }
}

package com.zenlavex.homemate.device.fenrofen.cloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.UserRequestManager;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CloudServiceInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenConstants;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.webview.WebViewActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Cloud storage service of the current Fenrofen camera: shows the due date of the running service,
 * lets the user take the free trial, pick one of four plans (7 or 30 days of loop recording, for a
 * month or a year) and buy it. The order is created by the Fenrofen cloud and paid on the web page
 * it returns; the service itself is granted by the cloud, never by this screen.
 * <p>
 * The camera is the SDK's current one (FenrofenUser.getCameraInfo()); an optional "device" extra
 * names the HomeMate device it belongs to.
 */
public class FenrofenCloudServerActivity extends BaseActivity implements CloudServiceCallback {

    /**
     * One plan per price tile, in the order of the tiles: 9, 30, 128 and 288 (currency of the
     * account region). Days of loop recording and months of service.
     */
    static final class Plan {
        final String payMoney;
        final int storageDays;
        final int months;

        Plan(String payMoney, int storageDays, int months) {
            this.payMoney = payMoney;
            this.storageDays = storageDays;
            this.months = months;
        }
    }

    static final Plan SEVEN_DAY_MONTH = new Plan("9", 7, 1);
    static final Plan THIRTY_DAY_MONTH = new Plan("30", 30, 1);
    static final Plan SEVEN_DAY_YEAR = new Plan("128", 7, 12);
    static final Plan THIRTY_DAY_YEAR = new Plan("288", 30, 12);

    LinearLayout layout_cloud_state_top;
    TextView tv_set_meal_title;
    TextView tv_due_date;
    TextView tv_receive_cloud_server;
    ConstraintLayout layout_9_yuan;
    View v_9_yuan_set_due_bg;
    TextView tv_currency_icon;
    TextView tv_seven_day_m;
    TextView tv_company;
    ConstraintLayout layout_30_yuan;
    View v_30_yuan_set_due_bg;
    TextView tv_currency_icon_2;
    TextView tv_third_day_m;
    TextView tv_company_2;
    ConstraintLayout layout_128_yuan;
    View v_128_yuan_set_due_bg;
    TextView tv_currency_icon_3;
    TextView tv_seven_day_y;
    TextView tv_company_3;
    ConstraintLayout layout_288_yuan;
    View v_288_yuan_set_due_bg;
    TextView tv_currency_icon_4;
    TextView tv_third_day_y;
    TextView tv_company_4;
    TextView tv_buy;
    TextView tv_service_agreement;
    TextView tv_user_agreement;

    private Unbinder unbinder;
    private Device device;
    private CameraInfo cameraInfo;
    private CloudController cloudController;
    private Plan selectedPlan = SEVEN_DAY_MONTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenrofen_cloud_server);
        unbinder = ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        showSelectedPlan();
        if (cameraInfo == null) {
            MyLogger.wlog().w("FenrofenCloudServerActivity: no current camera, device = " + device);
            tv_receive_cloud_server.setVisibility(View.GONE);
            tv_buy.setEnabled(false);
            return;
        }
        cloudController = new CloudController(cameraInfo, this);
        showDialog();
        cloudController.queryCloudService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * A due date in the future shows the running service and hides the trial offer; without one
     * the trial can be taken (the cloud refuses it if it was used before).
     */
    @Override
    public void onCloudServiceResult(int result, CloudServiceInfo cloudServiceInfo) {
        if (isFinishing()) {
            return;
        }
        dismissDialog();
        if (result != 0 || cloudServiceInfo == null) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
            return;
        }
        long dueDate = cloudServiceInfo.getDueDate();
        if (dueDate > System.currentTimeMillis()) {
            layout_cloud_state_top.setVisibility(View.VISIBLE);
            tv_due_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(dueDate)));
            tv_receive_cloud_server.setVisibility(View.GONE);
        } else {
            layout_cloud_state_top.setVisibility(View.GONE);
            tv_receive_cloud_server.setVisibility(View.VISIBLE);
        }
    }

    /** Takes the free trial of the current camera, then reads the service again. */
    public void receiveCloudServer() {
        if (cameraInfo == null) {
            return;
        }
        showDialog();
        UserRequestManager.startCloudTrial(FenrofenUser.getInstance(), new IResultCallback() {
            @Override
            public void onSuccess() {
                if (isFinishing()) {
                    return;
                }
                cloudController.queryCloudService();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                dismissDialog();
                MyLogger.wlog().w("cloud trial failed, code = " + errorCode + ", msg = " + errorMsg);
                ToastUtil.showMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.NET_DISCONNECT) : errorMsg);
            }
        }, cameraInfo.getDeviceID());
    }

    public void selectSevenDayLoopAMonth() {
        selectedPlan = SEVEN_DAY_MONTH;
        showSelectedPlan();
    }

    public void selectThirtyDayLoopAMonth() {
        selectedPlan = THIRTY_DAY_MONTH;
        showSelectedPlan();
    }

    public void selectSevenDayLoopAYear() {
        selectedPlan = SEVEN_DAY_YEAR;
        showSelectedPlan();
    }

    public void selectThirtyDayLoopAYear() {
        selectedPlan = THIRTY_DAY_YEAR;
        showSelectedPlan();
    }

    private void showSelectedPlan() {
        layout_9_yuan.setSelected(selectedPlan == SEVEN_DAY_MONTH);
        v_9_yuan_set_due_bg.setSelected(selectedPlan == SEVEN_DAY_MONTH);
        layout_30_yuan.setSelected(selectedPlan == THIRTY_DAY_MONTH);
        v_30_yuan_set_due_bg.setSelected(selectedPlan == THIRTY_DAY_MONTH);
        layout_128_yuan.setSelected(selectedPlan == SEVEN_DAY_YEAR);
        v_128_yuan_set_due_bg.setSelected(selectedPlan == SEVEN_DAY_YEAR);
        layout_288_yuan.setSelected(selectedPlan == THIRTY_DAY_YEAR);
        v_288_yuan_set_due_bg.setSelected(selectedPlan == THIRTY_DAY_YEAR);
    }

    /**
     * Creates the order of the selected plan in the Fenrofen cloud and opens its payment page.
     */
    public void buyClick() {
        if (cameraInfo == null) {
            return;
        }
        showDialog();
        Plan plan = selectedPlan;
        UserRequestManager.createOrder(cameraInfo.getDeviceID(), plan.payMoney, String.valueOf(plan.months), String.valueOf(plan.months),
                String.valueOf(plan.storageDays), "1", "web", "", "1", "0", "0", new IBaseModelCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissDialog();
                        String payUrl = readPayUrl(data);
                        if (TextUtils.isEmpty(payUrl)) {
                            MyLogger.wlog().w("cloud order without payment page: " + data);
                            ToastUtil.showToast(R.string.NET_DISCONNECT);
                            return;
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissDialog();
                        MyLogger.wlog().w("cloud order failed, code = " + errorCode + ", msg = " + errorMsg);
                        ToastUtil.showMessage(TextUtils.isEmpty(errorMsg) ? getString(R.string.NET_DISCONNECT) : errorMsg);
                    }
                }, FenrofenUser.getInstance());
    }

    /** The order answer is either the page address itself or JSON carrying it as "url" or "payUrl". */
    static String readPayUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (data.startsWith("http")) {
            return data;
        }
        try {
            JSONObject object = new JSONObject(data);
            String url = object.optString("payUrl", object.optString("url", ""));
            return TextUtils.isEmpty(url) ? null : url;
        } catch (Exception e) {
            return null;
        }
    }

    public void showServiceAgreement() {
        openWebPage(FenrofenConstants.ServiceUrls.CLOUD_SERVICE_URL, tv_service_agreement.getText().toString());
    }

    public void showUserAgreement() {
        openWebPage(FenrofenConstants.ServiceUrls.USER_PROTOCOL_URL, tv_user_agreement.getText().toString());
    }

    private void openWebPage(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webURL", url);
        intent.putExtra("webTitle", title);
        startActivity(intent);
    }
}

/*
 * Feedback form shown after a failed remote match. It fills the appliance type and brand from
 * intent extras and lets the user type only the model, then submits the three values as one
 * "|"-joined text. Submit stays disabled while the model field is empty. On success it closes the
 * match-success and matching activities by class name and finishes itself; on failure it shows a
 * toast and stays open.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.FeedbackRequestCallback;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.TimeZone;

public class RemoteControlFeedBackActivity extends BaseActivity {
    @BindView(R.id.et_electrical_type)
    EditText etElectricalType;
    @BindView(R.id.et_brand)
    EditText etBrand;
    @BindView(R.id.et_model)
    EditText etModel;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Runs on every edit, so clearing the model field disables submit again.
     */
    private void setupModelWatcher() {
        etModel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String modelText = etModel.getText().toString();
                if (TextUtils.isEmpty(modelText)) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void sendFeedback(String userFeedback, String userEmail) {
        FeedbackRequestCallback feedbackRequestCallback = new FeedbackRequestCallback() {
            @Override
            public void onFeedbackResult(int resultCode, String msg) {
                // A reply that arrives after the activity is finishing or destroyed is ignored, so
                // no dialog or toast touches a dead window.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                // Result code 0 means the feedback was accepted.
                if (resultCode == 0) {
                    ToastUtil.showMessage(getString(R.string.feedback_success));
                    ActivityStackManager.getInstance().finishActivityByName(MpGglMatchDeviceSuccessActivity.class.getName());
                    ActivityStackManager.getInstance().finishActivityByName(MixPadGGLRemoteControlMatchActivity.class.getName());
                    finish();
                } else {
                    ToastUtil.showToast(R.string.send_fail);
                }
            }
        };
        // Time, phone model, OS, app version and time-zone name are sent along with the user's
        // text.
        String restartTime = CommonUtil2.getCurrentTime();
        String osModel = Build.MODEL;
        String osVersion = CommonUtil2.getOsVersion();
        String appVersion = AppUtils.getVersionName(mAppContext);
        String timeZone = TimeZone.getDefault().getDisplayName();
        feedbackRequestCallback.requestFeedback(AppConstants.brandNameMutable, userName,
                SessionPrefs.getServerSessionId(this), "", userFeedback, userEmail, restartTime, timeZone, osModel, osVersion, appVersion, userName);
        // The progress dialog is shown after the request starts and dismissed in the callback.
        showDialog();
    }

    private void initData() {
        // -1 when the extra is absent; the type name is then whatever DeviceTypeUtil2 returns for
        // -1.
        int deviceType = getIntent().getIntExtra("deviceType", -1);
        BrandList.Brand brand = (BrandList.Brand) getIntent().getSerializableExtra("brand_key");
        SpList.Sp sp = (SpList.Sp) getIntent().getSerializableExtra("splist_sp_key");
        StbList.Stb stb = (StbList.Stb) getIntent().getSerializableExtra("splist_stb_key");
        String typeName = DeviceTypeUtil2.getDeviceTypeName(deviceType);
        etElectricalType.setText(typeName);
        if (brand != null) {
            // The Chinese brand name is used for Chinese or Taiwan settings, and the English name
            // otherwise.
            String brandName = CommonUtil2.isChineseOrTaiwan() ? brand.cname : brand.ename;
            etBrand.setText(brandName);
        }
        // For type 32 the brand comes from the set-top box, or else the service provider, and
        // overwrites any brand set above. It ends up empty when neither extra is present.
        if (deviceType == 32) {
            String brandName = "";
            if (stb != null) {
                brandName = CommonUtil2.isChineseOrTaiwan() ? stb.bname : stb.ename;
            } else {
                if (sp != null) {
                    brandName = sp.spName;
                }
            }
            etBrand.setText(brandName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_fail_feedback);
        ButterKnife.bind(this);
        // Type and brand are read-only, so the model is the only field the user fills.
        etElectricalType.setEnabled(false);
        etBrand.setEnabled(false);
        btnSubmit.setEnabled(false);
        initData();
        setupModelWatcher();
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // The three trimmed fields are joined with "|", for example "A", "B" and "C" give "A|B|C",
        // and the email is left empty.
        sendFeedback(new StringBuffer().append(etElectricalType.getText().toString().trim()).append("|")
                .append(etBrand.getText().toString().trim()).append("|").append(etModel.getText().toString().trim()).toString(), "");
    }
}

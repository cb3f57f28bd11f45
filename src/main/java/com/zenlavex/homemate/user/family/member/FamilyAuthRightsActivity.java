/*
 * Lists a family's devices and sends a family-ownership transfer request for the device the user
 * taps. onResume chooses the path: with a familyId extra it uses the device list from the intent,
 * and without one it reads familyIdH5 and workOrder, then fetches a channel token and the device
 * list from the server. A non-empty workOrder routes taps to the request variant that carries it.
 * Each send shows a progress dialog, maps known server error codes to toasts, and otherwise shows
 * a failure dialog that closes the page.
 */
package com.zenlavex.homemate.user.family.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.SimpleDevice;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.request.FamilyAuthTransferConfirmH5Request;
import com.zenlavex.homemate.model.family.request.FamilyAuthTransferConfirmRequest;
import com.zenlavex.homemate.model.family.request.GetFamilyMixPadList;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.UserPlaceholder;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Des: 选择设备并发送家庭权利转移请求
 */
public class FamilyAuthRightsActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private List<SimpleDevice> devices;
    private String familyId;
    private AuthRightsRequestAdapter adapter;
    /**
     * Set only in the H5 path; whether it is empty decides which send method onDeviceClicked uses.
     */
    private String workOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);

        setContentView(R.layout.activity_auth_rights);

        InfoPushMsgCache.getInstance().removeByInfoType(125);

        familyId = getIntent().getStringExtra("familyId");

        // The device list may be absent; devices then stays null until the H5 path fills it.
        Serializable serializable = getIntent().getSerializableExtra("device_list_key");

        if (serializable != null) {
            devices = (List<SimpleDevice>) serializable;
        }

        recyclerView = findViewById(R.id.rvAuthDevice);
    }


    /**
     * 展示上传家庭权利没成功的提示
     */
    private void showValidationFailedDialog() {

        // A single-button sheet; confirming it finishes the activity.
        FamilySheetDialogFragment familySheetDialogFragment = new FamilySheetDialogFragment(getString(R.string.validation_failed), getString(R.string.please_contact_our_sevice),
                getString(R.string.affirm),
                this::onFailDialogConfirmed);

        familySheetDialogFragment.show(getSupportFragmentManager(), familySheetDialogFragment.getTag());
    }


    /**
     * 发送权利转移请求
     *
     * @param uid 请求转移权利的设备id
     */
    private void sendAuthTransfer(String uid) {

        // Makes a token call, then the confirm request with familyId and the device uid. The
        // progress dialog is dismissed on every outcome of both calls.
        showDialog();

        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());

        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {

                String access_token = result.getData().getAccess_token();

                FamilyAuthTransferConfirmRequest request = new FamilyAuthTransferConfirmRequest(access_token, userId, familyId, uid);

                request.request(new HttpCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult<HttpResult> result) {
                        dismissDialog();

                        ToastUtil.showToast(R.string.send_success);
                    }

                    @Override
                    public void onFail(int errorCode, String error) {

                        dismissDialog();

                        // Codes 1002 to 1005 map to specific toasts, with 1004 and 1005 sharing
                        // one. Any other code shows the validation-failed dialog, which closes the
                        // page when confirmed.
                        if (errorCode == 1002) {
                            ToastUtil.showToast(R.string.request_family_auth_sended);
                        } else if (errorCode == 1003) {
                            ToastUtil.showToast(R.string.other_apply_to_mixpad);
                        } else if (errorCode == 1004 || errorCode == 1005) {
                            ToastUtil.showToast(R.string.mixpad_family_auth_busy);
                        } else {
                            showValidationFailedDialog();
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String error) {

                dismissDialog();

                // A token failure only shows a toast; the page stays open so the user can tap
                // again.
                ToastUtil.showToast(R.string.send_fail);
            }
        });
    }

    /**
     * H5流程发送权利转移请求，附带工单
     *
     * @param uid 请求转移权利的设备id
     */
    private void sendAuthTransferH5(String uid) {

        // Same flow and error mapping as sendAuthTransfer; only the request type differs, and it
        // also carries workOrder.
        showDialog();

        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());

        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {

                String access_token = result.getData().getAccess_token();

                FamilyAuthTransferConfirmH5Request request = new FamilyAuthTransferConfirmH5Request(access_token, userId, familyId, uid, workOrder);

                request.request(new HttpCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult<HttpResult> result) {
                        dismissDialog();

                        ToastUtil.showToast(R.string.send_success);
                    }

                    @Override
                    public void onFail(int errorCode, String error) {

                        dismissDialog();

                        if (errorCode == 1002) {
                            ToastUtil.showToast(R.string.request_family_auth_sended);
                        } else if (errorCode == 1003) {
                            ToastUtil.showToast(R.string.other_apply_to_mixpad);
                        } else if (errorCode == 1004 || errorCode == 1005) {
                            ToastUtil.showToast(R.string.mixpad_family_auth_busy);
                        } else {
                            showValidationFailedDialog();
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String error) {

                dismissDialog();

                ToastUtil.showToast(R.string.send_fail);
            }
        });
    }


    /**
     * 确认失败提示后关闭页面
     */
    private void onFailDialogConfirmed(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // 正常流程
        if (familyId != null) {

            setupDeviceList();

            return;
        }

        // H5 path: once familyIdH5 is present, familyId is no longer null, so later resumes take
        // the branch above and reuse the fetched devices instead of fetching again.
        showDialogNow();

        // H5流程
        familyId = getIntent().getStringExtra("familyIdH5");
        workOrder = getIntent().getStringExtra("workOrder");

        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());

        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {

                String access_token = result.getData().getAccess_token();

                GetFamilyMixPadList request = new GetFamilyMixPadList(access_token, userId, familyId);

                request.request(new HttpCallBack<List<SimpleDevice>>() {
                    @Override
                    public void onSuccess(HttpResult<List<SimpleDevice>> result) {

                        dismissDialog();

                        // When the server returns no data, the dialog closes but no list is set up
                        // and the page stays open.
                        if (result.getData() != null) {
                            devices = result.getData();

                            setupDeviceList();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        dismissDialog();

                        // Failing to load the device list, here or at the token step below, closes
                        // the page after the toast.
                        ToastUtil.showToast(R.string.load_fail);

                        finish();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String error) {
                dismissDialog();

                ToastUtil.showToast(R.string.load_fail);

                finish();
            }
        });
    }

    /**
     * 点击设备,回调此方法,发送上传家庭权限请求
     *
     * @param position 点击的位置
     */
    private void onDeviceClicked(int position) {

        // TextUtils.isEmpty treats null and the empty string alike, so in the normal flow, where
        // workOrder is never assigned, taps use sendAuthTransfer.
        if (TextUtils.isEmpty(this.workOrder)) {
            // position indexes devices, the same list the adapter was built from in
            // setupDeviceList.
            sendAuthTransfer(devices.get(position).getUid());
        } else {
            sendAuthTransferH5(devices.get(position).getUid());
        }
    }


    private void setupDeviceList() {

        // A new adapter is created on each call, and the click listener is attached to that new
        // instance.
        adapter = new AuthRightsRequestAdapter(this, devices);

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setOnDeviceClickListener(this::onDeviceClicked);
    }


    /**
     * 用户状态改变时，关闭页面
     */
    public final void onEventMainThread(UserPlaceholder event) {
        finish();
    }

}

/*
 * Shows the family-ownership transfer requests passed in the launch intent and lets the user agree
 * to or refuse each one. sortRequests orders the list by family name, then by newest creation
 * time, and lowers minUpdateTime, which loadRequests later sends to the server to fetch the
 * current list again. Tapping an item opens a request dialog, then an agree or refuse
 * confirmation, and a confirmed choice goes through respondToAuthRequest, which gets a channel
 * token, posts the answer and reloads. Each network call is chained behind a token request, and
 * reload results reach the UI through main-looper posts guarded by isFinishingOrDestroyed.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyAuthRequest;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.message.InfoPushMsgCache;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.family.request.FamilyAuthTransferResponse;
import com.zenlavex.homemate.model.family.request.GetTransferFamilysRequest;
import com.zenlavex.homemate.push.FamilyPushHelper;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.decoration.DividerItemDecorationWithTopNoBottom;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Des: 处理推送的离线家庭授权请求
 */
public class FamilyAuthRequestProcessActivity extends BaseActivity {

    private List<FamilyAuthRequest> requests;
    private RecyclerView recyclerView;
    private FamilyAuthProcessAdapter adapter;
    /**
     * Created lazily by startProcessResult and reused for every later query.
     */
    private QueryFamilyRequest processResultListener;

    private TextView finishButton;

    /**
     * 同意
     */
    private final static int TYPE_AGREE = 1;
    /**
     * 拒绝
     */
    private final static int TYPE_REFUSE = 2;
    /**
     * Lowest updateTime seen during sorting. It starts at Long.MAX_VALUE and only ever decreases,
     * and loadRequests sends it as the lower bound. Every element's time is recorded, including
     * for a list of one element.
     */
    private long minUpdateTime = Long.MAX_VALUE;
    /**
     * Kept across reloads so that each reload can call cancelRequest on the previous query before
     * it sets new parameters and sends again.
     */
    GetTransferFamilysRequest transferRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);

        setContentView(R.layout.activity_family_auth_process);

        // With this flag, touches outside this window's bounds go to the windows behind it instead
        // of being consumed here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        InfoPushMsgCache.getInstance().removeByInfoType(117);

        // The list comes from a Serializable extra under "target", and the cast to
        // List<FamilyAuthRequest> is unchecked.
        requests = (List<FamilyAuthRequest>) getIntent().getSerializableExtra("target");
        recyclerView = findViewById(R.id.rvFamily);

        finishButton = findViewById(R.id.finishedButton);

        // The button starts disabled. Only loadRequests enables it: after a successful reload when
        // adapter.allHandled() is true, or after a failed reload.
        finishButton.setEnabled(false);
        finishButton.setOnClickListener(this);

        // Sorts in place before the adapter is built, so the first display is already ordered and
        // minUpdateTime holds the lowest updateTime of the launch list before any reload uses it.
        sortRequests(requests);


        adapter = new FamilyAuthProcessAdapter(this, requests);

        // The adapter hands over the tapped FamilyAuthRequest, and the dialog chain for that
        // request starts from it.
        adapter.setOnAuthHandleListener(this::showAuthRequestDialog);

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The divider spacing is 15 dp, converted to pixels for the screen density.
        DividerItemDecorationWithTopNoBottom decoration = new DividerItemDecorationWithTopNoBottom(this, DividerItemDecoration.VERTICAL, DensityUtil2.dp2px(15.0F));

        decoration.setHideTop(true);

        recyclerView.addItemDecoration(decoration);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 重新加载离线请求
     */
    private void loadRequests() {

        // Two chained calls: first a channel token is fetched with the session id, then the
        // transfer-request list is queried with that token, userId and minUpdateTime. Both failure
        // paths go to onReloadFailed, so a failed reload still leaves the finish button usable.
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());

        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {

                // If the activity is closing, the token is dropped and no list query is made.
                if (!isFinishingOrDestroyed()) {

                    String access_token = result.getData().getAccess_token();

                    if (transferRequest == null) {
                        transferRequest = new GetTransferFamilysRequest();
                    }

                    // Cancels whatever the shared request object was still doing before it is
                    // reused for this reload.
                    transferRequest.cancelRequest();

                    // The lower bound is the lowest updateTime seen so far. For example, launch
                    // times 500 and 300 give 300, and a later reload containing 400 leaves it at
                    // 300.
                    transferRequest.getTransferFamilysRequest(access_token, userId, minUpdateTime);

                    transferRequest.request(new HttpCallBack<List<FamilyAuthRequest>>() {
                        @Override
                        public void onSuccess(HttpResult<List<FamilyAuthRequest>> result) {

                            if (!isFinishingOrDestroyed()) {

                                List<FamilyAuthRequest> list = result.getData();

                                // Sorting here also feeds this list's updateTimes into
                                // minUpdateTime, which can only drop, so the next reload's lower
                                // bound is never higher than this one.
                                sortRequests(list);

                                // The adapter and button updates are posted to the main looper
                                // rather than run directly in the HTTP callback.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (adapter != null) {
                                            adapter.setRequests(list);

                                            boolean handled = adapter.allHandled();

                                            // After a successful reload, the finish button is enabled
                                            // only when every listed request has been handled.
                                            finishButton.setEnabled(handled);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String error) {
                            onReloadFailed(errorCode, error);
                        }
                    });

                }

            }

            @Override
            public void onFail(int errorCode, String error) {
                onReloadFailed(errorCode, error);
            }
        });
    }

    /**
     * Logs the failure and, on the main thread, enables the finish button even though requests may
     * still be unhandled, unless the activity is already finishing.
     */
    private void onReloadFailed(int errorCode, String error) {

        MyLogger.wlog().e("reload requests failed, errorCode=" + errorCode + ", error=" + error);

        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isFinishingOrDestroyed()) {
                finishButton.setEnabled(true);
            }
        });
    }

    /**
     * 响应离线传输的接口
     *
     * @param requestId 请求id
     * @param type      1,同意, 2,拒绝
     */
    private void respondToAuthRequest(String requestId, int type, String familyId) {

        // Shows the progress dialog, then makes a token call followed by the answer call. Each
        // failure path dismisses the dialog, and the success path does so only while the activity
        // is still alive.
        showDialog();

        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());

        new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {

                String access_token = result.getData().getAccess_token();

                FamilyAuthTransferResponse transferResponse = new FamilyAuthTransferResponse(access_token, userId, requestId, type);

                transferResponse.request(new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {

                        // Runs for the request's family before the lifecycle check, so it happens
                        // even if the activity is closing.
                        FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(familyId);

                        if (!isFinishingOrDestroyed()) {

                            dismissDialog();

                            // Refreshes family data for userId, then reloads the list so the
                            // answered item shows its new state and the finish button is
                            // re-evaluated.
                            FamilyPushHelper.queryFamily(userId);

                            loadRequests();

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String error) {

                        // Codes 1006 and 1007 each show a toast and reload the list, and 1006 also
                        // refreshes family data. Any other code only dismisses the dialog and
                        // leaves the list as it was.
                        if (errorCode == 1006 || errorCode == 1007) {

                            if (errorCode == 1006) {
                                FamilyPushHelper.queryFamily(userId);

                                ToastUtil.showToast(R.string.handled_this);

                            } else if (errorCode == 1007) {

                                ToastUtil.showToast(R.string.expired_this);
                            }

                            loadRequests();
                        }

                        dismissDialog();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String error) {

                dismissDialog();

                MyLogger.wlog().e("修改家庭相册，获取token异常");
            }
        });
    }


    /**
     * Replaces the request dialog with a refusal confirmation whose message fills in familyName,
     * userName and emailOrPhone. The first listener sends the refusal, and the second reopens the
     * original request dialog.
     */
    private void showRefuseConfirmDialog(VerticalStyleDialog dialog, String familyName, String userName, String emailOrPhone, FamilyAuthRequest request, DialogInterface dialogInterface) {

        dialog.dismiss();

        String text = getString(R.string.refuse_family_auth_transfer_msg);

        String[] formats = new String[]{familyName, userName, emailOrPhone};

        SpannableString spannableString = StringUtil2.formatSpannable(text, formats);

        // toString turns the formatted SpannableString into a plain String, so the sheet receives
        // the text without spans.
        FamilySheetDialogFragment confirmDialog = new FamilySheetDialogFragment(getString(R.string.refuse_family_auth_transfer), spannableString.toString(),
                getString(R.string.affirm),
                getString(R.string.back),
                getString(R.string.forcible_seizure_of_family_ownership),
                view -> onRefuseConfirmed(request, view),
                view -> showRequestDialogAgain(dialog, view));

        confirmDialog.show(getSupportFragmentManager(), confirmDialog.getTag());
    }

    private void showRequestDialogAgain(VerticalStyleDialog dialog, View view) {

        // Shows the same dialog instance again, which returns the user to the agree/disagree
        // choice for the same request.
        dialog.show(getSupportFragmentManager(), "");
    }

    private void onRefuseConfirmed(FamilyAuthRequest request, View view) {

        respondToAuthRequest(request.getId(), TYPE_REFUSE, request.getFamilyId());
    }


    /**
     * Builds the agreement confirmation with both highlighted parts in authRequestColor. Its
     * button sends TYPE_AGREE, and cancelling it returns to the request dialog.
     */
    private void showAgreeConfirmDialog(VerticalStyleDialog dialog, String familyName, String userName, String emailOrPhone, int authRequestColor, FamilyAuthRequest request, View view) {

        dialog.dismiss();

        String text = getString(R.string.confirm_family_auth_transfer_msg);

        String[] formats = new String[]{familyName, userName, emailOrPhone};

        SpannableString spannableString = StringUtil2.formatSpannableTwoColors(text, formats, authRequestColor, authRequestColor);

        VerticalStyleDialog confirmDialog = new VerticalStyleDialog(getString(R.string.confirm_family_auth_transfer), spannableString);

        confirmDialog.setSubBtnText(getString(R.string.back));

        // The lambda captures confirmDialog itself so that it can dismiss the dialog before the
        // answer is sent.
        confirmDialog.setOnButtonClickListener(view1 -> onAgreeConfirmed(confirmDialog, request, view1));

        confirmDialog.setOnCancelListener(dialogInterface -> onAgreeDialogCancelled(confirmDialog, dialog, dialogInterface));

        confirmDialog.show(getSupportFragmentManager(), "2");
    }

    private void onAgreeConfirmed(VerticalStyleDialog confirmDialog, FamilyAuthRequest request, View view1) {
        confirmDialog.dismiss();

        respondToAuthRequest(request.getId(), TYPE_AGREE, request.getFamilyId());
    }

    private void onAgreeDialogCancelled(VerticalStyleDialog confirmDialog, VerticalStyleDialog dialog, DialogInterface dialogInterface) {

        confirmDialog.dismiss();

        dialog.show(getSupportFragmentManager(), "");
    }


    /**
     * 显示处理家庭权利转移请求
     *
     * @param familyAuthRequest 家庭授权请求
     */
    private void showAuthRequestDialog(FamilyAuthRequest familyAuthRequest) {

        MyLogger.wulog().i("familyAuthRequest=" + familyAuthRequest.toString());

        // The contact is shown in full-width parentheses, with the phone preferred over the email,
        // and each is masked by StringUtil2. It stays empty when neither is set. For example, an
        // empty phone and a set email give the masked email in parentheses.
        String mobileOrEmail = "";

        if (StringUtil2.isNotEmpty(familyAuthRequest.getPhone())) {
            mobileOrEmail = "（" + StringUtil2.hidePhone(familyAuthRequest.getPhone()) + "）";
        } else if (StringUtil2.isNotEmpty(familyAuthRequest.getEmail())) {
            mobileOrEmail = "（" + StringUtil2.hideEmail(familyAuthRequest.getEmail()) + "）";
        }

        String familyName = familyAuthRequest.getFamilyName();

        // Falls back to the generic user string when the request has no user name.
        String userName = StringUtil2.isNotEmpty(familyAuthRequest.getUserName()) ? familyAuthRequest.getUserName() : getResources().getString(R.string.user);

        int authRequestColor = this.getResources().getColor(R.color.color_FFAB2D);

        // The color array pairs with the value array by position: the user name and family name
        // get the highlight color, and the contact gets the second color.
        SpannableString spannableString = StringUtil2.formatSpannableColors(getString(R.string.family_auth_apply_transfer_tip), new String[]{userName, mobileOrEmail, familyName}, new int[]{authRequestColor, getResources().getColor(R.color.color_ff5D5D60), authRequestColor});

        VerticalStyleDialog familyAuthRequestDialog = new VerticalStyleDialog(getString(R.string.request_family_auth), spannableString);

        familyAuthRequestDialog.setMainBtnText(getString(R.string.family_invite_agree));

        familyAuthRequestDialog.setSubBtnText(getString(R.string.disagree));

        // This copy is needed because mobileOrEmail is reassigned above, so the lambdas below
        // cannot capture it directly.
        String finalMobileOrEmail = mobileOrEmail;

        familyAuthRequestDialog.setOnButtonClickListener(view -> showAgreeConfirmDialog(familyAuthRequestDialog, familyName, userName, finalMobileOrEmail, authRequestColor, familyAuthRequest, view));

        // Cancelling leads to the refusal confirmation, not straight to a refusal, so nothing is
        // sent until that second dialog is confirmed.
        familyAuthRequestDialog.setOnCancelListener(dialogInterface -> showRefuseConfirmDialog(familyAuthRequestDialog, familyName, userName, finalMobileOrEmail, familyAuthRequest, dialogInterface));

        familyAuthRequestDialog.show(getSupportFragmentManager(), "");
    }


    @Override
    public void onClick(View v) {

        // Only the finish button is handled here, and it simply closes the activity.
        switch (v.getId()) {

            case R.id.finishedButton:

                finish();

                break;
            default:
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key-up keeps it from reaching super.onKeyUp, so the finish button is
        // how the user leaves this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // 拦截返回键
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 查询家庭信息，返回结果后停止处理
     */
    private void startProcessResult(String familyId) {

        // The listener is built once; when its query reports a result, it calls stopProcessResult.
        if (processResultListener == null) {

            processResultListener = new QueryFamilyRequest() {
                @Override
                public void onQueryResult(BaseEvent event) {
                    stopProcessResult();
                }
            };
        }

        processResultListener.queryFamilies(familyId, 0);
    }


    /**
     * 收到新的请求时重新加载离线家庭授权请求
     *
     * @param intent 请求参数
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read; the list is fetched again from the server instead.
        loadRequests();
    }


    /**
     * 排序家庭记录，并记录最早的更新时间
     */
    private void sortRequests(List<FamilyAuthRequest> records) {

        // For a null or empty list, both minUpdateTime and the order stay untouched.
        if (CollectionUtils.isNotEmptyCollection(records)) {

            for (FamilyAuthRequest record : records) {
                if (record.getUpdateTime() < minUpdateTime) {
                    minUpdateTime = record.getUpdateTime();
                }
            }

            // Example: two requests with the same family name and createTime 100 and 200.
            // Comparing the first with the second gives 200 - 100 > 0, so it returns 1 and the 200
            // record sorts first.
            Collections.sort(records, new Comparator<FamilyAuthRequest>() {

                @Override
                public int compare(FamilyAuthRequest record1, FamilyAuthRequest record2) {

                    // The primary order is family name ascending, by String.compareTo.
                    int diffValue = record1.getFamilyName().compareTo(record2.getFamilyName());

                    //如果相同
                    if (diffValue == 0 && record2.getCreateTime() != record1.getCreateTime()) {
                        //按创建时间降序
                        return (record2.getCreateTime() - record1.getCreateTime()) > 0 ? 1 : -1;
                    }
                    return diffValue;
                }
            });
        }
    }
}

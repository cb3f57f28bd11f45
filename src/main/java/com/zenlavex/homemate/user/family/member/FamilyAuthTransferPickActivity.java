/*
 * Lets the family owner pick a member and hand over the family permission. onCreate reads the
 * Family from the "family_key" extra and loads its members from the local DAO in sorted order. It
 * splits them into ordinary and service-provider members, leaving out the creator, and shows each
 * group in its own list or hides the section when the group is empty. Only a selection in the
 * ordinary list is kept in selectedMember and enables the transfer button. The button opens a
 * confirmation dialog, then transferOwnership fetches a channel token, sends the transfer request,
 * and re-queries families; when that query answers, the screen returns RESULT_OK and finishes.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.family.request.FamilyAuthExitRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.decoration.DividerItemDecorationWithTopNoBottom;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭权限转让界面，转让选择用户
 */
public class FamilyAuthTransferPickActivity extends BaseActivity {
    private RecyclerView recyclerView;

    /**
     * Set from the intent in onCreate and read by the split, the request and the device report, so
     * it must be present before anything else runs.
     */
    private Family family;
    /**
     * Set only by the ordinary list's select callback; the transfer button reads it.
     */
    private FamilyMember selectedMember;
    private Button transferButton;
    /**
     * Created on the first transfer and reused on later ones.
     */
    private QueryFamilyRequest resultListener;

    /**
     * Returns a two-element array: index 0 holds ordinary members and index 1 service-provider
     * members, both without the creator. Example: creator U1 with U1, U2 (ordinary) and U3
     * (service provider) gives [[U2], [U3]]. Empty or null input gives two empty lists, so callers
     * can index without null checks.
     */
    private List<FamilyMember>[] splitFamilyMembers(List<FamilyMember> familyMembers) {
        List<FamilyMember>[] lists = new List[2];
        if (CollectionUtil.isEmptyCollection(familyMembers)) {
            lists[0] = new ArrayList<>();
            lists[1] = new ArrayList<>();
            return lists;
        }
        List<FamilyMember> homemateUsers = new ArrayList<>();
        List<FamilyMember> sids = new ArrayList<>();
        for (int i = 0; i < familyMembers.size(); i++) {
            FamilyMember familyMember = familyMembers.get(i);
            // The comparison calls equals on the member's user id, so each member needs a non-null
            // id.
            if (familyMember.getUserId().equals(family.getCreator())) {
                continue;
            }
            if (familyMember.isServiceProviderUser()) {
                sids.add(familyMember);
            } else {
                homemateUsers.add(familyMember);
            }
        }
        lists[0] = homemateUsers;
        lists[1] = sids;
        return lists;
    }


    /**
     * 获取 token 后请求将家庭权限转给目标成员
     */
    private void transferOwnership(FamilyMember target) {
        // This progress dialog stays up through both requests and the family query; it is
        // dismissed on a failure or in the query callback.
        showDialog();
        String session = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(session).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissDialog();
                MyLogger.wlog().e("修改家庭相册，获取token异常");
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String token = result.getData().getAccess_token();
                // Sends the current user, the chosen member's user id and this family's id along
                // with the fresh token.
                new FamilyAuthExitRequest(token, userId, target.getUserId(), family.getFamilyId()).request(new HttpCallBack<Object>() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        dismissDialog();
                        ToastUtil.showToast(R.string.FAIL);
                    }

                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        // 转让成功后同步通知
                        FlutterDeviceUtil.getInstance().reportPrivacyDeviceUpdateAll(family.getFamilyId());
                        // Reads the current user id again from preferences for the family query;
                        // this local hides the userId field.
                        String userId = UserAccountPreferences.getCurrentUserId(FamilyAuthTransferPickActivity.this);
                        // 重新查询家庭，完成后关闭界面
                        waitForTransferResult(userId);
                    }
                });
            }
        });
    }

    /**
     * 等待转让结果回调刷新
     */
    private void waitForTransferResult(String userId) {
        if (resultListener == null) {
            // The query callback is the only place that ends the transfer flow after a successful
            // request.
            resultListener = new QueryFamilyRequest() {
                @Override
                public void onQueryResult(BaseEvent result) {
                    // Whatever the event holds, it reports the list update, clears the progress
                    // dialog, stops result handling, returns RESULT_OK and closes the screen.
                    FlutterFamilyReporter.reportFamilyListUpdate();
                    dismissDialog();
                    stopProcessResult();
                    setResult(RESULT_OK);
                    finish();
                }
            };
        }
        resultListener.queryFamilies(userId, 0);
    }

    @Override
    public void onClick(View view) {
        // Only the transfer button is handled, and nothing happens while no member is selected.
        if (view.getId() == R.id.transferButton) {
            if (selectedMember != null) {
                int color = getResources().getColor(R.color.color_FFAB2D);
                // The chosen member's display name is the one placeholder, highlighted in the
                // accent color.
                SpannableString msg = StringUtil2.formatHighlight(getString(R.string.family_auth_transfer_tip), new String[]{FamilyMember.getHomeMateFamilyMemberName(selectedMember, true)}, new int[]{color});
                // The third argument adds an extra warning line under the message.
                VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.family_auth_transform), msg, new CharSequence[]{getString(R.string.family_auth_transfer_warming)});
                dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        // The dialog is closed before the transfer starts, so its progress dialog
                        // is not shown under it.
                        dialog.dismiss();
                        transferOwnership(selectedMember);
                    }
                });
                // Cancelling only closes the dialog; no request is sent.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog1) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_family_auth_transfer_pick);

        transferButton = (Button) findViewById(R.id.transferButton);
        transferButton.setOnClickListener(this);

        family = (Family) getIntent().getSerializableExtra("family_key");
        // The section visibility below depends on the split of this sorted list.
        List<FamilyMember> members = FamilyMemberDao.getInstance().findByFamilyIdSorted(family.getFamilyId());
        List<FamilyMember>[] splitFamilyMembers = splitFamilyMembers(members);
        RelativeLayout familyMemberlayout = (RelativeLayout) findViewById(R.id.rlFamilyMember);
        // An empty ordinary group hides its section, and then no select listener is attached at
        // all.
        if (CollectionUtil.isEmptyCollection(splitFamilyMembers[0])) {
            // 没有家庭成员，隐藏列表
            familyMemberlayout.setVisibility(View.GONE);
        } else {
            familyMemberlayout.setVisibility(View.VISIBLE);
            recyclerView = (RecyclerView) findViewById(R.id.rvFamilyMember);
            // 创建 DividerItemDecoration
            DividerItemDecorationWithTopNoBottom decorationWithTopNoBottom = new DividerItemDecorationWithTopNoBottom(this, LinearLayoutManager.VERTICAL, DensityUtil2.dp2px(15));
            recyclerView.addItemDecoration(decorationWithTopNoBottom);
            FamilyMemberAdapter2 adapter = new FamilyMemberAdapter2(this, family.getCreator(), splitFamilyMembers[0], 2);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            // The button stays disabled until a member is picked in this list.
            transferButton.setEnabled(false);
            adapter.setOnSelectListener(new FamilyMemberAdapter2.OnMemberSelectListener() {
                @Override
                public void onSelect(FamilyMember member) {
                    // 在主线程中执行 UI 更新
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            selectedMember = member;
                            // A null selection turns the button off again, and the adapter is told
                            // the same member so its display matches.
                            transferButton.setEnabled(selectedMember != null);
                            adapter.setSelectedMember(selectedMember);
                        }
                    });
                }
            });
        }

        RelativeLayout sidslayout = (RelativeLayout) findViewById(R.id.rlServiceProviderFamilyMember);
        if (CollectionUtil.isEmptyCollection(splitFamilyMembers[1])) {
            // 没有服务商成员，隐藏列表
            sidslayout.setVisibility(View.GONE);
        } else {
            sidslayout.setVisibility(View.VISIBLE);
            RecyclerView sidsRecyclerView = (RecyclerView) findViewById(R.id.rvServiceProviderFamilyMember);
            // 创建 DividerItemDecoration
            DividerItemDecorationWithTopNoBottom decorationWithTopNoBottom = new DividerItemDecorationWithTopNoBottom(this, LinearLayoutManager.VERTICAL, DensityUtil2.dp2px(15));
            sidsRecyclerView.addItemDecoration(decorationWithTopNoBottom);
            // This list gets no select listener, so choosing a service-provider member cannot set
            // selectedMember or enable the button.
            FamilyMemberAdapter2 adapter = new FamilyMemberAdapter2(this, family.getCreator(), splitFamilyMembers[1], 1);
            sidsRecyclerView.setAdapter(adapter);
            sidsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // Disabled again here as well, since the service-provider list alone cannot supply a
            // selection.
            transferButton.setEnabled(false);
        }
    }
}

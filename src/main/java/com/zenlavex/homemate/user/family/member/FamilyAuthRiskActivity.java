/*
 * Shows a risk reminder about a family member passed in the intent, lists the current family's
 * members, and lets the user ask for the family permission. onCreate reads the serialized "target"
 * member into targetMember, builds a highlighted tip, fills the adapter from local DAO data for
 * the current family, registers this activity with FamilyMemberManager and asks it for the server
 * member list. That list arrives in onFamilyMembersResult and replaces the adapter's member map. A
 * click either shows the "already sent" dialog or runs loadRiskInfo, which fetches a channel token
 * and then the risk info. A returned member opens a confirmation sheet that sends a transfer
 * request with that same token; no member means the risk was handled and the screen closes.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyAuthCreator;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyMemberManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.request.FamilyAuthTransferRequest;
import com.zenlavex.homemate.model.family.request.GetRiskInfoRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.VerticalStyleDialog;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家庭权限风险提醒界面
 */
public class FamilyAuthRiskActivity extends BaseActivity implements FamilyMemberManager.FamilyMembersListener {
    private RecyclerView recyclerView;
    private TextView tipView;
    /**
     * Built in onCreate from local data; its applying flag decides what a click does, and
     * onFamilyMembersResult swaps in the server member map.
     */
    private FamilyAuthAdapter adapter;
    /**
     * Member read from the "target" intent extra in onCreate; click handling reads its family id
     * and contact details from it.
     */
    private FamilyMember targetMember;


    /**
     * Chains two requests: a channel token from the server session, then the risk info for this
     * user and family, each started only after the previous one succeeds. An empty family id
     * returns before any progress dialog is shown.
     */
    private void loadRiskInfo(String familyId) {
        if (StringUtil2.isEmpty(familyId)) {
            return;
        }
        // The progress dialog shown here is dismissed on failure of either request or on the final
        // success.
        showDialog();
        String session = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(session).request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissDialog();
            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                // The token is handed to the sheet and reused for the transfer request, so
                // confirming does not need a second token call.
                String token = result.getData().getAccess_token();
                new GetRiskInfoRequest(token, userId, familyId).request(new HttpCallBack<FamilyAuthCreator>() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                        // The response can arrive after the screen has closed; returning early
                        // keeps dialogs off a finishing activity.
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        dismissDialog();
                        FamilyAuthCreator creator = result.getData();
                        // Null data and data without a member are both treated as "risk already
                        // handled".
                        FamilyMember familyMember = creator != null ? creator.getFamilyMember() : null;
                        if (familyMember != null) {
                            // The requested family id is written onto the returned member because
                            // sendTransferRequest reads the family from the member, not from a
                            // field.
                            familyMember.setFamilyId(familyId);
                            showAuthRequestSheet(token, familyMember);
                        } else {
                            // 风险已被处理
                            VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.tips), getString(R.string.risk_handled));
                            // Only the confirm button is shown; pressing it closes both the dialog
                            // and this screen.
                            dialog.dismissCancelBtn(true);
                            dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            // The current time in milliseconds, turned into text, serves as the
                            // fragment tag.
                            dialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Both branches act on targetMember: a pending request from the adapter shows the sent dialog,
     * otherwise the token and risk-info chain starts for its family.
     */
    private void onMemberClick(int position) {
        if (adapter.applying) {
            // 已申请过
            showAuthSentDialog(targetMember);
        } else {
            loadRiskInfo(targetMember.getFamilyId());
        }
    }

    private void onAuthRequestConfirm(FamilyMember target, String access_token, View v) {
        // A null target does nothing, so no request or progress dialog is started.
        if (target != null) {
            sendTransferRequest(access_token, target);
        }
    }

    private void sendTransferRequest(String access_token, FamilyMember target) {
        showDialog();
        // The family comes from the target member, which carries the risk-checked familyId.
        String familyId = target.getFamilyId();
        new FamilyAuthTransferRequest(access_token, userId, familyId).request(new HttpCallBack<Object>() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissDialog();
                // Error code 1002 is handled like a request that was already sent and shows the
                // same dialog as a repeated click; any other failure shows a generic toast.
                if (errorCode == 1002) {
                    // 已发出过申请
                    showAuthSentDialog(target);
                } else {
                    ToastUtil.showToast(R.string.FAIL);
                }
            }

            @Override
            public void onSuccess(HttpResult<Object> result) {
                dismissDialog();
                ToastUtil.showToast(R.string.send_success);
            }
        });
    }

    /**
     * The sheet appears only when the current family exists in the local DAO; its name goes into
     * the message, while the request uses the member's family id.
     */
    private void showAuthRequestSheet(String access_token, FamilyMember target) {
        Family family = FamilyDao.getInstance().getByFamilyId(FamilyPrefs.getCurrentFamilyId());
        if (family != null) {
            int color = getResources().getColor(R.color.color_FFAB2D);
            String appName = getString(R.string.app_name);
            String showPhoneOrEmail = "";
            // The phone is preferred over the email; either is masked and wrapped in full-width
            // parentheses, and with neither the slot is an empty string.
            if (StringUtil2.isNotEmpty(target.getPhone())) {
                showPhoneOrEmail = "（" + StringUtil2.maskPhone(target.getPhone()) + "）";
            } else if (StringUtil2.isNotEmpty(target.getEmail())) {
                showPhoneOrEmail = "（" + StringUtil2.maskEmail(target.getEmail()) + "）";
            }
            // The three values fill the message in order: family name, user name (or the generic
            // user string when empty), contact.
            SpannableString dialogContent = StringUtil2.formatHighlight(getString(R.string.request_family_auth_msg),
                    new String[]{family.getFamilyName(), StringUtil2.isEmpty(target.getUserName()) ? getString(R.string.user) : target.getUserName(), showPhoneOrEmail});
            // Only the confirm callback does work; the other two callbacks are empty lambdas.
            FamilySheetDialogFragment dialogFragment = new FamilySheetDialogFragment(getString(R.string.request_family_auth),
                    dialogContent.toString(),
                    getString(R.string.affirm),
                    "",
                    getString(R.string.cancel),
                    getString(R.string.the_application_was_not_approved),
                    "",
                    v -> onAuthRequestConfirm(target, access_token, v),
                    v -> {
                    },
                    v -> {
                    });
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        }
    }

    /**
     * Builds the same name and contact text as the sheet, but masks the contact first and wraps it
     * only when non-empty; name and contact are highlighted in the given color.
     */
    private void showAuthSentDialog(FamilyMember target) {
        int color = getResources().getColor(R.color.color_FFAB2D);
        String name = StringUtil2.isNotEmpty(target.getUserName()) ? target.getUserName() : getString(R.string.user);
        String contact = "";
        if (StringUtil2.isNotEmpty(target.getPhone())) {
            contact = StringUtil2.maskPhone(target.getPhone());
        } else if (StringUtil2.isNotEmpty(target.getEmail())) {
            contact = StringUtil2.maskEmail(target.getEmail());
        }
        String showPhoneOrEmail = StringUtil2.isNotEmpty(contact) ? "（" + contact + "）" : "";
        SpannableString msg = StringUtil2.formatHighlight(getString(R.string.request_family_auth_sended_tip),
                new String[]{name, showPhoneOrEmail},
                color);
        VerticalStyleDialog dialog = new VerticalStyleDialog(getString(R.string.request_family_auth_sended), msg);
        // Only the confirm button is shown, and it just closes the dialog while the screen stays
        // open.
        dialog.dismissCancelBtn(true);
        dialog.setOnButtonClickListener(new VerticalStyleDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_family_auth_risk);
        recyclerView = (RecyclerView) findViewById(R.id.rvFamily);
        tipView = (TextView) findViewById(R.id.tvTip);

        // Registering before the batch query ensures onFamilyMembersResult receives the answer.
        FamilyMemberManager.getInstance().addListener(this);

        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("target");
        // Without a "target" extra the screen is asked to finish.
        if (serializable != null) {
            targetMember = (FamilyMember) serializable;
            String name = StringUtil2.isNotEmpty(targetMember.getUserName()) ? targetMember.getUserName() : getResources().getString(R.string.user);
            String showPhoneOrEmail = "";
            if (StringUtil2.isNotEmpty(targetMember.getPhone())) {
                showPhoneOrEmail = "（" + StringUtil2.maskPhone(targetMember.getPhone()) + "）";
            } else if (StringUtil2.isNotEmpty(targetMember.getEmail())) {
                showPhoneOrEmail = "（" + StringUtil2.maskEmail(targetMember.getEmail()) + "）";
            }
            // The tip's two placeholders take the member name and the parenthesised contact, as in
            // the other dialogs.
            SpannableString tip = StringUtil2.formatHighlight(getString(R.string.family_risk_reminder_msg), new String[]{name, showPhoneOrEmail});
            tipView.setText(tip);
        } else {
            finish();
        }

        List<Family> families = new ArrayList<>();
        List<String> familyIds = new ArrayList<>();
        List<FamilyMember> members = new ArrayList<>();
        HashMap<String, List<FamilyMember>> memberMap = new HashMap<>();
        // Only the current family is loaded, so the adapter and the batch query cover one family
        // at most; if it is not found locally all lists stay empty.
        Family target = FamilyDao.getInstance().getByFamilyId(FamilyPrefs.getCurrentFamilyId());
        if (target != null) {
            familyIds.add(target.getFamilyId());
            families.add(target);
            List<FamilyMember> memberList = FamilyMemberDao.getInstance().findByFamilyId(target.getFamilyId());
            memberMap.put(target.getFamilyId(), memberList);
        }
        // The adapter starts with the locally stored members and is updated when the server list
        // arrives.
        adapter = new FamilyAuthAdapter(this, families, memberMap);
        adapter.setOnItemClickListener(position -> {
            onMemberClick(position);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 批量查询家庭用户列表
        FamilyMemberManager.getInstance().queryUsersByFamilyIds(userId, familyIds);
    }

    @Override
    public void onFamilyMembersResult(int result, List<FamilyMember> familyMembers) {
        // The listener can fire after the screen has started closing, so the result is ignored
        // then.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Groups the flat list by family id, keeping server order within each family. Example:
        // A(f1), B(f2), C(f1) gives {f1: [A, C], f2: [B]}. A null or empty list gives an empty
        // map.
        HashMap<String, List<FamilyMember>> memberMap = new HashMap<>();
        if (CollectionUtil.isNotEmptyCollection(familyMembers)) {
            for (FamilyMember member : familyMembers) {
                if (memberMap.containsKey(member.getFamilyId())) {
                    List<FamilyMember> members = memberMap.get(member.getFamilyId());
                    if (members != null) {
                        members.add(member);
                    }
                } else {
                    List<FamilyMember> members = new ArrayList<>();
                    members.add(member);
                    memberMap.put(member.getFamilyId(), members);
                }
            }
        }
        // The new map replaces the adapter's one entirely, including the local data set in
        // onCreate.
        adapter.setMemberMap(memberMap);
    }
}

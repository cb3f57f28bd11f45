/*
 * Lets the user edit a family member's nickname and saves it through one of two server paths,
 * chosen by the member type in the launching intent. onCreate reads the type, member id and
 * current nick from the intent and prefills the input. Tapping save validates the text and calls
 * modifyNick only when the text differs from the original. Type 1 first fetches a channel token
 * and then sends an invite-nickname request. Other types go through a ModifyFamilyMemberRequest
 * callback that is created lazily. On success the id and new nick are returned to the caller as
 * RESULT_OK; on failure the activity shows a toast and stays open.
 */
package com.zenlavex.homemate.user.family.member.nick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.request.SetInviteNickNameRequest;
import com.zenlavex.homemate.model.family.ModifyFamilyMemberRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

public class FamilyMemberNickModifyActivity extends BaseActivity implements View.OnClickListener, EditTextWithCompound.OnInputListener {
    /**
     * Created on first use by initCallback and told to stop processing results in onDestroy.
     */
    private ModifyFamilyMemberRequest nickCallback;
    private String familyUserNick;
    private String familyUserId;
    /**
     * Set in onClick just before modifyNick runs. The type 1 path sends this field instead of the
     * nick parameter, and finishWithSuccess returns it to the caller.
     */
    private String newNick;
    private EditTextWithCompound nickInput;
    private TextView saveBtn;
    /**
     * Comes from the "familyUserType" extra and defaults to 0; only the value 1 selects the
     * token-based request path.
     */
    private int userType;
    private SetInviteNickNameRequest nickRequest;


    private void initViews() {
        nickInput = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        nickInput.setNeedRestrict(false);
        // Limits the nickname input to 32 characters.
        nickInput.setMaxLength(32);
        nickInput.setOnInputListener(this);
        nickInput.requestFocus();
        saveBtn = (TextView) findViewById(R.id.saveButton);
        // The button stays enabled whatever the input holds, because onRightful and onUnlawful
        // both enable it too. Validity is therefore checked only when save is tapped.
        saveBtn.setEnabled(true);
        saveBtn.setOnClickListener(this);

        if (!StringUtil2.isEmpty(familyUserNick)) {
            nickInput.setText(familyUserNick);
            // Puts the cursor after the prefilled nick so the user can append to it or delete from
            // the end.
            nickInput.setSelection(familyUserNick.length());
        } else {
            nickInput.setText("");
        }

    }

    public void initCallback() {
        nickCallback = new ModifyFamilyMemberRequest() {
            @Override
            public void onResult(BaseEvent event) {
                // A null event is ignored.
                if (event != null) {
                    if (event.isSuccess()) {
                        finishWithSuccess();
                    } else {
                        // The result code is passed along, but showModifyFailed shows the same
                        // message for every code.
                        showModifyFailed(event.getResult());
                    }
                }
            }
        };
    }

    public void modifyNick(String familyUserId, String nick) {
        // Type 1 makes two chained requests: a channel token for the server session, then the
        // nickname request signed with that token's access token.
        if (userType == 1) {
            String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            ChannelTokenRequest magicTokenRequest = new ChannelTokenRequest(serverSessionId);
            magicTokenRequest.request(new HttpCallBack<MagicToken>() {
                @Override
                public void onFail(int errorType, String errorMsg) {
                    showModifyFailed(errorType);
                }

                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    MagicToken magicToken = result.getData();
                    String access_token = magicToken.getAccess_token();
                    // The request sends newNick. onClick has already set newNick to the same value
                    // as nick.
                    nickRequest = new SetInviteNickNameRequest(access_token, userId, familyUserId, newNick);
                    nickRequest.request(new HttpCallBack<Object>() {
                        @Override
                        public void onFail(int errorType, String errorMsg) {
                            showModifyFailed(errorType);
                        }

                        @Override
                        public void onSuccess(HttpResult<Object> result) {
                            // Finishes only while the activity is still alive, because the
                            // response can arrive after the user has left the screen.
                            if (!isFinishingOrDestroyed()) {
                                finishWithSuccess();
                            }
                        }
                    });
                }
            });
        } else {
            // Creates the callback on first use only, so repeated saves reuse one request object.
            if (nickCallback == null) {
                initCallback();
            }
            nickCallback.modifyFamilyMember(familyUserId, nick);
        }
    }

    public void finishWithSuccess() {
        dismissDialog();
        ToastUtil.showMessage(getString(R.string.family_modify_success));
        Intent intent = new Intent();
        intent.putExtra("familyUserId", familyUserId);
        intent.putExtra("familyUserNick", newNick);
        // The caller receives the extras "familyUserId" and "familyUserNick" with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showModifyFailed(int error) {
        dismissDialog();
        ToastUtil.showMessage(getString(R.string.family_modify_fail));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                showDialog(null, getString(R.string.user_nickname_changing));
                String nickname = nickInput.getText().toString();
                // If no nick came in the intent, familyUserNick is null and equals returns false,
                // so any valid text counts as a change.
                boolean isNoChange = nickname.toString().equals(familyUserNick);
                // Invalid names are rejected before the change check. The progress dialog shown
                // just above is dismissed again here.
                if (StringUtil2.isInvalidName(nickname)) {
                    dismissDialog();
                    ToastUtil.showMessage(getString(R.string.name_format_error));
                } else if (!isNoChange) {
                    showDialogNow(null, getString(R.string.family_member_changing));
                    newNick = nickname;
                    modifyNick(familyUserId, nickname);
                } else {
                    // Unchanged text closes the screen without calling setResult, so the caller
                    // gets the default canceled result.
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_membernick_nodify);
        // An intent without this extra leaves the type at 0, which uses the
        // ModifyFamilyMemberRequest path.
        userType = getIntent().getIntExtra("familyUserType", 0);
        familyUserId = getIntent().getStringExtra("familyUserId");
        familyUserNick = getIntent().getStringExtra("familyUserNick");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nickCallback != null) {
            // Stops the callback from handling results after destruction; the type 1 HTTP requests
            // are not touched here.
            nickCallback.stopProcessResult();
        }
    }

    @Override
    public void onRightful(EditTextWithCompound input) {
        saveBtn.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound input) {
        saveBtn.setEnabled(true);
    }

    /**
     * Clearing the text changes nothing.
     */
    @Override
    public void onClearText(EditTextWithCompound input) {

    }
}

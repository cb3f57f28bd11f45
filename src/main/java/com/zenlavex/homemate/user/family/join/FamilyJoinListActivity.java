/*
 * Shows the families passed in through the intent that the current user can join, and handles a
 * tap on one of them. A family with no creator is joined as admin through switchToFamily, followed
 * by a fresh login into that family. Any other family gets a join request through
 * joinFamilyByRequest. Both request callbacks and the list loader are created on first use and
 * then reused. The loading dialog that onClick opens is closed by the result handlers. When the
 * login finishes, onStateChanged opens MainActivity.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilyGatewaySearcher;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminRequest;
import com.zenlavex.homemate.model.family.JoinFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyNavigation;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;
import com.zenlavex.homemate.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class FamilyJoinListActivity extends BaseActivity implements LoginStateListener {
    /**
     * Intent extra key under which the caller passes a serializable ArrayList of Family; onCreate
     * reads it once.
     */
    public static final String familyListKey = "family_list_key";
    private ListView familyListView;
    private ArrayList<Family> families;
    private AdminFamilyAdapter adapter;
    private JoinFamilyRequest joinFamilyCallback;
    private JoinFamilyAsAdminRequest switchFamilyCallback;
    /**
     * Family id from the latest switchToFamily call; the reused callback reads this field on
     * success, so a newer call replaces the id used for the login.
     */
    private String switchingFamilyId;
    private FamilyGatewaySearcher familyListLoader;

    private void showFamilyLimitDialog() {
        // The first click listener is empty and the second opens the feedback page through
        // onFamilyLimitDialogClick.
        FamilySheetDialogFragment fragment = new FamilySheetDialogFragment(getString(R.string.fail_to_add_family),
                getString(R.string.out_of_limit_family_number_add),
                getString(R.string.got_it),
                FamilyNavigation.getServiceButtonText(this),
                v -> {},
                v -> onFamilyLimitDialogClick(v));
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    private void onFamilyLimitDialogClick(View v) {
        FamilyNavigation.openFeedbackPage(this, false);
    }

    private void showJoinFailedDialog(JoinFamilyEvent event) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.family_join_fail_title));
        String tip;
        Account serviceProviderAccount = event.getServiceProviderAccount();
        // The user name, or nothing, replaces "%@" and the marker "（*%）" is kept for the contact
        // detail, so user name "Ann" gives "Ann（*%）".
        String account = "%@（*%）".replace("%@", !TextUtils.isEmpty(serviceProviderAccount.getUserName()) ? serviceProviderAccount.getUserName() : "");
        String email = !TextUtils.isEmpty(serviceProviderAccount.getEmail()) ? " (" + serviceProviderAccount.getEmail() + "）" : "";
        tip = getString(R.string.family_join_fail);
        // The phone number is preferred; the e-mail is used when no phone number is set
        account = account.replace("（*%）", !TextUtils.isEmpty(serviceProviderAccount.getPhone()) ? " (" + serviceProviderAccount.getPhone() + "）" : email);
        // With phone "123" the string "Ann（*%）" has become "Ann (123）"; with neither phone nor
        // e-mail the marker is dropped, leaving "Ann". The result is then inserted into the
        // family_join_fail text with String.format.
        account = String.format(tip, account);
        dialog.showSingleBtnDialog(account, true, ButtonTextStyle.KNOW_BTN, (OnBtnClickL) dialog::dismiss);
    }

    private void initViews() {
        familyListView = findViewById(R.id.familyList);
    }

    @Override
    public void onStateChanged(int state) {
        // The listener is removed first so it fires once per login; the state value is not read,
        // so any reported state leads to the main screen.
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        // Finishes, through ActivityStackManager, the activities not named MainActivity.
        ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());

    }

    public void joinFamilyByRequest(String familyId) {
        String userId = UserAccountPreferences.getCurrentUserId(this);
        // Built on the first call only; later calls just send another request through the same
        // callback.
        if (joinFamilyCallback == null) {
            joinFamilyCallback = new JoinFamilyRequest() {

                @Override
                public void onJoinFamilyResult(final BaseEvent baseEvent) {
                    // Runs for every result, including null, so the loading dialog opened in
                    // onClick is closed.
                    dismissDialog();
                    if (baseEvent != null) {
                        JoinFamilyEvent event = (JoinFamilyEvent) baseEvent;
                        if (event.isSuccess()) {
                            showJoinSuccessTip();
                        } else {
                            // Result 559 shows the dialog naming the service provider account and
                            // returns before the error toast.
                            if (event.getResult() == 559) {
                                showJoinFailedDialog(event);
                                return;
                            }
                            ToastUtil.showErrorToast(baseEvent.getResult());
                            // Result 116 gets the error toast first and then a fresh gateway
                            // search for the list.
                            if (baseEvent.getResult() == 116) {
                                reloadFamilyList();
                            }
                        }
                    }
                }
            };
        }
        joinFamilyCallback.requestJoinFamily(userId, familyId);
    }

    public void switchToFamily(String familyId) {
        String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
        switchingFamilyId = familyId;
        if (switchFamilyCallback == null) {
            switchFamilyCallback = new JoinFamilyAsAdminRequest() {
                @Override
                public void onJoinFamilyAsAdminResult(BaseEvent baseEvent) {
                    if (baseEvent != null) {
                        if (baseEvent.isSuccess()) {
                            // On success the loading dialog stays open; the listener is registered
                            // before login so onStateChanged runs once the family login completes.
                            LoginManager.getInstance(mAppContext).addLoginFinishListener(FamilyJoinListActivity.this);
                            LoginManager.getInstance(mAppContext).
                                    login(LoginParam.switchOtherFamilyLoginServerParam(mAppContext, switchingFamilyId));
                            return;
                        } else if (baseEvent.getResult() == 74) {
                            showFamilyLimitDialog();
                        } else {
                            ToastUtil.showErrorToast(baseEvent.getResult());
                        }
                        // Checked after the toast branch, so result 115 shows the toast and then
                        // reloads; the early return skips the final dismissDialog because
                        // reloadFamilyList reopens the dialog.
                        if (baseEvent.getResult() == 115) {
                            dismissDialog();
                            reloadFamilyList();
                            return;
                        }
                    }
                    dismissDialog();
                }
            };
        }
        switchFamilyCallback.requestJoinFamilyAsAdmin(userId, familyId);
    }

    public void showJoinSuccessTip() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleBtnDialog(getString(R.string.join_family_request_success_tip));
    }

    public void reloadFamilyList() {
        showDialogNow();
        // The searcher is created once, but its listener is replaced on each call.
        if (familyListLoader == null) {
            familyListLoader = new FamilyGatewaySearcher(this);
        }
        familyListLoader.setListener(new FamilyCallback() {
            @Override
            public void onFamiliesLoaded(List<Family> families) {
                dismissDialog();
                // A null list passes through as null and hides the ListView.
                showFamilies(families == null ? null : (ArrayList<Family>) families);
            }

            @Override
            public void onError(int error) {
                dismissDialog();
                // 列表为空
                showFamilies(null);
            }
        });
        familyListLoader.startSearch();
    }

    public void showFamilies(ArrayList<Family> families) {
        this.families = families;
        if (families != null && families.size() > 0) {
            familyListView.setVisibility(View.VISIBLE);
            // A new adapter is built on every call instead of updating the old one.
            adapter = new AdminFamilyAdapter(this, this.families, this);
            familyListView.setAdapter(adapter);
        } else {
            familyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.join_family_btn:
                // Rapid repeated taps are ignored, so one tap sends at most one request.
                if (!ClickUtil.isFastClick()) {
                    // The family comes from the button's tag; a button with no Family tag or an
                    // empty family id does nothing.
                    Family family = (Family) v.getTag(R.id.tag_family);
                    if (family != null && !StringUtil2.isEmpty(family.getFamilyId())) {
                        String familyId = family.getFamilyId();
                        // An empty creator takes the admin join path; a family with a creator gets
                        // a join request instead.
                        if (StringUtil2.isEmpty(family.getCreator())) {
                            showDialogNow();
                            switchToFamily(familyId);
                        } else {
                            showDialogNow();
                            joinFamilyByRequest(familyId);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_list);
        // Without the extra, families stays null and showFamilies hides the list.
        if (getIntent().getSerializableExtra(familyListKey) != null) {
            families = (ArrayList<Family>) getIntent().getSerializableExtra(familyListKey);
        }
        // ImageManager is set up and initViews finds the ListView before showFamilies builds the
        // adapter, which needs both.
        ImageManager.getInstance().init(ViHomeProApp.getStaticContext());
        initViews();
        showFamilies(families);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests, unregisters from LoginManager and stops result handling and the
        // search, so results arriving after destruction are not processed here.
        stopRequest(switchFamilyCallback, joinFamilyCallback);
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        if (joinFamilyCallback != null) {
            joinFamilyCallback.stopProcessResult();
        }
        if (switchFamilyCallback != null) {
            switchFamilyCallback.stopProcessResult();
        }
        if (familyListLoader != null) {
            familyListLoader.stopSearch();
        }
    }
}

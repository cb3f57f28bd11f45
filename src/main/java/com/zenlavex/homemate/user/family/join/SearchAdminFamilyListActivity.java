/*
 * Lets the user look up families by an admin's phone number or email, then join one or enter it. A
 * search, started from the button or the keyboard's search action, checks the keyword, records
 * whether it is a phone or an email, and sends it through a reusable AdminFamilyQueryRequest. The
 * results become FamilyJoinItem rows, marked joined when the family is among the current user's
 * families in FamilyDao. A row's button then sends a JoinFamilyRequest, opens MainActivity for the
 * current family, or logs in again into another joined family, after which onStateChanged switches
 * to it.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.AdminFamilyQueryRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.JoinFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAdminFamilyListActivity extends BaseActivity implements LoginStateListener {

    private EditTextWithCompound accountEditText;
    private ImageView searchButton;
    private ListView familyListView;
    private String searchKeyword;
    private JoinFamilyAdapter joinFamilyAdapter;
    /**
     * Reset to 0 on each search, then set to SEARCH_TYPE_PHONE or SEARCH_TYPE_EMAIL. Each new
     * JoinFamilyAdapter receives it to decide which contact to show.
     */
    private int searchType = 0;

    private LoginManager loginManager;
    private LoginParam loginParam;
    public static final int SEARCH_TYPE_PHONE = 1;
    public static final int SEARCH_TYPE_EMAIL = 2;
    private AdminFamilyQueryRequest queryAdminFamilyListener;
    private JoinFamilyRequest joinFamilyListener;
    /**
     * The family chosen for re-login, kept so onStateChanged can make it current once the login
     * finishes.
     */
    private String familyId;
    /**
     * Family of the join request in flight, read by the reused join listener.
     */
    private String joinFamilyId;


    private void showJoinFailDialog(JoinFamilyEvent joinFamilyEvent) {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.setDialogTitleText(getString(R.string.family_join_fail_title));
        Account adminAccount = joinFamilyEvent.getServiceProviderAccount();
        String replace = "%@（*%）";
        String adminName = "";
        String adminEmail = "";
        String adminPhone = "";
        if (!TextUtils.isEmpty(adminAccount.getUserName())) {
            adminName = adminAccount.getUserName();
        }
        if (!TextUtils.isEmpty(adminAccount.getEmail())) {
            adminEmail = " (" + adminAccount.getEmail() + "）";
        }
        String adminInfo = !TextUtils.isEmpty(adminAccount.getPhone()) ? " (" + adminAccount.getPhone() + "）" : adminEmail;
        // Fills the "%@" slot with the name and swaps the "（*%）" slot for the contact part.
        String resultAdminName = replace.replace("%@", adminName).replace("（*%）", adminInfo);
        String show = String.format(getString(R.string.family_join_fail), resultAdminName);
        customizeDialog.showSingleBtnDialog(show, true, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
            }
        });
    }

    private void initViews() {
        familyListView = (ListView) findViewById(R.id.familysearchList);
        searchButton = (ImageView) findViewById(R.id.search_image);
        searchButton.setOnClickListener(this);
        accountEditText = (EditTextWithCompound) findViewById(R.id.input_search_admin_acount);
        accountEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.family_search_edit_bg));
        accountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAccount();
                    return true;
                }
                return false;
            }
        });
        // When CommonUtil2.isChinese() is false, the hint follows the signed-in account: with no
        // local account it shows the email hint and stops.
        if (!CommonUtil2.isChinese()) {
            String userId = UserAccountPreferences.getCurrentUserId(mAppContext);
            Account account = AccountDao.getInstance().findByUserId(userId);
            if (account == null) {
                String hint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_email));
                accountEditText.setHint(hint);
                return;
            }
            String phone = account.getPhone();
            String email = account.getEmail();
            // Only an account with exactly one of phone or email gets a matching hint. With both
            // or neither, the layout's own hint stays.
            if (!StringUtil2.isEmpty(phone) && StringUtil2.isEmpty(email)) {
                String hint = getResources().getString(R.string.family_joinexist_search_edit_phone_hint);
                accountEditText.setHint(hint);
            } else if (StringUtil2.isEmpty(phone) && !StringUtil2.isEmpty(email)) {
                String hint = getResources().getString(R.string.family_joinexist_search_edit_email_hint);
                accountEditText.setHint(hint);
            }
        } else {
            // Otherwise the hint follows the app settings, but only once sAppSetting is loaded.
            // Email-only registration gives the email hint, and SMS-only gives the phone hint. Any
            // other combination keeps the layout's hint.
            if (ViHomeApplication.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String hintStr = getResources().getString(R.string.family_joinexist_search_edit_email_hint);
                    accountEditText.setHint(hintStr);
                } else if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                    String hintStr = getResources().getString(R.string.family_joinexist_search_edit_phone_hint);
                    accountEditText.setHint(hintStr);
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        dismissDialog();
        if (loginManager != null) {
            loginManager.removeLoginFinishListener(this);
        }
        if (!StringUtil2.isEmpty(familyId)) {
            FamilyHelper.setCurrentFamilyId(familyId);
        }
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
    }

    /**
     * Drops the first item whose family id matches by editing the adapter's own list, then passes
     * that list to setItems to redraw. The break also ends the for-each right after the removal,
     * so the iterator is not advanced over the changed list. With no adapter or an empty id,
     * nothing happens.
     */
    public void removeFamilyFromResults(String familyId) {
        if (joinFamilyAdapter != null && !StringUtil2.isEmpty(familyId)) {
            List<FamilyJoinItem> familyJoinItemList = joinFamilyAdapter.getItems();
            if (familyJoinItemList != null && familyJoinItemList.size() > 0) {
                for (FamilyJoinItem familyJoinItem : familyJoinItemList) {
                    if (familyJoinItem != null && familyJoinItem.getFamily() != null && familyId.equals(familyJoinItem.getFamily().getFamilyId())) {
                        familyJoinItemList.remove(familyJoinItem);
                        break;
                    }
                }
            }
            if (familyJoinItemList != null) {
                joinFamilyAdapter.setItems(familyJoinItemList);
            }
        }
    }

    /**
     * The listener is built on the first call and reused. joinFamilyId is therefore written before
     * every request, because the listener cannot see later parameters and reads the field to know
     * which family to drop from the results.
     */
    public void requestJoinFamily(String familyId) {
        String userId = UserAccountPreferences.getCurrentUserId(this);
        if (joinFamilyListener == null) {
            joinFamilyListener = new JoinFamilyRequest() {
                @Override
                public void onJoinFamilyResult(BaseEvent event) {
                    dismissDialog();
                    if (event != null) {
                        JoinFamilyEvent joinFamilyEvent = (JoinFamilyEvent) event;
                        // Success shows the request-sent dialog. Result 559 shows the dialog
                        // naming the family's admin. Any other failure shows an error toast for
                        // the result code.
                        if (joinFamilyEvent.isSuccess()) {
                            showJoinRequestSuccess();
                        } else {
                            if (joinFamilyEvent.getResult() == 559) {
                                showJoinFailDialog(joinFamilyEvent);
                            } else {
                                // The family no longer exists: drop it from the result list
                                if (event.getResult() == 26 || event.getResult() == 116) {
                                    removeFamilyFromResults(joinFamilyId);
                                }
                                ToastUtil.showErrorToast(event.getResult());
                            }
                        }
                    }
                }
            };
        }
        joinFamilyId = familyId;
        joinFamilyListener.requestJoinFamily(userId, familyId);
    }

    public void searchAccount() {
        // Checks run in order: an empty keyword and then a keyword that is neither an email nor a
        // phone number each show a toast and stop the search.
        searchKeyword = accountEditText.getText().toString();
        searchType = 0;
        if (StringUtil2.isEmpty(searchKeyword)) {
            ToastUtil.showMessage(getString(R.string.family_joinexist_search_not_null));
            return;
        } else if (!StringUtil2.isEmail(searchKeyword) && !StringUtil2.isPhoneNumber(searchKeyword)) {
            ToastUtil.showMessage(getString(R.string.family_joinexist_search_account_error));
            return;
        }
        if (StringUtil2.isPhoneNumber(searchKeyword)) {
            searchType = SEARCH_TYPE_PHONE;
        }
        // Email is tested last, so a keyword that passes both checks is searched as an email.
        if (StringUtil2.isEmail(searchKeyword)) {
            searchType = SEARCH_TYPE_EMAIL;
        }
        showDialogNow();
        queryAdminFamily();
    }

    public void showJoinRequestSuccess() {
        new CustomizeDialog(this).showSingleBtnDialog(getString(R.string.join_family_request_success_tip));
    }

    /**
     * The listener is created once and reused, and every call sends the current searchKeyword. On
     * success it shows the list and, when the list is null or empty, the empty-search toast. On
     * failure, result 125 gives that same toast and any other code an error toast. Either way,
     * showSearchResults(null) then hides the list.
     */
    public void queryAdminFamily() {
        showDialogNow();
        if (queryAdminFamilyListener == null) {
            queryAdminFamilyListener = new AdminFamilyQueryRequest() {
                @Override
                public void onQueryResult(BaseEvent event) {
                    dismissDialog();
                    if (event != null) {
                        QueryAdminFamilyEvent queryAdminFamilyEvent = (QueryAdminFamilyEvent) event;
                        if (queryAdminFamilyEvent.isSuccess()) {
                            List<Family> familyList = queryAdminFamilyEvent.getFamilyList();
                            showSearchResults(familyList);
                            if (familyList == null || familyList.size() == 0) {
                                ToastUtil.showMessage(getString(R.string.family_joinexist_search_empty));
                            }
                        } else {
                            if (event.getResult() == 125) {
                                ToastUtil.showMessage(getString(R.string.family_joinexist_search_empty));
                            } else {
                                ToastUtil.showErrorToast(event.getResult());
                            }
                            showSearchResults(null);
                        }
                    }
                }
            };
        }
        queryAdminFamilyListener.requestQuery(searchKeyword);
    }

    public void loginToFamily(String familyId) {
        // Stored in the field so onStateChanged can apply it after login.
        this.familyId = familyId;
        loginManager = LoginManager.getInstance(mContext);
        // Logs in again with the last login user name and the password read by getMd5Password. The
        // login parameter carries familyId so the session targets the chosen family, and this
        // activity is registered to receive onStateChanged.
        String account = UserAccountPreferences.getLastLoginUserName(mContext);
        String password = UserAccountPreferences.getMd5Password(mContext, account);
        loginParam = LoginParam.getLoginServerParam(account, password, "");
        loginParam.familyId = familyId;
        loginManager.addLoginFinishListener(this);
        loginManager.login(loginParam);
    }

    /**
     * Skips null entries and families with an empty id. An item is marked joined when its id
     * matches any family that FamilyDao holds for the current user. Example: results F1 and F2
     * with stored family F2 mark F1 not joined and F2 joined. A null or empty result only hides
     * the list. Otherwise a new adapter replaces the old one, with this activity as the button
     * listener.
     */
    public void showSearchResults(List<Family> familyList) {
        ArrayList<FamilyJoinItem> familyJoinItemList = new ArrayList<>();
        if (familyList != null && familyList.size() > 0) {
            FamilyDao familyDao = FamilyDao.getInstance();
            List<Family> list = familyDao.getByUserId(UserAccountPreferences.getCurrentUserId(this));
            for (Family family : familyList) {
                if (family == null || StringUtil2.isEmpty(family.getFamilyId())) {
                    continue;
                }
                FamilyJoinItem familyJoinItem = new FamilyJoinItem();
                familyJoinItem.setFamily(family);
                if (list == null || list.size() <= 0) {
                    familyJoinItem.setJoined(false);
                } else {
                    for (Family f : list) {
                        if (f != null && f.getFamilyId().equals(family.getFamilyId())) {
                            familyJoinItem.setJoined(true);
                            break;
                        } else {
                            familyJoinItem.setJoined(false);
                        }
                    }
                }
                familyJoinItemList.add(familyJoinItem);
            }
            familyListView.setVisibility(View.VISIBLE);
            joinFamilyAdapter = new JoinFamilyAdapter(this, familyJoinItemList, searchType, this);
            familyListView.setAdapter(joinFamilyAdapter);
        } else {
            familyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_image:
                searchAccount();
                break;
            case R.id.join_family_btn:
                // The tag is the FamilyJoinItem set by JoinFamilyAdapter on each bind.
                FamilyJoinItem familyJoinItem = (FamilyJoinItem) view.getTag(R.id.tag_family);
                if (familyJoinItem == null || familyJoinItem.getFamily() == null) {
                    return;
                }
                String familyId = familyJoinItem.getFamily().getFamilyId();
                if (!familyJoinItem.isJoined()) {
                    showDialogNow();
                    requestJoinFamily(familyId);
                } else {
                    // When the family is already current, MainActivity opens without logging in
                    // again.
                    if (familyId.equals(FamilyHelper.getCurrentFamilyId())) {
                        startMainActivity();
                        return;
                    }
                    showDialogNow();
                    loginToFamily(familyId);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_search_admin_list);
        // ImageManager is set up before initViews, because the adapters call
        // ImageManager.getInstance() when binding rows.
        ImageManager.getInstance().init(ViHomeProApp.getStaticContext());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both pending requests and their result handling, and removes this activity as a
        // login listener.
        stopRequest(queryAdminFamilyListener, joinFamilyListener);
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        if (joinFamilyListener != null) {
            joinFamilyListener.stopProcessResult();
        }
        if (queryAdminFamilyListener != null) {
            queryAdminFamilyListener.stopProcessResult();
        }
    }

    @Override
    public void startMainActivity() {
        // Navigates like onStateChanged, but leaves the current family as it is and omits
        // is_switch_family.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
    }
}

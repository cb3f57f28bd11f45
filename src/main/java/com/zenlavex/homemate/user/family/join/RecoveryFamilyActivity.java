/*
 * Lists the families that the current user can recover and recovers the one whose button is
 * tapped. The list is passed in through the intent. A successful recovery logs in to that family,
 * and onStateChanged then reports the user info to Flutter and opens MainActivity. After result
 * 115 the list is fetched again with a state-1 query. The adapter is kept and refilled on each
 * reload, and the activity finishes itself whenever the list to show is null or empty.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.family.RecoveryFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyNavigation;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import java.util.ArrayList;

public class RecoveryFamilyActivity extends BaseActivity implements LoginStateListener {
    /**
     * Intent extra key for the serializable ArrayList of Family that onCreate reads.
     */
    public static final String familyListKey = "family_list_key";
    private ListView familyListView;
    private ArrayList<Family> families;
    private RecoveryFamilyAdapter adapter;
    private RecoveryFamilyRequest recoveryRequest;
    /**
     * Family id from the latest recoverFamily call; the reused callback reads it on success, so
     * the newest id is the one logged in to.
     */
    private String recoveringFamilyId;
    private QueryFamilyRequest queryRequest;
    private NavigationBar navigationBar;

    private void showFamilyLimitDialog() {
        // The first click listener is empty and the second opens the feedback page.
        FamilySheetDialogFragment fragment = new FamilySheetDialogFragment(getString(R.string.family_recovery_fail),
                getString(R.string.out_of_limit_family_number_recovery),
                getString(R.string.got_it),
                FamilyNavigation.getServiceButtonText(this),
                v -> {},
                v -> onFamilyLimitDialogClick(v));
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    private void onFamilyLimitDialogClick(View v) {
        FamilyNavigation.openFeedbackPage(this, false);
    }

    private void recoverFamily(String familyId) {
        String userId = UserAccountPreferences.getCurrentUserId(mContext);
        recoveringFamilyId = familyId;
        // Created on the first call and reused for every later recovery.
        if (recoveryRequest == null) {
            recoveryRequest = new RecoveryFamilyRequest() {
                @Override
                public void onResult(BaseEvent baseEvent) {
                    if (baseEvent != null) {
                        // On success the loading dialog is left open while the listener is
                        // registered and the login to the recovered family starts; onStateChanged
                        // takes over from there.
                        if (((RecoveryFamilyEvent) baseEvent).isSuccess()) {
                            LoginManager.getInstance(mAppContext).addLoginFinishListener(RecoveryFamilyActivity.this);
                            LoginManager.getInstance(mAppContext).
                                    login(LoginParam.switchOtherFamilyLoginServerParam(mAppContext, recoveringFamilyId));
                            return;
                        } else if (baseEvent.getResult() == 74) {
                            showFamilyLimitDialog();
                        } else {
                            ToastUtil.showErrorToast(baseEvent.getResult());
                        }
                        // Result 115 has already shown its toast; the list is reloaded and the
                        // early return skips the final dismissDialog, since reloadFamilies reopens
                        // it.
                        if (baseEvent.getResult() == 115) {
                            dismissDialog();
                            reloadFamilies();
                            return;
                        }
                    }
                    // Reached for null results and for the other failures, closing the dialog
                    // opened in onClick.
                    dismissDialog();
                }
            };
        }
        recoveryRequest.requestRecovery(userId, familyId);
    }

    private void initViews() {
        familyListView = findViewById(R.id.familyList);
        navigationBar = findViewById(R.id.bar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.recovery_family));
    }

    @Override
    public void onStateChanged(int state) {
        // The user info goes to Flutter before the listener is removed and the main screen opens.
        FlutterFamilyReporter.reportCurrentUserInfoOnly();
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        ActivityStackManager.getInstance().finishActivitiesNotNamed(MainActivity.class.getName());
    }

    public void reloadFamilies() {
        showDialogNow();
        final String userId = UserAccountPreferences.getCurrentUserId(mContext);
        if (queryRequest == null) {
            // Built once; only onListFetched acts, and onQueryResult is left empty.
            queryRequest = new QueryFamilyRequest() {

                @Override
                public void onQueryResult(BaseEvent baseEvent) {
                }

                @Override
                public void onListFetched(BaseEvent baseEvent) {
                    if (baseEvent != null) {
                        QueryFamilyEvent event = (QueryFamilyEvent) baseEvent;
                        // A failed query leaves the current list as it is; only a successful one
                        // replaces it.
                        if (event.isSuccess()) {
                            // An empty fetched list makes showFamilies finish the activity.
                            ArrayList<Family> families = (ArrayList<Family>) event.getFamilyList();
                            showFamilies(families);
                        }
                    }
                    // Runs for every result, including null and failures.
                    dismissDialog();
                }
            };
        }
        // state 1: families that can be recovered
        queryRequest.queryFamilies(userId, 1);
    }

    public void showFamilies(ArrayList<Family> families) {
        this.families = families;
        if (families != null && families.size() > 0) {
            familyListView.setVisibility(View.VISIBLE);
            // The first non-empty list creates the adapter; later lists are handed to the same
            // adapter through setFamilies.
            if (adapter == null) {
                adapter = new RecoveryFamilyAdapter(this, this.families, this);
                familyListView.setAdapter(adapter);
            } else {
                adapter.setFamilies(families);
            }
        } else {
            // A null or empty list closes the screen, including at start when the intent has no
            // family list.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.join_family_btn:
                // Without a network only a toast is shown and no dialog or request is started.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(R.string.net_not_connect);
                } else {
                    Family family = (Family) v.getTag(R.id.tag_family);
                    // A missing Family tag or an empty family id makes the tap do nothing.
                    if (family != null && !StringUtil2.isEmpty(family.getFamilyId())) {
                        String familyId = family.getFamilyId();
                        showDialogNow();
                        recoverFamily(familyId);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_list);
        // Without the extra, families stays null and showFamilies finishes the activity at once.
        if (getIntent().getSerializableExtra(familyListKey) != null) {
            families = (ArrayList<Family>) getIntent().getSerializableExtra(familyListKey);
        }
        ImageManager.getInstance().init(ViHomeProApp.getStaticContext());
        initViews();
        // Runs after initViews because showFamilies needs familyListView.
        showFamilies(families);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the login listener is removed here; the recovery and query requests are not
        // stopped.
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
    }
}

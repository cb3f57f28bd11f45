package com.zenlavex.homemate.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

/**
 * Base of the app's fragments: the current user and family in fields, the device a control page
 * shows ({@link #device}), the host activity's progress dialog and the refresh hooks the tab
 * host calls.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "BaseFragment";

    protected Context context;
    protected Context mAppContext;
    protected String userId;
    protected String userName;
    protected String familyId;
    /** The current main hub's uid (older screens query by it). */
    protected String mainUid;
    /** The device this fragment shows, from the "device" argument when there is one. */
    protected Device device;

    private ProgressDialogFragment progressDialogFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mAppContext = context.getApplicationContext();
        userId = UserAccountPreferences.getCurrentUserId(mAppContext);
        userName = UserAccountPreferences.getCurrentUserName(mAppContext);
        familyId = FamilyPrefs.getCurrentFamilyId();
        mainUid = UserAccountPreferences.getCurrentMainUid(mAppContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (device == null && arguments != null && arguments.getSerializable("device") instanceof Device) {
            device = (Device) arguments.getSerializable("device");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        familyId = FamilyPrefs.getCurrentFamilyId();
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Hands data to a fragment that is reused for another item; the default keeps it as the
     * arguments and takes the device from its "device" entry, as onCreate does, so subclasses
     * read it right after super.setData.
     */
    public void setData(Bundle bundle) {
        if (!isStateSaved()) {
            setArguments(bundle);
        }
        if (bundle != null && bundle.getSerializable("device") instanceof Device) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    /**
     * The tab host calls it when the current family or its data changed.
     */
    public void onRefresh() {
    }

    /**
     * The tab host calls it when tables were loaded ({@link ViewEvent}).
     */
    public void onRefresh(ViewEvent event) {
    }

    /**
     * A pager or tab host calls it when this fragment's page became the shown one.
     */
    public void onVisible() {
    }

    /**
     * The host activity calls it with the tables it loaded.
     */
    public void refreshData(ViewEvent event) {
    }

    /**
     * Left button of the host's title bar, forwarded by the host; the default goes back.
     */
    public void onBarLeftClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Right button of the host's title bar, forwarded by the host.
     */
    public void onBarRightClick(View view) {
    }

    /**
     * @return true while the fragment is added to a living activity and not being removed
     */
    protected boolean isFragmentWork() {
        return isAdded() && !isRemoving() && isActivityWork();
    }

    /**
     * @return true while the host activity exists and is not finishing
     */
    protected boolean isActivityWork() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * @return true when the fragment is added, not hidden and its view is shown
     */
    protected boolean isFragmentVisible() {
        return isAdded() && !isHidden() && getUserVisibleHint() && isResumed();
    }

    /**
     * @return true when this fragment's root view is drawn under the status bar and must be
     * padded by its height ({@link #initRootView(View, boolean, Activity)})
     */
    protected boolean getRootViewConfig() {
        return false;
    }

    /**
     * Pads the root view's top by the status bar's height when it is drawn under the status bar.
     */
    protected void initRootView(View rootView, boolean underStatusBar, Activity activity) {
        if (rootView == null || activity == null || !underStatusBar) {
            return;
        }
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + height,
                rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    /**
     * A root view kept across onCreateView calls is still attached to the old container: detach
     * it so it can be returned again.
     */
    protected void removeRootView(View rootView) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    protected void hideKeyBoard() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- progress dialog

    public void showDialog() {
        showDialog(null, null);
    }

    public void showDialog(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content) {
        showProgressDialog(onCancelClickListener, content, true);
    }

    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener onCancelClickListener) {
        showProgressDialog(onCancelClickListener, null, false);
    }

    private void showProgressDialog(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content, boolean delayed) {
        if (!isFragmentWork()) {
            return;
        }
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
        }
        progressDialogFragment.setOnCancelClickListener(onCancelClickListener);
        progressDialogFragment.setContent(content);
        progressDialogFragment.setIsDelayedShow(delayed);
        if (progressDialogFragment.isAdded()) {
            progressDialogFragment.showDialogContent();
            return;
        }
        try {
            progressDialogFragment.show(getChildFragmentManager(), getClass().getName());
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    public void dismissDialog() {
        if (progressDialogFragment != null) {
            try {
                progressDialogFragment.dismissAllowingStateLoss();
                if (!getChildFragmentManager().isDestroyed()) {
                    getChildFragmentManager().executePendingTransactions();
                }
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }
}

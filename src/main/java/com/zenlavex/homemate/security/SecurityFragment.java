/*
 * The fragment takes the shared presenter in onCreate and builds its adapter in onCreateView from
 * the list the presenter returns for familyId. It registers itself as the presenter's view in
 * onResume and unregisters in onDestroyView, flipping the presenter's paused flag on resume and
 * pause. The presenter answers through showSecurityData, updateScrollPosition, setTimingText and
 * updatePermissions. Each of these posts its work to a main-thread Handler and checks the views
 * still exist before touching them. Clicks from the toolbar buttons and from the adapter's
 * listeners are handed back to the presenter.
 */
package com.zenlavex.homemate.security;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.device.PrivacyDeviceUserPermission;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.security.adapters.ScrollState;
import com.zenlavex.homemate.security.adapters.SecuritySectionAdapter;
import com.zenlavex.homemate.security.presenter.SecurityPresenter2;
import com.zenlavex.homemate.view.custom.NewCountDownTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.PrivacyPermissionListener;

/**
 * 安防
 * <p>
 * The security centre: the mode tabs (at home, away, disarmed) above the family's security
 * devices, the paused security timing of today, and the buttons to the security settings and the
 * security messages. {@link SecurityPresenter2} loads the list and switches the mode; the list
 * arrives on a worker thread and is shown on the main thread.
 */
public class SecurityFragment extends BaseFragment implements PrivacyPermissionListener,
        SecuritySectionAdapter.AddClickListener, SecuritySectionAdapter.ItemClickListener,
        SecuritySectionAdapter.ModeSelectListener, NewCountDownTextView.OnCountdownFinishedListener {

    private static final String TAG = SecurityFragment.class.getSimpleName();

    /**
     * Set once in onCreate, before onCreateView reads its list; it sees this fragment as its view
     * only between onResume and onDestroyView.
     */
    private SecurityPresenter2 securityPresenter;
    private SecuritySectionAdapter sectionAdapter;
    private RecyclerView securityRecyclerView;
    private TextView timingText;
    /**
     * The header item of the list shown last; updateScrollPosition sets its mode.
     */
    private ScrollState scrollState;
    /**
     * Every presenter callback posts here, so adapter and view work runs on the main thread;
     * onDestroyView clears the queue so no runnable reaches destroyed views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        securityPresenter = SecurityPresenter2.getInstance3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_security_center, container, false);
        rootView.findViewById(R.id.iv_security_setting).setOnClickListener(this);
        rootView.findViewById(R.id.iv_security_message).setOnClickListener(this);
        timingText = (TextView) rootView.findViewById(R.id.tv_security_timing);
        securityRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_security);
        securityRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Opened from SecurityActivity the page takes the activity's theme; as a tab it is dark.
        boolean isDarkTheme = true;
        Activity activity = getActivity();
        if (activity instanceof SecurityActivity) {
            isDarkTheme = ((SecurityActivity) activity).isDark;
        }
        // The adapter starts from whatever getSecurityList returns for familyId; newer data
        // replaces it through showSecurityData.
        sectionAdapter = new SecuritySectionAdapter(context, securityRecyclerView,
                securityPresenter.getSecurityList(familyId), isDarkTheme);
        sectionAdapter.setAddClickListener(this);
        sectionAdapter.setItemClickListener(this);
        sectionAdapter.setModeListener(this);
        sectionAdapter.setCountdownListener(this);
        securityRecyclerView.setAdapter(sectionAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is registered before the load starts so the load's answers can reach this
        // fragment.
        securityPresenter.setSecurityView(this);
        securityPresenter.setPaused(false);
        loadSecurityData();
        securityPresenter.clearNotification(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        securityPresenter.setPaused(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is detached here, not in onPause, so answers that arrive while paused are still
        // posted; runnables still queued are dropped with the views.
        securityPresenter.setSecurityView(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The family is read again from FamilyPrefs so a switched family is loaded; nothing loads
        // before onCreateView has built the adapter.
        familyId = FamilyPrefs.getCurrentFamilyId();
        if (isAdded() && sectionAdapter != null) {
            loadSecurityData();
        }
    }

    /**
     * A device was added: it is marked as new in the list until it is opened.
     */
    public void refreshDevice(Device device) {
        if (device == null || !isAdded() || sectionAdapter == null) {
            return;
        }
        // Only security devices get the new mark, but the list is reloaded for any non-null
        // device.
        if (SecurityDeviceUtils.isSecurityDevice(device)) {
            sectionAdapter.addNewDevice(device.getDeviceId());
        }
        loadSecurityData();
    }

    private void loadSecurityData() {
        securityPresenter.loadSecurityData(familyId, userId, false, true);
        securityPresenter.refreshSecurityTime(getActivity(), familyId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_security_setting:
                securityPresenter.openSecuritySettings(context);
                break;
            case R.id.iv_security_message:
                securityPresenter.openSecurityMessages(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSecurityData(final List<LocalSecuritySort> sorts, final List<Object> deviceList, boolean isLoadLocal) {
        // The list is copied on the calling thread, so later changes the caller makes to
        // deviceList do not reach the adapter.
        final ArrayList<Object> items = new ArrayList<>(deviceList);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the fragment can be detached between post
                // and run.
                if (!isAdded() || sectionAdapter == null) {
                    return;
                }
                // The first item is kept as the header state, so updateScrollPosition can change
                // it later without a new list.
                scrollState = (ScrollState) items.get(0);
                sectionAdapter.setData(sorts, items);
            }
        });
    }

    @Override
    public void updateScrollPosition(final int position, final long timestamp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // scrollState is null until the first showSecurityData has run, so an update that
                // comes earlier is dropped.
                if (!isAdded() || sectionAdapter == null || scrollState == null) {
                    return;
                }
                scrollState.setPosition(position);
                scrollState.setTimestamp(timestamp);
                sectionAdapter.refreshHeader();
            }
        });
    }

    @Override
    public void setTimingText(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timingText == null) {
                    return;
                }
                timingText.setText(text);
                // A null or empty text hides the row rather than leaving a blank line; any other
                // text shows it.
                timingText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void updatePermissions(final List<String> hubDeviceIds, final Map<String, PrivacyDeviceUserPermission> permissionMap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sectionAdapter != null) {
                    sectionAdapter.setPrivacyPermissions(hubDeviceIds, permissionMap);
                }
            }
        });
    }

    /**
     * "Add device" of the empty list, or the unlock button of a lock row (tagged with its device).
     */
    @Override
    public void onAddClick(View addButton) {
        // Both buttons reach this one callback, so the view id tells them apart: the unlock button
        // goes to onDeviceClick with the child fragment manager, any other view opens the security
        // page.
        if (addButton.getId() == R.id.unlock_ib) {
            securityPresenter.onDeviceClick(context, getChildFragmentManager(), userId, familyId, addButton);
        } else {
            securityPresenter.startSecurityPage(context, null);
        }
    }

    @Override
    public void onItemClick3(View itemView) {
        Object tag = itemView.getTag();
        // Rows whose tag is not a Device ignore the click.
        if (tag instanceof Device) {
            Device device = (Device) tag;
            // The new mark is cleared before the device page opens, so the row no longer shows as
            // new.
            sectionAdapter.removeNewDevice(device.getDeviceId());
            securityPresenter.openDevice(context, device);
        }
    }

    /**
     * Without a security device in the family the "no device" dialog shows; otherwise the mode
     * goes to the server, asking it to check that the hubs are online first.
     */
    @Override
    public void onModeSelected(int mode) {
        MyLogger.wulog().i(TAG + " onModeSelected mode=" + mode);
        // When isArmed() is false the state is only refreshed and the chosen mode is not sent.
        if (!securityPresenter.isArmed()) {
            securityPresenter.refreshSecurityState(context);
            return;
        }
        securityPresenter.switchSecurityMode(context, familyId, mode, 1);
    }

    @Override
    public void onCountdownFinished() {
        // When the pause countdown ends, the presenter refreshes the tab.
        securityPresenter.refreshSecurityTab();
    }
}

/*
 * A Zigbee add-device step that lists the family's gateways and lets the user pick one before the
 * device search starts. onCreate prepares one reusable SearchDeviceFragment. Its
 * DeviceSearchRequest callbacks dismiss the progress dialog, set the shared
 * AddZigBeeActivity.isAddingDevice flag and, on open success, push that fragment. searchGateways
 * loads hub items through a lazily created ZigBeeHubPopupManager and fills the adapter. When hubs
 * are usable, it asks the search fragment to refresh hub data. The reloadAfterFailure field
 * carries state from the failure callback into the next onHubItemsReady, so a reload after a
 * failure only refreshes the list and does not start another search.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.ap.v2.BaseApAddFragment;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeHubPopupManager;
import com.zenlavex.homemate.device.manage.add.v2.adapter.GatewayAdapter;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

public class SelectGatewayFragment extends BaseZigbeeAddFragment {

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.tvGatewayNoFound)
    AppCompatTextView tvNoFoundTips;

    @BindView(R.id.btnNext)
    AppCompatTextView btnNext;

    @BindView(R.id.btnPrevious)
    AppCompatTextView btnPrevious;

    @BindView(R.id.rvGateways)
    RecyclerView gatewayListView;

    @BindView(R.id.pbAddDevicesProgress)
    ProgressBar pbAddDevicesProgress;

    private GatewayAdapter adapter;

    private HMItem selectedItem;
    private SearchDeviceFragment searchFragment;
    private ZigBeeHubPopupManager gatewaySearcher;
    private boolean reloadAfterFailure;

    @Override
    protected View createContentView() {
        // Uses the rootView already held by the base class if set, so inflation, binding,
        // listeners and adapter setup only run while it is null.
        View rootView = SelectGatewayFragment.this.rootView;
        if (rootView == null) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_select_gateway, null, false);
            ButterKnife.bind(this, rootView);

            // The title is the "add" string followed by the device name, or by the type name when
            // there is no device; with neither, it is the "add" string alone.
            String title = StringUtils.getString(R.string.add);
            if (null != device) {
                title += device.getDeviceName();
            } else if (!TextUtils.isEmpty(deviceTypeName)) {
                title += deviceTypeName;
            }
            navigationBar.setCenterTitleText(title);

            // The Next, Previous and "not found" clicks all route to onClick below.
            btnNext.setOnClickListener(this);
            btnPrevious.setOnClickListener(this);
            tvNoFoundTips.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
            tvNoFoundTips.setOnClickListener(this);

            adapter = new GatewayAdapter();
            gatewayListView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            gatewayListView.setAdapter(adapter);
            // Picking a row records the item that goNext's later hub reload does not read
            // directly, and enables Next.
            adapter.setOnGatewaySelectedListener(new GatewayAdapter.OnGatewaySelectedListener() {
                @Override
                public void onGatewaySelected(GatewayAdapter adapter, int position, HMItem item) {
                    selectedItem = item;
                    btnNext.setEnabled(true);
                }
            });
            // Themes the top progress bar with a 3 dp value.
            ThemeDrawables.getInstance().setProgressBar(pbAddDevicesProgress, DensityUtil2.dpToPx(3));
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance and reused by every search, so its hubDataModel
        // callbacks below apply to each attempt.
        searchFragment = new SearchDeviceFragment();
        searchFragment.hubDataModel = new DeviceSearchRequest(requireActivity(), familyId) {
            @Override
            public void onFailure(int resultCode) {
                // A failed open clears the adding flag and sets reloadAfterFailure before
                // reloading. The resulting onHubItemsReady then only dismisses the dialog instead
                // of calling refreshHubData again.
                AddZigBeeActivity.isAddingDevice = false;
                dismissDialog();
                ToastUtil.showErrorToast(resultCode);
                reloadAfterFailure = true;
                searchGateways(false);
            }

            @Override
            public void onCloseSuccess() {
                AddZigBeeActivity.isAddingDevice = false;
                dismissDialog();
            }

            @Override
            public void onOpenSuccess() {
                dismissDialog();
                // The adding flag is set before the search fragment is pushed with action type 2
                // in its arguments.
                AddZigBeeActivity.isAddingDevice = true;
                Bundle args = new Bundle();
                args.putInt("VICENTER_ADD_ACTION_TYPE", 2);
                searchFragment.setArguments(args);
                startFragment(searchFragment);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no network, the error toast is shown and the initial gateway load is skipped,
        // leaving the list empty.
        if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
            ToastUtil.showErrorToast(10319);
            return;
        }

        searchGateways(false);
    }

    private void goNext() {
        MyLogger.ylog().i("goNext: ");
        // A fresh Next press is never treated as a post-failure reload.
        reloadAfterFailure = false;
        if (NetworkUtil.isNetworkAvailable(mAppContext)) {
            // Switch elves and C-series lights go straight to the device search
            if ("switch/elves".equals(addDeviceScheme) || "switch/elves2".equals(addDeviceScheme)) {
                startDeviceSearch();
            } else if ("light/Cseries".equals(addDeviceScheme)) {
                startDeviceSearch();
            } else {
                // Other schemes reload the hub list with searchHubs true; the device search then
                // starts from onHubItemsReady if an online hub is present.
                searchGateways(true);
            }
        } else {
            ToastUtil.showErrorToast(10319);
        }
    }

    /**
     * The manager is built on the first call only. Later calls show the progress dialog before
     * loading, while the first call relies on whatever the manager itself shows.
     */
    private void searchGateways(boolean searchHubs) {
        if (gatewaySearcher == null) {
            gatewaySearcher = new ZigBeeHubPopupManager((BaseActivity) requireActivity()) {
                @Override
                public void onNoHubs(String message) {
                    // No hubs at all ends the flow in the add-failed dialog.
                    showAddFailedDialog();
                    dismissDialog();
                }

                @Override
                public void onHubsSelected(List<Device> hubs) {
                    super.onHubsSelected(hubs);
                }

                @Override
                public void onHubItemsReady(List<HMItem> items, boolean hasNomal) {
                    super.onHubItemsReady(items, hasNomal);
                    // Reads the flag once and clears it, so only the first load after a failure is
                    // affected.
                    boolean afterFailure = reloadAfterFailure;
                    reloadAfterFailure = false;
                    adapter.items.clear();
                    adapter.items.addAll(items);
                    // Expects items to hold an entry at adapter.selectedPosition; that entry
                    // becomes the selection and Next is enabled.
                    selectedItem = items.get(adapter.selectedPosition);
                    btnNext.setEnabled(true);
                    adapter.notifyDataSetChanged();

                    // Scans for the first online item whose id is not "-1", the id that
                    // withoutGateway below treats as the no-gateway entry.
                    for (HMItem item : items) {
                        if (!"-1".equals(item.getId()) && item.isOnline()) {
                            // The search starts only when hasNomal is true and this load did not
                            // follow a failure. For example, after onFailure, afterFailure is
                            // true, so only the dialog is dismissed and the failing search is not
                            // retried in a loop.
                            if (hasNomal && !afterFailure) {
                                boolean withoutGateway = "-1".equals(selectedItem.getId());
                                // Holds just the selected hub's uid, or stays empty when the
                                // no-gateway entry is chosen or the item carries no Device.
                                List<String> uidExceptSelected = new ArrayList<>();
                                if (!withoutGateway && selectedItem.getObject() != null) {
                                    uidExceptSelected.add(((Device) selectedItem.getObject()).getUid());
                                }
                                searchFragment.refreshHubData(familyId, withoutGateway, uidExceptSelected);
                            } else {
                                dismissDialog();
                            }
                            // The first qualifying hub decides the outcome, so the offline toast
                            // below is reached only when no online real hub exists.
                            return;
                        }
                    }

                    ToastUtil.showToast(R.string.gateway_offline);
                    dismissDialog();
                }
            };
        } else {
            showDialog();
        }
        gatewaySearcher.showHubListForFamily(familyId, searchHubs);
    }

    public void startDeviceSearch() {
        // The search is treated as gateway-less when the mixpad uid list is empty; otherwise those
        // uids are passed through.
        searchFragment.refreshHubData(familyId,
                CollectionUtils.isEmptyCollection(mixpadDeviceUids), mixpadDeviceUids);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.btnNext) {
            goNext();
        } else if (id == R.id.btnPrevious) {
            requireActivity().onBackPressed();
        } else if (id == R.id.tvGatewayNoFound) {
            // Shown through the child fragment manager, so the dialog is tied to this fragment's
            // lifecycle.
            new TipsDialog().show(getChildFragmentManager(), TipsDialog.class.getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MyLogger.ylog().i("onDestroy: " + SelectGatewayFragment.class.getSimpleName());
        // Dismisses any dialog still showing so it does not outlive the fragment.
        dismissDialog();
    }

    /**
     * Explains what to do when no gateway is found and links to help and feedback.
     */
    public static class TipsDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            View contentView = View.inflate(getActivity(), R.layout.dialog_add_device_no_found_tips, null);
            TextView tvTitle = contentView.findViewById(R.id.tvTitle);
            String titleText = StringUtils.getString(R.string.gateway_no_found_tips_title);
            // Drops the last character of the title string, so that string must be non-empty.
            tvTitle.setText(titleText.substring(0, titleText.length() - 1));
            TextView tvContent = contentView.findViewById(R.id.tvTips);
            // Without LinkMovementMethod, the ClickableSpan set in setupContent would not receive
            // taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            // Both -1 values are MATCH_PARENT, so the dialog fills the window.
            dialog.getWindow().setLayout(-1, -1);
            // DialogFragment is a dismiss listener, so closing the dialog also tears down this
            // fragment.
            dialog.setOnDismissListener(this);
            setupContent(contentView);
            SkinManager.applySkin(contentView, true);
            return dialog;
        }

        void setupContent(View rootView) {
            rootView.findViewById(R.id.btnIKnown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TextView tvTips = rootView.findViewById(R.id.tvTips);
            // The tips read as content followed by the feedback text. With SpanUtils, the click
            // span attaches to the most recent append, so only the feedback part is clickable.
            tvTips.setText(new SpanUtils().append(StringUtils.getString(R.string.gateway_no_found_tips_content))
                    .append(StringUtils.getString(R.string.gateway_no_found_tips_feedback)).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            MyLogger.ylog().i("onClick: ");
                            BaseApAddFragment.openHelpAndFeedback(requireContext());
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // Colours the link with the theme's font colour instead of the default
                            // link colour.
                            ds.setColor(ThemeDrawables.getInstance().getFontColorInt());
                        }
                    }).create());
        }
    }
}

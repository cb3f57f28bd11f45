/*
 * Shows the device's existing personalised automations as a list, loading them on a pool thread
 * and handing them to the main thread through a Handler. onResume and onRefresh both call
 * reloadLinkages, which runs loadLinkageItems in the background. That method wraps each distinct
 * linkage of the host activity's device in an HMItem and posts the list as MSG_LOAD_LIST.
 * handleMessage then either shows the empty-state stub or fills the TitleButtonAdapter. Tapping a
 * row opens the scene manager in edit mode for that linkage.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :平板 个性化自动化 自定义
 */

public class IndividuationListFragment extends BaseFragment implements AdapterView.OnItemClickListener, Handler.Callback {
    /**
     * The only message code this fragment's Handler acts on; it carries a List<HMItem> in msg.obj.
     */
    private static final int MSG_LOAD_LIST = 1;
    private View rootView;
    @BindView(R.id.listView)
    ListView listView;
    private TitleButtonAdapter adapter;
    @BindView(R.id.vs_empty)
    ViewStub vs_empty;
    private Handler handler;
    private TextView emptyTip1;
    private TextView emptyTip2;
    private TextView emptyTip3;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.kLog().d();
        // rootView is cached, so inflating, binding, attaching the click listener and creating the
        // handler happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_individuation_list, container, false);
            ButterKnife.bind(this, rootView);
            listView.setOnItemClickListener(this);
            handler = new Handler(this);
        }
        return rootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        final int what = msg.what;
        if (what == MSG_LOAD_LIST) {
            IndividuationActivity activity = (IndividuationActivity) getActivity();
            // A result that arrives after the fragment has left its activity is dropped with a
            // warning.
            if (activity != null && isAdded()) {
                List<HMItem> items = (List<HMItem>) msg.obj;
                if (CollectionUtils.isEmptyCollection(items)) {
                    showEmptyView();
                } else {
                    vs_empty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The first non-empty result builds the adapter from msg.obj. Later results
                    // replace its items with a new loadLinkageItems() call made here on the main
                    // thread.
                    if (adapter == null) {
                        adapter = new TitleButtonAdapter(items);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.updateItems(loadLinkageItems());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                MyLogger.kLog().w("activity is null or fragment is not added.");
            }
        }
        // Returning false makes the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The linkage comes from the row view's R.id.tag_linkage tag, not from the position.
        Linkage linkage = (Linkage) view.getTag(R.id.tag_linkage);
        MyLogger.kLog().d("Click individuation " + linkage);
        Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
        intent.putExtra("linkage", linkage);
        // device is the value that onResume copies from the host activity.
        intent.putExtra("device", device);
        intent.putExtra("is_edit_scene", true);
        intent.putExtra("isIndividuationAutomation", true);
        intent.putExtra("notification_text_key", getString(R.string.individuation_title));
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        reloadLinkages();
    }

    /**
     * Called from reloadLinkages on a pool thread. It returns an empty list when there is no
     * activity or device, which handleMessage then shows as the empty view. Each item's title is
     * the linkage's app tag cast to String.
     */
    private List<HMItem> loadLinkageItems() {
        List<HMItem> items = new ArrayList<>(10);
        IndividuationActivity activity = (IndividuationActivity) getActivity();
        HMItem item;
        if (activity != null) {
            Device device = activity.getDevice();
            if (device != null) {
                LinkageDao linkageDao = new LinkageDao();
                List<Linkage> linkages = linkageDao.getDistinctLinkages(device.getUid());
                for (Linkage linkage : linkages) {
                    item = new HMItem();
                    item.setId(linkage.getLinkageId());
                    item.setTitle((String) linkage.getAppTag());
                    item.setObject(linkage);
                    items.add(item);

                }
            }
        }

        return items;

    }

    private void reloadLinkages() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<HMItem> items = loadLinkageItems();
                Message msg = handler.obtainMessage(MSG_LOAD_LIST);
                msg.obj = items;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * The first call inflates the stub and keeps the three tip views; later calls only make
     * vs_empty visible again, because a ViewStub forwards setVisibility to the view it inflated.
     */
    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        if (emptyTip1 == null) {
            View view = vs_empty.inflate();
            emptyTip1 = view.findViewById(R.id.tv_individuation_list_empty_tip1);
            emptyTip2 = view.findViewById(R.id.tv_individuation_list_empty_tip2);
            emptyTip3 = view.findViewById(R.id.tv_individuation_list_empty_tip3);
            // All three tips are formatted with the same resource string as their argument.
            emptyTip1.setText(getString(R.string.automation_individuation_list_empty_view_tip1, getString(R.string.mixpad_xiaoouguanjia)));
            emptyTip2.setText(getString(R.string.automation_individuation_list_empty_view_tip2, getString(R.string.mixpad_xiaoouguanjia)));
            emptyTip3.setText(getString(R.string.automation_individuation_list_empty_view_tip3, getString(R.string.mixpad_xiaoouguanjia)));
        } else {
            vs_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device is fetched from the host activity only while the field is still null, and
        // only when the host is an IndividuationActivity.
        if (device == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (activity instanceof IndividuationActivity) {
                    device = ((IndividuationActivity) activity).getDevice();
                }
            }
        }
        reloadLinkages();
    }
}

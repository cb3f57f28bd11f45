/*
 * Lists recommended personalised automation templates for the host device, and lets the user open
 * a template's web page or start a new automation from it. refreshItems runs on every onResume and
 * onRefresh: it asks the activity for the device's linkages and builds selectable items through
 * IndividuationFactory. Tapping a row stores it as selectedItem and opens its page, passing the
 * item's selected flag as isAdded. The row button, or addSelectedTemplate when the activity
 * receives the matching UI event, opens the scene manager prefilled with the template's default
 * conditions and outputs.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.webview.WebViewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description :平板 个性化自动化 推荐
 */

public class IndividuationRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    @BindView(R.id.listView)
    ListView listView;
    private TitleDescribeAdapter adapter;
    /**
     * The last tapped row, kept so addSelectedTemplate can act on it after the user returns from
     * the web page.
     */
    private HMItem selectedItem;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.kLog().d();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_individuation_recommend_list, container, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated quick taps are ignored, as judged by ClickUtil.
        if (ClickUtil.isFastClick()) {
            return;
        }
        selectedItem = (HMItem) view.getTag(R.id.tag_hmitem);
        Intent intent = new Intent(context, WebViewActivity.class);
        // The item id is a numeric string parsed with Integer.valueOf, which throws
        // NumberFormatException otherwise. A selected item gives a URL ending in "&isAdded=1", and
        // an unselected one ends in "&isAdded=0".
        String personalUrl = IndividuationFactory.getPersonalUrl(Integer.valueOf(selectedItem.getId()));
        String finalUrl = personalUrl + "&isAdded=" + (selectedItem.isSelected() ? 1 : 0);
        MyLogger.kLog().d("Click item.hmItem:" + selectedItem + ",url:" + finalUrl);
        intent.putExtra("webURL", finalUrl);
        intent.putExtra("webTitle", selectedItem.getTitle());
        intent.putExtra("isShowLeftProgressBar", true);
        intent.putExtra("isTitleFromH5", true);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Skips the refresh while the fragment is detached or being removed.
        if (isDetached() || isRemoving()) {
            MyLogger.kLog().w("Fragment isDetached or isRemoving");
            return;
        }
        refreshItems();
    }

    /**
     * Runs on the UI thread and reads the database synchronously through the activity's
     * getLinkages.
     */
    private void refreshItems() {
        IndividuationActivity activity = (IndividuationActivity) getActivity();
        if (activity != null) {
            List<Linkage> linkages = activity.getLinkages();
            showItems(IndividuationFactory.buildSelectableItems(mAppContext, linkages));
        } else {
            MyLogger.kLog().w("activity is null");
        }
    }

    private void showItems(List<HMItem> items) {
        // The first call creates the adapter with this fragment and sets the item click listener;
        // later calls only swap in the new items.
        if (adapter == null) {
            adapter = new TitleDescribeAdapter(getActivity(), items, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.updateItems(items);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // R.id.button views are expected to carry their HMItem under R.id.tag_hmitem, and its
        // numeric id becomes the mode.
        if (viewId == R.id.button) {
            HMItem hmItem = (HMItem) view.getTag(R.id.tag_hmitem);
            openSceneEditor(Integer.valueOf(hmItem.getId()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshItems();
    }

    /**
     * mode is the template id. The device extra and the device passed to the factory are set only
     * when the host is an IndividuationActivity; otherwise the factory receives a null device.
     */
    private void openSceneEditor(int mode) {
        Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
        Device device = null;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IndividuationActivity) {
            device = ((IndividuationActivity) activity).getDevice();
            intent.putExtra("device", device);
        }
        intent.putExtra("scene_type", 2);
        intent.putExtra(IndividuationActivity.INDIVIDUATION_AUTOMATION_MODE, mode);
        intent.putExtra("isIndividuationAutomation", true);
        intent.putExtra("linkageConditions", (Serializable) IndividuationFactory.buildDefaultConditions(mAppContext, device, mode));
        intent.putExtra("linkageOutputs", (Serializable) IndividuationFactory.buildDefaultOutputs(mAppContext, device, mode));
        intent.putExtra("notification_text_key", getString(R.string.individuation_title));
        startActivity(intent);
    }

    /**
     * 添加选中模板 创建场景
     */
    public void addSelectedTemplate() {
        MyLogger.kLog().d("添加个性化说法模板" + selectedItem);
        // Does nothing until a row has been tapped at least once.
        if (selectedItem != null)
            openSceneEditor(Integer.valueOf(selectedItem.getId()));
    }
}

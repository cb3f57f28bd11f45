/*
 * Screen for picking areas or subareas of a sweeper. The starting intent supplies the device, an
 * optional action, an area type (1 for areas, 2 for subareas) and the matching list. onCreate
 * finds the empty-state views, copies the chosen list into id/name beans, builds one tappable row
 * per bean with dividers between rows, ticks the rows already saved in the action's JSON, and then
 * shows either the list or the empty state. Taps toggle a row's tick and its entry in the
 * selection. Back returns the device and the selection as an OK result.
 */
package com.zenlavex.homemate.device.sweeper.ledong;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperAreaBean;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;
import executor2.GsonHolder;

public class SweeperLdAreaSettingActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private LinearLayout actionGroupLayout;
    private Device device;
    private Action action;
    /**
     * 1 shows areas, 2 shows subareas; any other value leaves the title blank, builds no rows and
     * leaves the empty-state views as the layout defines them.
     */
    private int areaType;
    private ScrollView areaScrollView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyDescText;
    /**
     * Beans backing the displayed rows, in row order; filled only by loadActionList.
     */
    private List<PluseDataBean.DataBean> actionList = new ArrayList<>();
    /**
     * Selection returned to the caller; declared as ArrayList because it is put straight into the
     * result intent as an extra.
     */
    private ArrayList<PluseDataBean.DataBean> selectedActions = new ArrayList<>();
    private List<QuerySweeperAreaBean.AreaListBean> areaList;
    private List<QuerySweeperAreaBean.SubareaListBean> subareaList;

    private void updateEmptyView() {
        // Picks the empty-state text for the type, then shows the scroll view only when that
        // type's list has entries.
        if (areaType == 1) {
            emptyDescText.setText(R.string.area_empty_desc);
            if (areaList != null && areaList.size() > 0) {
                areaScrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                areaScrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (areaType == 2) {
            emptyDescText.setText(R.string.subarea_empty_desc);
            if (subareaList != null && subareaList.size() > 0) {
                areaScrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                areaScrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadActionList() {
        if (areaType == 1) {
            // A null or empty list leaves actionList untouched, which is empty on the first run;
            // clearing first stops a second run from duplicating rows.
            if (areaList != null && areaList.size() > 0) {
                actionList.clear();
                for (int i = 0; i < areaList.size(); i++) {
                    PluseDataBean.DataBean dataBean = new PluseDataBean.DataBean();
                    dataBean.setId(areaList.get(i).getId());
                    dataBean.setName(areaList.get(i).getName());
                    actionList.add(dataBean);
                }
            }
        } else if (areaType == 2) {
            if (subareaList != null && subareaList.size() > 0) {
                actionList.clear();
                for (int i = 0; i < subareaList.size(); i++) {
                    PluseDataBean.DataBean databean = new PluseDataBean.DataBean();
                    databean.setId(subareaList.get(i).getId());
                    databean.setName(subareaList.get(i).getName());
                    actionList.add(databean);
                }
            }
        }
    }

    /**
     * 初始化已选项界面
     */
    private void buildActionViews() {
        MyLogger.wulog().d("initView(), areaType = " + areaType + " , actionList.size = " + actionList.size());
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (areaType == 1) {
            navigationBar.setCenterTitleText(getString(R.string.area_sweep));
        } else if (areaType == 2) {
            navigationBar.setCenterTitleText(getString(R.string.subarea_sweep));
        } else {
            navigationBar.setCenterTitleText("");
        }

        actionGroupLayout = (LinearLayout) findViewById(R.id.actionGroup);

        // Clearing first means that a rebuild does not stack new rows on top of old ones.
        actionGroupLayout.removeAllViews();
        int n = actionList != null ? actionList.size() : 0;

        for (int i = 0; i < n; i++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.list_item_height));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPaddingRelative((int) getResources().getDimension(R.dimen.padding_x4), 0,
                    (int) getResources().getDimension(R.dimen.padding_x4), 0);
            textView.setTextSize(16);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setText(actionList.get(i).getName());
            // The tag holds the entry's id; onClick and setActionChecked both find rows by this
            // tag.
            textView.setTag(actionList.get(i).getId());
            textView.setOnClickListener(this);
            actionGroupLayout.addView(textView);
            // A divider goes between rows but not after the last one, so n rows give 2n-1
            // children, which setActionChecked relies on.
            if (i != n - 1) {
                LineView line = new LineView(this);
                actionGroupLayout.addView(line);
            }
        }
        // Runs after the rows exist because ticking a row means finding its view.
        restoreSelectedActions();
    }

    /**
     * 初始化已选的项
     */
    private void restoreSelectedActions() {
        // Every entry saved in the action's JSON is copied into the selection, even one whose id
        // has no row here; only rows that do exist get ticked.
        if (action != null && !TextUtils.isEmpty(action.getPluseData())) {
            PluseDataBean pluseDataBean = GsonHolder.getInstance().getGson().fromJson(action.getPluseData(), PluseDataBean.class);
            if (pluseDataBean != null && pluseDataBean.getData() != null && pluseDataBean.getData().size() > 0) {
                for (int i = 0; i < pluseDataBean.getData().size(); i++) {
                    PluseDataBean.DataBean dataBean = new PluseDataBean.DataBean();
                    dataBean.setId(pluseDataBean.getData().get(i).getId());
                    dataBean.setName(pluseDataBean.getData().get(i).getName());
                    selectedActions.add(dataBean);
                    setActionChecked(pluseDataBean.getData().get(i).getId(), true);
                }
            }
        }
    }

    /**
     * 设置动作开启状态
     *
     * @param actionNo 动作号
     * @param checked  开启状态
     */
    private void setActionChecked(String actionNo, boolean checked) {
        // Walks the 2n-1 children, e.g. 3 rows give row, line, row, line, row, and updates each
        // TextView whose tag equals the id; a null or empty id matches nothing.
        if (actionList.size() > 0) {
            int nDivider = actionList.size() * 2 - 1;
            for (int i = 0; i < nDivider; i++) {
                if (actionGroupLayout.getChildAt(i) instanceof TextView) {
                    TextView textView = (TextView) actionGroupLayout.getChildAt(i);
                    if (!TextUtils.isEmpty(actionNo) && actionNo.equals((String) textView.getTag())) {
                        setTextType(checked, textView);
                    }
                }
            }
        }
    }

    /**
     * 是否已经选中了该项
     */
    private boolean isActionSelected(String actionNo) {
        // A linear search by id; a null or empty id is never reported as selected.
        if (selectedActions.size() > 0) {
            for (PluseDataBean.DataBean dataBean : selectedActions) {
                if (!TextUtils.isEmpty(actionNo) && actionNo.equals(dataBean.getId())) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        areaScrollView = (ScrollView) findViewById(R.id.area_subarea_info_sl);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_rl);
        emptyImage = (ImageView) findViewById(R.id.empty_img);
        emptyDescText = (TextView) findViewById(R.id.empty_desc_tv);
    }


    /**
     * 设置文本样式
     *
     * @param checked  是否选中
     * @param txView  TextView
     */
    private void setTextType(boolean checked, TextView txView) {
        // A non-empty fontColor picks the theme's tinted tick icon; otherwise the default icon is
        // used.
        if (checked) {
            Drawable checkedTinIcon;
            //设置choiceTint的颜色
            if (!TextUtils.isEmpty(fontColor)) {
                checkedTinIcon = ThemeDrawables.getInstance().getChoiceTintIcon(mContext);
            } else {
                checkedTinIcon = getResources().getDrawable(R.drawable.icon_choice);
            }
            // setCompoundDrawablesRelative draws with the bounds the drawable already has, so they
            // are set to its minimum size first.
            checkedTinIcon.setBounds(0, 0, checkedTinIcon.getMinimumWidth(), checkedTinIcon.getMinimumHeight());
            txView.setCompoundDrawablesRelative(null, null, checkedTinIcon, null);
        } else {
            txView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Every way back, including the bar's left button, reports RESULT_OK with the current
        // selection.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("device", device);
        intent.putExtra("selected_action_info", selectedActions);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that come too soon after the last one are dropped before any state changes.
        if (KeyboardUtils.isFastClick()) return;
        if (v instanceof TextView) {
            String actionNo = (String) v.getTag();
            // A fresh bean built from the row's tag and text stands for the tapped entry.
            PluseDataBean.DataBean dataBean = new PluseDataBean.DataBean();
            dataBean.setId(actionNo);
            dataBean.setName(((TextView) v).getText().toString());
            if (!isActionSelected(actionNo)) {
                //能走到这里，默认是要设置的
                selectedActions.add(dataBean);
                setActionChecked(actionNo, true);
            } else {
                //当前状态为已开启状态
                setActionChecked(actionNo, false);
                // Whether remove matches depends on the bean's equals; the filter below separately
                // drops every entry with this id, so the row ends up unselected either way.
                selectedActions.remove(dataBean);
                // Rebuilds the list keeping only entries whose id differs from the tapped one,
                // which also removes duplicates of that id left by restoreSelectedActions.
                if (selectedActions.size() > 0) {
                    ArrayList<PluseDataBean.DataBean> selected = new ArrayList<>();
                    for (int i = 0; i < selectedActions.size(); i++) {
                        if (!TextUtils.isEmpty(actionNo) && !actionNo.equals(selectedActions.get(i).getId())) {
                            selected.add(selectedActions.get(i));
                        }
                    }
                    selectedActions.clear();
                    selectedActions.addAll(selected);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweeper_ld_area_setting);
        final Intent intent = getIntent();
        // Without an intent, areaType stays 0 and the lists stay null, so the screen shows a blank
        // title and no rows.
        if (intent != null) {
            device = (Device) getIntent().getSerializableExtra("device");
            action = (Action) getIntent().getSerializableExtra("action");
            areaType = intent.getIntExtra("area_type", 0);
            areaList = (List<QuerySweeperAreaBean.AreaListBean>) intent.getSerializableExtra("area_list");
            subareaList = (List<QuerySweeperAreaBean.SubareaListBean>) intent.getSerializableExtra("subarea_list");
            MyLogger.kLog().i("SweeperLdAreaSettingActivity, action = " + action + " , areaType = " + areaType);
        }
        // Order matters: the empty-state views must be found before updateEmptyView, and
        // actionList must be filled before the rows are built from it.
        initView();
        loadActionList();
        buildActionViews();
        updateEmptyView();
    }


}

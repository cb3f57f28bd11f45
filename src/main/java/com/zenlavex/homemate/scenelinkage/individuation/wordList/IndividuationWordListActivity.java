/*
 * Shows the user's list of linkage conditions as a swipeable list of their authorized-id text, and
 * lets the user edit, add or delete entries. The lists, device and linkage come in as intent
 * extras. Tapping a row or the footer sets newConditionMode and linkageCondition, then calls
 * startExecutiveAction, which launches MixPadExecutiveActionActivity with request code 15.
 * onActivityResult reads both fields to decide whether the returned text edits the tapped
 * condition or appends a new one, so they must be set before each launch. After every change the
 * whole list is posted back with setResult.
 */
package com.zenlavex.homemate.scenelinkage.individuation.wordList;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.smartscene.manager.LinkageHelper;
import com.zenlavex.homemate.smartscene.manager.MixPadExecutiveActionActivity;
import com.zenlavex.homemate.smartscene.manager.MixPadVoiceAnnouncementsFragment;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenu;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuCreator;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuItem;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 列出小欧管家对应的所有相似词等
 */
public class IndividuationWordListActivity extends BaseActivity {

    private SwipeMenuListView swipeListView;
    /**
     * Working list shown by the adapter and returned as the result; it is replaced by the sorted
     * copy in onCreate, and it is created on the first add if it arrived null.
     */
    private List<LinkageCondition> linkageConditions;
    private WordListAdapter adapter;
    /**
     * Only forwarded unchanged to the next screen; this activity never modifies it.
     */
    private List<LinkageCondition> delLinkageConditions;
    private boolean newConditionMode;//用户是否新建条件
    private LinkageCondition linkageCondition;//用户点击的条件
    private Device device;
    private Linkage linkage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individuation_word_list);
        NavigationBar bar = (NavigationBar) findViewById(R.id.bar);
        bar.setCenterTitleText(getString(R.string.mixpad_say_to_xiaoou, getString(R.string.mixpad_xiaoouguanjia)));
        Intent intent = getIntent();
        // Unchecked cast; this is null when the extra is absent, which the empty checks below
        // allow for.
        linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
        delLinkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("delLinkageConditions");
        device = (Device) intent.getSerializableExtra("device");
        // Without this extra linkage stays null, and a null "linkage" extra is still passed on in
        // startExecutiveAction.
        if (intent.hasExtra("linkage")) {
            linkage = (Linkage) intent.getSerializableExtra("linkage");
        }
        swipeListView = (SwipeMenuListView) findViewById(R.id.swipeListView);
        swipeListView.setMenuCreator(menuCreator);
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                newConditionMode = false;
                linkageCondition = adapter.getItem(position);
                startExecutiveAction();
            }
        });
        swipeListView.setClickItemOpenMenu(false);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                try {
                    // Positions match this list because the adapter is built on the same list
                    // reference and the footer sits after all items; a failing removal is only
                    // logged.
                    LinkageCondition linkageCondition = linkageConditions.remove(position);
                    MyLogger.kLog().d("Remove linkageCondition."+linkageCondition+",pos:"+position+",mLinkageConditions:"+linkageConditions);
                    saveConditions();
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                }
                return true;
            }
        });

        // With no conditions the adapter stays null until onActivityResult adds the first one.
        if (!CollectionUtil.isEmptyCollection(linkageConditions)) {
            // The sorted list is assigned back before the adapter is built, so the field and the
            // adapter share one list.
            linkageConditions = LinkageHelper.sortConditions(linkageConditions);
            adapter = new WordListAdapter(mAppContext, linkageConditions, R.layout.item_text_line);
            swipeListView.setAdapter(adapter);
        }
        // Added in every case, so the "add" row shows even when the list is empty.
        addFooterView();
    }


    private void addFooterView() {
        View footerView = LayoutInflater.from(ViHomeProApp.getStaticContext()).inflate(R.layout.item_text_center, null, false);
        TextView tvAdd = (TextView) footerView.findViewById(R.id.tv_text);
        // Full screen width (index 0 of the screen size) and the et_height dimension as its
        // height.
        tvAdd.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil2.getScreenSizePixels(this)[0], (int) getResources().getDimension(R.dimen.et_height)));
        tvAdd.setText(R.string.automation_individuation_add_resemble_word);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.kLog().d("Click foot view");
                // No selected condition means startExecutiveAction sends no linkage_condition or
                // textContent, and the returned text is appended as a new condition.
                newConditionMode = true;
                linkageCondition = null;
                startExecutiveAction();
            }
        });

        swipeListView.addFooterView(footerView);
    }

    /**
     * Relies on newConditionMode and linkageCondition already being set by the caller; the result
     * comes back to onActivityResult under request code 15.
     */
    private void startExecutiveAction() {
        Intent intent = new Intent(this, MixPadExecutiveActionActivity.class);
        intent.putExtra("executive_action_key", 3);
        if (device != null) {
            intent.putExtra("device", device);
        } else {
            MyLogger.kLog().e("Device is null");
        }
        intent.putExtra("executive_action_CLS_KEY", MixPadVoiceAnnouncementsFragment.class.getName());
        // An existing condition is passed only when editing; textContent below pre-fills the
        // editor with its current text.
        if (!newConditionMode) {
            intent.putExtra("linkage_condition", linkageCondition);
        }
        if (linkageCondition != null) {
            intent.putExtra("textContent", linkageCondition.getAuthorizedId());
        }
        intent.putExtra("linkage", linkage);
        intent.putExtra("IntelligentSceneConditionType", 40);
        // Both casts assume the lists received from the intent are Serializable.
        intent.putExtra("curLinkageConditions", (Serializable) linkageConditions);
        intent.putExtra("delLinkageConditions", (Serializable) delLinkageConditions);
        startActivityForResult(intent, 15);
    }

    /**
     * Each row gets a single red delete button, so the menu index in onMenuItemClick is never
     * used.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem editItem = new SwipeMenuItem(mAppContext);
            editItem.setTitle(R.string.delete);
            editItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
            // Converts the pixel size to sp for setTitleSize; for example, 36 px at a
            // scaledDensity of 3 gives 12.
            editItem.setTitleSize((int) (getResources().getDimensionPixelSize(R.dimen.text_small) / getResources().getDisplayMetrics().scaledDensity));
            editItem.setTitleColor(ContextCompat.getColor(mAppContext, R.color.white));
            editItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_button_width_small));
            menu.addMenuItem(editItem);
        }
    };

    /**
     * Refreshes the list, posts the result, and closes the screen once no conditions remain, so
     * the caller receives the empty list.
     */
    private void saveConditions() {
        adapter.updateConditions(linkageConditions);
        setResultAndReturn();

        if(CollectionUtil.isEmptyCollection(linkageConditions)){
            finish();
        }
    }

    /**
     * Returns the whole current list rather than a change set; it runs after each change, so
     * leaving at any point hands back the latest state.
     */
    private void setResultAndReturn() {
        Intent intent = new Intent();
        intent.putExtra("linkageConditions", (Serializable) linkageConditions);
        setResult(RESULT_OK, intent);
    }


    /**
     * Only the extras decide what happens here; resultCode is not read, and a null data Intent
     * returns without doing anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 15) {
            // Deletes the tapped condition by equals; in new-condition mode linkageCondition is
            // null, so nothing is removed but the result is still saved.
            if (data.getBooleanExtra("deleteTextContent", false)) {
                MyLogger.kLog().d("删除内容:" + linkageCondition);
                if (linkageCondition != null) {
                    linkageConditions.remove(linkageCondition);
                }
                saveConditions();
                return;
            }
            String textContent = data.getStringExtra("textContent");
            MyLogger.kLog().d("得到输入的文字：" + textContent);
            // Empty text leaves the list unchanged, though the result is still re-posted below.
            if (!TextUtils.isEmpty(textContent)) {
                if (!newConditionMode) {
                    // Finds the tapped condition by reference identity, not equals, and updates
                    // its text in place.
                    for (LinkageCondition condition : linkageConditions) {
                        if (condition == linkageCondition) {
                            condition.setAuthorizedId(textContent);
                            break;
                        }
                    }
                    // 更新 linkageConditions 中的内容。
                    linkageCondition.setAuthorizedId(textContent);
                } else {
                    // The new condition's index is the current size; for example, with 3 existing
                    // conditions it is created with 3.
                    LinkageCondition condition = LinkageHelper.createDeviceCondition(linkage, device, textContent, linkageConditions != null ? linkageConditions.size() : 0);
                    if (linkageConditions == null) {
                        linkageConditions = new ArrayList<>(1);
                    }
                    linkageConditions.add(condition);
                }

                // This covers the screen having opened with an empty list, when onCreate built no
                // adapter.
                if (adapter == null) {
                    adapter = new WordListAdapter(mAppContext, linkageConditions, R.layout.item_text_line);
                    swipeListView.setAdapter(adapter);
                } else {
                    adapter.updateConditions(linkageConditions);
                }
                if (newConditionMode) {
                    // Scrolls to the appended row; with 4 conditions this selects position 3.
                    swipeListView.setSelection(linkageConditions.size() - 1);
                }
            }
            setResultAndReturn();
            return;

        }
        // Other request codes go to BaseActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Treats a click on a tv_text view that carries its condition under tag_linkageCondition, as
     * WordListRecyclerAdapter tags them, as an edit of that condition.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_text) {
            newConditionMode = false;
            linkageCondition = (LinkageCondition) v.getTag(R.id.tag_linkageCondition);
            startExecutiveAction();
        }
    }


}

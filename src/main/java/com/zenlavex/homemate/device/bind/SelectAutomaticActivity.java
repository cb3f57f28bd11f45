/*
 * Shows the current family's linkages, except those whose source is 1, as a selectable list and
 * hands the picked ones on. Each onResume posts loadRunnable to the handler. When a login user
 * name is stored, it reads the linkages from LinkageDao, filters them, and sends the handler
 * either MSG_LOAD_DONE with the list or MSG_EMPTY, which switches between the list and the empty
 * layout. The adapter tracks checked rows and enables the bar's right button. That button calls
 * confirmSelection, which either opens the scene manager with the selection or returns it as the
 * result, then finishes.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.device.bind.adapter.LinkageSelectAdapter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景选择自动化
 */

public class SelectAutomaticActivity extends BaseActivity {
    /**
     * Extra key for the adapter's built output, used both for the scene manager intent and for the
     * result intent.
     */
    public static final String SELECT_AUTOS_EXTRA = "selectAutos";
    private static final int MSG_LOAD_DONE = 0x01;
    private static final int MSG_EMPTY = 0x02;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private LinkageSelectAdapter adapter;
    private NavigationBar navigationBar;
    /**
     * Read from the bind_size extra, 0 if absent, and passed to the adapter's constructor.
     */
    private int bindSize;
    /**
     * Read from the bindActionType extra, 0 if absent, and used as the adapter's select mode.
     */
    private int bindActionType;
    /**
     * Handles load results on its looper by toggling between the list and the empty layout; only
     * MSG_LOAD_DONE carries data, the filtered list in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        // The cast matches what loadRunnable puts in message.obj for
                        // MSG_LOAD_DONE.
                        List<Linkage> linkages = (List<Linkage>) msg.obj;
                        adapter.setLinkages(linkages);
                    }
                    break;
                case MSG_EMPTY:
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Runs through handler.post, so it executes on the handler's looper rather than a separate
     * thread; it reports back only by messages and never touches views directly.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            String userName = UserAccountPreferences.getLastLoginUserName(SelectAutomaticActivity.this);
            familyId = FamilyHelper.getCurrentFamilyId();
            MyLogger.commLog().d("run()-userName:" + userName + ",familyId:" + familyId);
            List<Linkage> linkages = new ArrayList<>();
            List<Linkage> selectLink = new ArrayList<>();
            if (!StringUtil2.isEmpty(userName)) {//没有登入不需要从数据库读取
                LinkageDao linkageDao = new LinkageDao();
                linkages = linkageDao.getSortedLinkages(familyId);
            }
            // A null or empty result ends in MSG_EMPTY, including the not-logged-in case where the
            // list stays the empty ArrayList.
            if (null != linkages && linkages.size() > 0) {
                Linkage linkage;
                for (int i = 0; i < linkages.size(); i++) {
                    linkage = linkages.get(i);
                    // Rows whose source equals 1 are left out; if every row is left out, the empty
                    // layout is shown.
                    if (linkage.getSource() != 1) {
                        selectLink.add(linkage);
                    }
                }
                if (selectLink.size() > 0) {
                    Message message = handler.obtainMessage(MSG_LOAD_DONE);
                    message.obj = selectLink;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(MSG_EMPTY);
                }
            } else {
                handler.sendEmptyMessage(MSG_EMPTY);
            }
        }
    };

    private void initView() {
        navigationBar = findViewById(R.id.nb);
        // Starts disabled because nothing is checked yet; onItemChecked turns it on and off.
        navigationBar.setRightImageViewEnable(false);
        emptyLayout = findViewById(R.id.rlEmpty);
        listView = findViewById(R.id.lvAutomatic);
        // Created with no linkages; loadRunnable fills it later through MSG_LOAD_DONE.
        adapter = new LinkageSelectAdapter(this, null, bindSize);
        adapter.setSelectMode(bindActionType);
        listView.setAdapter(adapter);
        adapter.setListener(new LinkageSelectAdapter.OnLinkageCheckListener() {
            @Override
            public void onItemChecked(int position, boolean checked) {
                // Example: unchecking the last checked row gives checked false and hasSelection
                // false, so the button is disabled again.
                if (checked || adapter.hasSelection()) {
                    navigationBar.setRightImageViewEnable(true);
                } else {
                    navigationBar.setRightImageViewEnable(false);
                }
            }
        });
    }

    /**
     * 确认选择，跳转到场景编辑
     */
    public void confirmSelection() {
        // The smart-task branch needs both the is_create_smart_task flag and at least one selected
        // id; otherwise the built output goes back to the caller as RESULT_OK.
        if (getIntent().getBooleanExtra("is_create_smart_task", false) && adapter != null &&
                adapter.getSelectedIds().size() > 0) {
            // 创建智能跳转到新的页面
            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra("is_create_smart_task", true);
            intent.putExtra("create_smart_task_type_code", 11);
            intent.putExtra("scene_type", 1);
            ArrayList<String> sceneNames = (ArrayList<String>) getIntent().getSerializableExtra("scene_linkage_name");
            intent.putStringArrayListExtra("scene_linkage_name", sceneNames);
            intent.putExtra(SELECT_AUTOS_EXTRA, adapter.buildOutputs());
            // The returned intent replaces the local one, so the linkage-condition extras copied
            // from the incoming intent go along to the scene manager.
            intent = SceneUtil.copyLinkageConditionExtras(getIntent(), intent);
            startActivity(intent);
        } else {
            // 保存到原页面
            Intent intent = new Intent();
            intent.putExtra(SELECT_AUTOS_EXTRA, adapter.buildOutputs());
            setResult(RESULT_OK, intent);
        }
        // Runs in both branches, so this screen also closes after starting the scene manager.
        finish();
    }

    @Override
    public void onBackPressed() {
        // No result is set on back or left-bar press, so the caller receives no selection from
        // these paths.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
        super.onBarLeftClick(view);
    }

    @Override
    public void onBarRightClick(View view) {
        confirmSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_automatic);
        // Both extras must be read before initView, which hands them to the adapter.
        bindSize = getIntent().getIntExtra("bind_size", 0);
        bindActionType = getIntent().getIntExtra("bindActionType", 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message and the posted loadRunnable, so nothing
            // updates views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from another screen;
        // setLinkages replaces the earlier rows.
        handler.post(loadRunnable);
    }
}

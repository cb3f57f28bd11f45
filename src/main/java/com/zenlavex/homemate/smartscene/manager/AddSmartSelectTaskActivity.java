/*
 * Shows the second step of building a smart scene or automation: a list of action categories, each
 * of which opens a picker for devices, scenes, automations or application and service actions.
 * Options read from the launching intent in onCreate decide which categories appear and which
 * extras each picker receives. Every picker is started for a result. When it returns, a confirmed
 * result is handed back to this screen's caller, tagged with the request code that says which
 * category produced it, and this screen then closes.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.blankj.utilcode.util.BarUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.bind.SelectAutomaticActivity;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.device.bind.SelectSceneActivity;
import com.zenlavex.homemate.smartscene.adapter.CreateSmartSelectTaskAdapter;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择执行动作
 */
public class AddSmartSelectTaskActivity  extends BaseActivity implements CreateSmartSelectTaskAdapter.OnItemClickListener{
    /**
     * Intent key for how many linkage outputs are already chosen. It is read into
     * linkageOutputSize and forwarded as "bind_size" only when bindActionType is 3.
     */
    public static final String SELECTED_LINKAGE_OUTPUT_SIZE_KEY = "selected_linkage_output_size";
    private Unbinder unbinder;
    @BindView(R.id.rv_device_task)
    RecyclerView rv_device_task;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.pb_create_progress)
    ProgressBar pb_create_progress;
    @BindView(R.id.nb_title)
    NavigationBar nb_title;
    protected boolean individuationAutomation;
    /**
     * Defaults to 2 when the caller passes nothing. With 3, every picker also receives the current
     * output count; 2 is forwarded only to the device picker; other values are not forwarded at
     * all.
     */
    private int bindActionType;
    private CreateSmartSelectTaskAdapter adapter;
    private int conditionRelation;
    /**
     * 0 adds the scene category to the list; any other value, including the default 1, leaves it
     * out.
     */
    private int conditionType = 1;
    protected String selectedTitle;
    private int linkageOutputSize = 0;
    private String notificationText = "";
    /**
     * Request code of the application and service screen; its results are passed up without the
     * "add_smart_task_request_code" tag.
     */
    public static final int REQUEST_CODE_APP_SERVICE = 19;
    public static final String MIX_PAD = "mixPad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_create_smart_select_task);
        // Must run after setContentView so the bound views exist, and before initView, which uses
        // them.
        unbinder = ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        // Missing extras fall back to defaults here: condition type 1, relation 0, output size 0
        // and bind type 2. notificationText stays null if absent and is forwarded unchanged.
        conditionType = getIntent().getIntExtra("extra_key_condition", 1);
        //条件间关系
        conditionRelation = getIntent().getIntExtra("condition_relation", 0);
        MyLogger.hzqLog().d("conditionRelation:" + conditionRelation);
        individuationAutomation = getIntent().getBooleanExtra("isIndividuationAutomation",false);
        linkageOutputSize = getIntent().getIntExtra(SELECTED_LINKAGE_OUTPUT_SIZE_KEY, 0);
        bindActionType = getIntent().getIntExtra("bindActionType", 2);
        notificationText = getIntent().getStringExtra("notification_text_key");

    }


    private void initView() {
        tv_progress.setText(getString(R.string.create_smart_progress_two_thirds) + getString(R.string.create_smart_progress_colon) + getString(R.string.create_smart_select_task));
        pb_create_progress.setProgress(2);
        nb_title.setCenterTitleText(getString(R.string.execute_action));
        setupAdapter();
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        adapter = new CreateSmartSelectTaskAdapter(this, this, buildActionItems(), true);
        rv_device_task.setLayoutManager(new LinearLayoutManager(this));
        // The divider is 20dp and transparent, so it only spaces the rows apart.
        rv_device_task.addItemDecoration(new DividerGridItemDecoration(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.dp20), ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        rv_device_task.setAdapter(adapter);
    }

    private List<AddActionItem> buildActionItems() {

        // The order of adds is the display order. With the default condition type 1 the list holds
        // five rows: lamp, curtain, other device, device linkage, and application and service.
        List<AddActionItem> list = new ArrayList<>();

        // 第一个参数 1 表示内容项，第二个参数为内容类型
        AddActionItem lightAddActionItem = new AddActionItem(1, 8, R.drawable.home_icon_lamp_svg, getString(R.string.rf_lamp));
        list.add(lightAddActionItem);


        AddActionItem rfCurtainActionItem = new AddActionItem(1, 9, R.drawable.home_icon_window_curtains_svg, getString(R.string.rf_curtain_name));
        list.add(rfCurtainActionItem);

        AddActionItem elecAddActionItem =   new AddActionItem(1, 10, R.drawable.home_icon_other_svg, getString(R.string.device_other));
        list.add(elecAddActionItem);

        // Example: a caller passing "extra_key_condition" = 0 gets six rows, with the scene row
        // fourth, just before device linkage.
        if(conditionType == 0){
            AddActionItem smartItem = new AddActionItem(1, 2, R.drawable.home_icon_scenes, getString(R.string.scene));
            list.add(smartItem);
        }


        AddActionItem miscellaneousAutomaticItem = new AddActionItem(1, 3, R.drawable.icon_create_automatic, getString(R.string.personal_device_linkage), getString(R.string.start_prohibit_linkage));
        list.add(miscellaneousAutomaticItem);

        AddActionItem applicationAndServiceItem = new AddActionItem(1, 11, R.drawable.key_set_application_and_service_icon, getString(R.string.app_or_server));
        list.add(applicationAndServiceItem);

        return list;
    }

    @Override
    public void onItemClick(View view, AddActionItem addActionItem) {
        if (null != addActionItem) {
            if (addActionItem.getActionItemType() == 1) {
                // Each case maps a content type from buildActionItems to a picker; content types
                // 8, 9 and 10 become device types 1, 2 and 3 for the device picker.
                switch (addActionItem.getActionItemContentType()) {
                    case 2://情景
                        startSceneActivity();
                        break;
                    case 3://设备联动
                        startAutomaticActivity();
                        break;
                    case 8://灯
                        startSelectDeviceActivity(1);
                        break;
                    case 9://窗帘
                        startSelectDeviceActivity(2);
                        break;
                    case 10://其他设备
                        startSelectDeviceActivity(3);
                        break;
                    case 11://应用与服务
                        startApplicationAndServiceActivity();
                        break;
                    default:
                        break;
                }
            } else {
                MyLogger.wlog().i("select addActionItem is ACTION_ITEM_TYPE_CATEGORY");
            }
        } else {
            MyLogger.wlog().e("select addActionItem is null");
        }
    }

    /**
     * Started with request code 3, which comes back through onActivityResult as the
     * "add_smart_task_request_code" tag on a confirmed pick.
     */
    protected void startSelectDeviceActivity(int type) {
        Intent intent = new Intent(this, SelectDeviceActivity.class);
        // For bind type 3 the picker also gets the already chosen output count; for type 2 it gets
        // only the type; any other type sends neither extra.
        if(bindActionType == 3){
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("bind_size", linkageOutputSize);
        }else if (bindActionType == 2){
            intent.putExtra("bindActionType", bindActionType);
        }
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        intent.putExtra("select_device_type", type);
        startActivityForResult(intent, 3);
    }

    /**
     * Returns null here, so pickers receive a null "selectBindDeviceIds" list; because the method
     * is protected, a subclass can supply the ids instead.
     */
    protected ArrayList<String> getSelectBindDeviceIds() {

        ArrayList<String> selectBindDeviceIds = null;

        return selectBindDeviceIds;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is passed up. finish() runs on any result, so cancelling a picker
        // also closes this screen.
        if (resultCode == RESULT_OK) {
            // Example: confirming a curtain in the device picker returns request code 3, which is
            // added to the result data. A result from code 19 is passed up untagged, and null data
            // is passed up as null.
            if (requestCode != REQUEST_CODE_APP_SERVICE && null != data) {
                data.putExtra("add_smart_task_request_code", requestCode);
            }
            setResult(resultCode, data);
        }
        finish();
    }


    /**
     * Uses request code 7. Unlike the device picker, the bind type is sent only when it is 3.
     */
    private void startSceneActivity() {
        Intent intent = new Intent(this, SelectSceneActivity.class);
        if(bindActionType == 3){
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("bind_size", linkageOutputSize);
        }
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        startActivityForResult(intent, 7);
    }

    /**
     * Sends the same extras as startSceneActivity, with request code 11.
     */
    private void startAutomaticActivity() {
        Intent intent = new Intent(this, SelectAutomaticActivity.class);
        if(bindActionType == 3){
            intent.putExtra("bindActionType", bindActionType);
            intent.putExtra("bind_size", linkageOutputSize);
        }
        intent.putStringArrayListExtra("selectBindDeviceIds", getSelectBindDeviceIds());
        startActivityForResult(intent, 11);
    }

    private void startApplicationAndServiceActivity() {
        // Reuses this activity's own intent rather than a new one, so every extra the caller
        // passed here goes along to the next screen. setClass and putExtra change that intent in
        // place.
        Intent intent = getIntent();
        intent.setClass(this, AddSmartSelectApplicationAndServiceTaskActivity.class);
        intent.putExtra("notification_text_key", notificationText);
        startActivityForResult(intent, REQUEST_CODE_APP_SERVICE);
    }
}

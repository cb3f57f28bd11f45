/*
 * Lets the user raise how many TV, set-top box, air conditioner and custom remotes an IR repeater
 * holds, then creates the missing ones as devices and returns the final counts. The plus and minus
 * handlers keep each page count between the stored count and maxCount. On OK, saveRemoteCount
 * starts one add through AddDeviceCallback. Each successful result reloads the stored counts from
 * DeviceDao2 and calls addRemainingDevices for the next device, in the order TV, box, air
 * conditioner, custom. When nothing is left to add, the counts go back to the caller as a
 * RemoteCount result and the screen closes; a failed add stops the chain with a toast.
 */
package com.zenlavex.homemate.device.infrared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteCount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.flutter.FlutterDeviceNotifier;
import com.zenlavex.homemate.model.AddDeviceTask;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 红外转发器遥控器数量设置界面
 */
public class DeviceSetIrRepeaterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnMinusTv;
    private ImageView btnPlusTv;
    private ImageView btnMinusTvBox;
    private ImageView btnPlusTvBox;
    private ImageView btnMinusConditioner;
    private ImageView btnPlusConditioner;
    private ImageView btnMinusSelfDefine;
    private ImageView btnPlusSelfDefine;
    private TextView tvNumberTv;
    private TextView tvNumberTvBox;
    private TextView tvNumberConditioner;
    private TextView tvNumberSelfDefine;
    private Button btnOk;
    /**
     * Page counts start from the caller's RemoteCount and are changed by the plus and minus
     * buttons; they are the totals the user wants, not the number of devices to add.
     */
    private int tvCount;//原始页面上传的电视机遥控器个数
    private int stbCount;//原始页面上传的电视盒子遥控器个数
    private int acCount;//原始页面上传的空调遥控器个数
    private int selfDefineCount;//原始页面上传的自定义遥控器个数
    /**
     * Page count minus old count, per type; recomputed in saveRemoteCount and in loadOldCounts. A
     * positive value means that many devices of the type still have to be created.
     */
    private int addTvCount,//实际添加的电视机遥控器个数
            addStbCount,//实际添加的电视盒子遥控器个数
            addAcCount,//实际添加的空调遥控器个数
            addSelfDefineCount;//实际添加的自定义遥控器个数

    /**
     * Counts already stored for this repeater. decreaseCount will not go below them, and
     * loadOldCounts reloads them from the database after each successful add.
     */
    private int oldTvCount,//原有的电视机遥控器个数
            oldStbCount,//原有的电视盒子遥控器个数
            oldAcCount,//原有的空调遥控器个数
            oldSelfDefineCount;//原有的自定义遥控器个数
    /**
     * Each is overwritten whenever the matching getter builds a name.
     */
    private String tvName;//电视机遥控器名称
    private String tvBoxName;//电视盒子遥控器名称
    private String conditionerName;//空调遥控器名称
    private String selfDefineName;//自定义遥控器名称
    /**
     * Sends the add requests; its onAddDeviceResult drives the rest of the add chain.
     */
    private AddDeviceCallback addDeviceCallback;
    /**
     * Filled with the page counts and returned as the activity result; created empty when the
     * caller passes none.
     */
    private RemoteCount remoteCount;//原始页面上传的遥控器个数集合
    /**
     * Source of the old counts at start; when it is null they stay at 0.
     */
    private RemoteCount oldRemoteCount;//原有的遥控器个数集合
    /**
     * Replaced in initData by the stored copy found by device id; loadOldCounts reads its ext
     * address, so it must not be null by the time an add succeeds.
     */
    private Device irRepeater;//红外转发器
    /**
     * Range for every count: minus is disabled at 0, and plus refuses at 5.
     */
    private int minCount = 0; // 遥控器的个数，最少0个
    private int maxCount = 5; //遥控器的个数，最多5个
    /**
     * These three come from the stored repeater and are passed to every add request; they stay
     * null if the repeater is not found.
     */
    private String roomId;//房间Id
    private String repeaterDeviceId;//被设置设备的Id
    private String uid;//网关Id

    /**
     * 保存更新的遥控器数量。
     */
    private void saveRemoteCount() {
        // Example: old TV 1 and page TV 3 give addTvCount 2. Only one TV is added in this call;
        // the callback adds the second after reloading the counts.
        addTvCount = tvCount - oldTvCount;
        addStbCount = stbCount - oldStbCount;
        addAcCount = acCount - oldAcCount;
        addSelfDefineCount = selfDefineCount - oldSelfDefineCount;
        // The dialog is shown only when something will be added.
        if (addTvCount > 0 || addStbCount > 0 || addAcCount > 0 || addSelfDefineCount > 0) {
            showDialogNow();
        }
        // 设备类型：6 电视机，32 电视盒子，5 空调，33 自定义
        if (addTvCount > 0) {//旧电视机遥控器数量少于新电视机遥控器数量
            // One add per call: each branch returns, and the callback continues the chain, so
            // devices are created one after another with TV first.
            addDeviceCallback.addDeviceDefault(uid, userName, getTvName(), 6, roomId, "", repeaterDeviceId);
            return;
        }
        if (addStbCount > 0) {//旧电视盒子遥控器数量少于新电视盒子遥控器数量
            addDeviceCallback.addDeviceDefault(uid, userName, getTvBoxName(), 32, roomId, "", repeaterDeviceId);
            return;
        }
        if (addAcCount > 0) {//旧空调遥控器数量少于新空调遥控器数量
            addDeviceCallback.addDeviceDefault(uid, userName, getConditionerName(), 5, roomId, "", repeaterDeviceId);
            return;
        }
        if (addSelfDefineCount > 0) {//旧自定义遥控器数量少于新自定义遥控器数量
            addDeviceCallback.addDeviceDefault(uid, userName, getSelfDefineName(), 33, roomId, "", repeaterDeviceId);
            return;
        }

        // Reached only when no type needs adding.
        dismissDialog();

        // The key "remoteCount" is what IrRepeaterSettingFragment reads back in onActivityResult.
        remoteCount.setTvCount(tvCount);
        remoteCount.setStbCount(stbCount);
        remoteCount.setAcCount(acCount);
        remoteCount.setSelfDefineCount(selfDefineCount);

        MyLogger.commLog().d("RemoteCount" + remoteCount);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("remoteCount", remoteCount);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 添加余下的设备
     */
    private void addRemainingDevices(int addedIRType) {
        // Same order and checks as saveRemoteCount. It runs after each successful add, with counts
        // just reloaded by loadOldCounts, so each call adds the next missing device. Example:
        // addTvCount goes 2, then 1, then 0; after that the box check runs.
        if (addTvCount > 0) {
            addDeviceCallback.addDeviceDefault(uid, userName, getTvName(), 6, roomId, "", repeaterDeviceId);
            return;
        }
        if (addStbCount > 0) {
            addDeviceCallback.addDeviceDefault(uid, userName, getTvBoxName(), 32, roomId, "", repeaterDeviceId);
            return;
        }
        if (addAcCount > 0) {
            addDeviceCallback.addDeviceDefault(uid, userName, getConditionerName(), 5, roomId, "", repeaterDeviceId);
            return;
        }
        if (addSelfDefineCount > 0) {
            addDeviceCallback.addDeviceDefault(uid, userName, getSelfDefineName(), 33, roomId, "", repeaterDeviceId);
            return;
        }

        // Every type is done: the dialog closes and the counts are returned the same way as in
        // saveRemoteCount.
        dismissDialog();

        remoteCount.setTvCount(tvCount);
        remoteCount.setStbCount(stbCount);
        remoteCount.setAcCount(acCount);
        remoteCount.setSelfDefineCount(selfDefineCount);

        MyLogger.commLog().d("RemoteCount" + remoteCount);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("remoteCount", remoteCount);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 遥控器个数减一。
     */
    private void decreaseCount(int irType) {
        // Every type follows the same pattern. At or below the stored count, a tap only shows an
        // error and disables minus, so remotes that already exist are never counted away here.
        if (irType == 6) {//-电视机遥控器
            if (tvCount <= oldTvCount) {//页面电视遥控器个数不多于原有电视遥控器个数
                showMinusError(); // 新设置遥控器的个数不能小于原有遥控器的个数
                btnMinusTv.setEnabled(false);
                return;
            } else {//页面电视遥控器个数>原有电视遥控器个数，则允许减一
                // Pre-decrement, so the label shows the new value. Example: old 1 and page 3: the
                // first two taps give 2 and then 1, and the third tap hits the floor and shows the
                // error.
                tvNumberTv.setText("" + (--tvCount));
                // Any value strictly between the bounds re-enables plus, which increaseCount may
                // have disabled at 5.
                if (tvCount < maxCount && tvCount > minCount) {//保证遥控器的个数在0-5之间
                    btnPlusTv.setEnabled(true);
                    return;
                }
                // At 0, minus is disabled. When the stored count is 0, this path is taken instead
                // of the error dialog.
                if (tvCount == minCount) {
                    btnMinusTv.setEnabled(false);
                    return;
                }
            }
        }
        if (irType == 32) {//-电视盒子遥控器
            if (stbCount <= oldStbCount) {//页面电视盒子遥控器个数不多于原有电视盒子遥控器个数
                showMinusError(); // 新设置遥控器的个数不能小于原有遥控器的个数
                btnMinusTvBox.setEnabled(false);
                return;
            } else {//页面电视盒子遥控器个数>原有电视盒子遥控器个数，则允许减一
                tvNumberTvBox.setText("" + (--stbCount));
                if (stbCount < maxCount && stbCount > minCount) {//保证遥控器的个数在0-5之间
                    btnPlusTvBox.setEnabled(true);
                    return;
                }
                if (stbCount == minCount) {
                    btnMinusTvBox.setEnabled(false);
                    return;
                }
            }
        }
        if (irType == 5) {//-空调遥控器
            if (acCount <= oldAcCount) {//页面空调遥控器个数不多于原有空调遥控器个数
                showMinusError(); // 新设置遥控器的个数不能小于原有遥控器的个数
                btnMinusConditioner.setEnabled(false);
                return;
            } else {//页面空调遥控器个数>原有空调遥控器个数，则允许减一
                tvNumberConditioner.setText("" + (--acCount));
                if (acCount < maxCount && acCount > minCount) {//保证遥控器的个数在0-5之间
                    btnPlusConditioner.setEnabled(true);
                    return;
                }
                if (acCount == minCount) {
                    btnMinusConditioner.setEnabled(false);
                    return;
                }
            }
        }
        if (irType == 33) {//-自定义遥控器
            // Same rules as the other types, with the test written the other way round.
            if (selfDefineCount > oldSelfDefineCount) {//页面自定义遥控器个数>原有自定义遥控器个数，则允许减一
                tvNumberSelfDefine.setText("" + (--selfDefineCount));
                if (selfDefineCount < maxCount && selfDefineCount > minCount) {//保证遥控器的个数在0-5之间
                    btnPlusSelfDefine.setEnabled(true);
                    return;
                }
                if (selfDefineCount == minCount) {
                    btnMinusSelfDefine.setEnabled(false);
                    return;
                }
            } else {//页面自定义遥控器个数<=原有自定义遥控器个数
                showMinusError(); // 新设置遥控器的个数不能小于原有遥控器的个数
                btnMinusSelfDefine.setEnabled(false);
            }
        }
    }

    /**
     * 遥控器个数加一。
     */
    private void increaseCount(int irType) {
        if (irType == 6) {//+电视机遥控器
            // Plus is disabled only after a tap at the limit. Reaching 5 leaves it enabled, and
            // the next tap shows the error. Example: 4 becomes 5 on one tap, and the next tap
            // gives the error.
            if (tvCount >= maxCount) {//保证遥控器的个数在0-5之间
                showPlusError();// 遥控器的个数不能超过5个（含5）
                btnPlusTv.setEnabled(false);
                return;
            }
            tvNumberTv.setText("" + (++tvCount));
            // Re-enables minus once the count is above the stored floor, undoing a disable made by
            // decreaseCount or initData.
            if (tvCount > oldTvCount) {//页面电视遥控器个数大于原有电视遥控器个数
                btnMinusTv.setEnabled(true);
            }
        }
        if (irType == 32) {//+电视盒子遥控器
            if (stbCount >= maxCount) {//保证遥控器的个数在0-5之间
                showPlusError();// 遥控器的个数不能超过5个（含5）
                btnPlusTvBox.setEnabled(false);
                return;
            }
            tvNumberTvBox.setText("" + (++stbCount));
            if (stbCount > oldStbCount) {//页面电视盒子遥控器个数大于原有电视盒子遥控器个数
                btnMinusTvBox.setEnabled(true);
            }
        }
        if (irType == 5) {//+空调遥控器
            if (acCount >= maxCount) {//保证遥控器的个数在0-5之间
                showPlusError();// 遥控器的个数不能超过5个（含5）
                btnPlusConditioner.setEnabled(false);
                return;
            }
            tvNumberConditioner.setText("" + (++acCount));
            if (acCount > oldAcCount) {//页面空调遥控器个数大于原有空调遥控器个数
                btnMinusConditioner.setEnabled(true);
            }
        }
        if (irType == 33) {//+自定义遥控器
            // Same rule as the other types, with the branches swapped.
            if (selfDefineCount < maxCount) {//保证遥控器的个数在0-5之间
                tvNumberSelfDefine.setText("" + (++selfDefineCount));
                if (selfDefineCount > oldSelfDefineCount) {//页面自定义遥控器个数>原有自定义遥控器个数，则允许减一
                    btnMinusSelfDefine.setEnabled(true);
                }
                return;
            } else {//自定义遥控器个数已达上限
                showPlusError();// 遥控器的个数不能超过5个（含5）
                btnPlusSelfDefine.setEnabled(false);
            }
        }
    }

    /**
     * 重新加载原有的遥控器个数.。
     */
    private void loadOldCounts() {
        // Counts per type come from the local database by gateway uid, the repeater's ext address
        // and device type, so they include a device that was just added.
        String extAddr = irRepeater.getExtAddr();
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        oldTvCount = deviceDao.countByUidExtAddrType(uid, extAddr, 6);
        oldStbCount = deviceDao.countByUidExtAddrType(uid, extAddr, 32);
        oldAcCount = deviceDao.countByUidExtAddrType(uid, extAddr, 5);
        oldSelfDefineCount = deviceDao.countByUidExtAddrType(uid, extAddr, 33);
        // Recomputing the add counts here is what moves the chain forward. Without it,
        // addRemainingDevices would see the old values and add the same type again. Example: page
        // TV 3 with 2 now stored gives addTvCount 1.
        addTvCount = tvCount - oldTvCount;
        addStbCount = stbCount - oldStbCount;
        addAcCount = acCount - oldAcCount;
        addSelfDefineCount = selfDefineCount - oldSelfDefineCount;
    }

    /**
     * 显示页面上使用，减一操作，遥控器的个数不能小于原有遥控器的个数.
     */
    private void showMinusError() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleKnowBtnDialog(getString(R.string.minus_ir_device_error_tips));
    }

    /**
     * 显示页面上使用，加一操作，遥控器的个数不能超过5个（含5）.
     */
    private void showPlusError() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleKnowBtnDialog(getString(R.string.plus_ir_device_error_tips));
    }

    /**
     * Must run after setContentView, because initData and the click handlers use these views.
     */
    private void findViews() {
        btnMinusTv = (ImageView) findViewById(R.id.btnMinusTV);
        btnPlusTv = (ImageView) findViewById(R.id.btnPlusTV);
        btnMinusTvBox = (ImageView) findViewById(R.id.btnMinusTVBox);
        btnPlusTvBox = (ImageView) findViewById(R.id.btnPlusTVBox);
        btnMinusConditioner = (ImageView) findViewById(R.id.btnMinusConditioner);
        btnPlusConditioner = (ImageView) findViewById(R.id.btnPlusConditioner);
        btnMinusSelfDefine = (ImageView) findViewById(R.id.btnMinusSelfDefine);
        btnPlusSelfDefine = (ImageView) findViewById(R.id.btnPlusSelfDefine);

        tvNumberTv = (TextView) findViewById(R.id.tvNumberTV);
        tvNumberTvBox = (TextView) findViewById(R.id.tvNumberTVBox);
        tvNumberConditioner = (TextView) findViewById(R.id.tvNumberConditioner);
        tvNumberSelfDefine = (TextView) findViewById(R.id.tvNumberSelfDefine);

        btnOk = (Button) findViewById(R.id.btnOK);
    }

    /**
     * Routes all nine buttons to this activity's onClick.
     */
    private void init() {
        btnMinusTv.setOnClickListener(this);
        btnPlusTv.setOnClickListener(this);
        btnMinusTvBox.setOnClickListener(this);
        btnPlusTvBox.setOnClickListener(this);
        btnMinusConditioner.setOnClickListener(this);
        btnPlusConditioner.setOnClickListener(this);
        btnMinusSelfDefine.setOnClickListener(this);
        btnPlusSelfDefine.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    /**
     * Reads the caller's extras, fills the page and old counts, and resolves the repeater from the
     * database. It runs after findViews because it writes to the labels and buttons.
     */
    private void initData() {
        addDeviceCallback = new AddDeviceCallback(mAppContext);
        String from = getIntent().getStringExtra("from");
        remoteCount = (RemoteCount) getIntent().getSerializableExtra("remoteCount");//原始页面上传的遥控器个数集合
        oldRemoteCount = (RemoteCount) getIntent().getSerializableExtra("oldRemoteCount");//原有的遥控器个数集合
        irRepeater = (Device) getIntent().getSerializableExtra("device");//红外转发器
        // With no "from" extra, or when opened from BaseDeviceSettingActivity, the navigation
        // bar's right image is hidden; onBarRightClick opens that same settings screen.
        if (from == null || BaseDeviceSettingActivity.class.getSimpleName().equals(from)) {
            NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
            nbTitle.setRightImageVisibilityState(View.GONE);
        }
        if (remoteCount != null) {
            tvCount = remoteCount.getTvCount();
            stbCount = remoteCount.getStbCount();
            acCount = remoteCount.getAcCount();
            selfDefineCount = remoteCount.getSelfDefineCount();

            tvNumberTv.setText("" + tvCount);
            tvNumberTvBox.setText("" + stbCount);
            tvNumberConditioner.setText("" + acCount);
            tvNumberSelfDefine.setText("" + selfDefineCount);

            // Only the zero case disables a button here; plus is not disabled at 5 until a tap is
            // tried.
            if (tvCount == minCount) {//保证遥控器的个数在0-5之间
                btnMinusTv.setEnabled(false);
            }
            if (stbCount == minCount) {
                btnMinusTvBox.setEnabled(false);
            }
            if (acCount == minCount) {
                btnMinusConditioner.setEnabled(false);
            }
            if (selfDefineCount == minCount) {
                btnMinusSelfDefine.setEnabled(false);
            }
        } else {
            // Without caller counts, the page stays at 0 and an empty RemoteCount is still
            // returned.
            remoteCount = new RemoteCount();
        }

        // When old counts are missing, the floors stay at 0, so every count can be lowered to 0.
        if (oldRemoteCount != null) {
            oldTvCount = oldRemoteCount.getTvCount();
            oldStbCount = oldRemoteCount.getStbCount();
            oldAcCount = oldRemoteCount.getAcCount();
            oldSelfDefineCount = oldRemoteCount.getSelfDefineCount();
        }

        if (irRepeater != null) {
            // Replaces the passed copy with the stored device. A device id that is not in the
            // database leaves irRepeater null.
            irRepeater = DeviceDao2.getInstance().findByDeviceId(irRepeater.getDeviceId());
        }
        if (irRepeater != null) {
            roomId = irRepeater.getRoomId();//房间Id
            repeaterDeviceId = irRepeater.getDeviceId();//被设置设备的Id
            uid = irRepeater.getUid();//网关Id
        }
        MyLogger.jLog().d(irRepeater);
    }

    /**
     * Numbers the new remote after the ones already stored: acCount minus addAcCount equals the
     * stored count, so with 2 stored the new one is formatted with 3. The format resource must
     * take one integer.
     */
    public String getConditionerName() {
        String form = getResources().getString(R.string.conditioner_name);
        String name = String.format(Locale.ENGLISH, form, acCount - addAcCount + 1);//空调遥控器名称
        conditionerName = name;
        return name;
    }

    public String getSelfDefineName() {
        String form = getResources().getString(R.string.selfDefine_name);
        String name = String.format(Locale.ENGLISH, form, selfDefineCount - addSelfDefineCount + 1);//自定义遥控器名称
        selfDefineName = name;
        return name;
    }

    public String getTvBoxName() {
        String form = getResources().getString(R.string.tvBox_name);
        String name = String.format(Locale.ENGLISH, form, stbCount - addStbCount + 1);//电视盒子遥控器名称
        tvBoxName = name;
        return name;
    }

    /**
     * Example: old TV 1 and page 3 give addTvCount 2, so the first new TV gets 3 - 2 + 1 = 2.
     * After the reload, addTvCount is 1 and the next TV gets 3.
     */
    public String getTvName() {
        String form = getResources().getString(R.string.tv_name);
        String name = String.format(Locale.ENGLISH, form, tvCount - addTvCount + 1);//电视机遥控器名称
        tvName = name;
        return name;
    }

    /**
     * Opens the repeater's settings screen with the stored device.
     */
    @Override
    public void onBarRightClick(View v) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", irRepeater);
        startActivity(intent);
    }

    /**
     * Each plus or minus button passes its device type code to the shared handler; OK starts the
     * save and add chain.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnMinusTV:// 电视机遥控器减去一个数量
                decreaseCount(6);
                return;
            case R.id.btnPlusTV:// 电视机遥控器加上一个数量
                increaseCount(6);
                return;
            case R.id.btnMinusTVBox:// 电视盒子遥控器减去一个数量
                decreaseCount(32);
                return;
            case R.id.btnPlusTVBox:// 电视盒子遥控器加上一个数量
                increaseCount(32);
                return;
            case R.id.btnMinusConditioner:// 空调遥控器减去一个数量
                decreaseCount(5);
                return;
            case R.id.btnPlusConditioner:// 空调遥控器加上一个数量
                increaseCount(5);
                return;
            case R.id.btnMinusSelfDefine:// 自定义遥控器减去一个数量
                decreaseCount(33);
                return;
            case R.id.btnPlusSelfDefine:// 自定义遥控器加上一个数量
                increaseCount(33);
                return;
            case R.id.btnOK://保存更新的遥控器数量
                saveRemoteCount();
                return;
            default:
                break;
        }
    }

    /**
     * Order matters: the layout must be set before findViews, and the views must exist before init
     * and initData use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_ir_repeater);
        findViews();
        init();
        initData();
    }

    /**
     * Inner class, so the result handler can read the counts and continue the add chain in this
     * activity.
     */
    private class AddDeviceCallback extends AddDeviceTask {

        public AddDeviceCallback(Context context) {
            super(context);
        }

        @Override
        public void onAddDeviceResult(AddDeviceEvent event) {
            int result = event.getResult();
            // 0 means the add succeeded. Counts are reloaded only then, so that the device just
            // added counts as old; a failed add changed nothing stored.
            if (result == 0) {
                loadOldCounts();
                Device device = event.getDevice();
                int irType = -1;
                String deviceId = null;
                if (device != null) {
                    irType = device.getDeviceType();
                    deviceId = device.getDeviceId();
                }
                // Runs before the notice. When nothing is left to add, this finishes the activity,
                // but the notice below still runs in the same call.
                addRemainingDevices(irType);
                // The new device id is passed on in a one-item list with the "newDevice" tag. This
                // is skipped when the event has no device or an empty id.
                if (!TextUtils.isEmpty(deviceId)) {
                    List<String> deviceList = new ArrayList<String>();
                    deviceList.add(deviceId);
                    FlutterDeviceNotifier.sendNewDeviceId(deviceList, "newDevice");
                }
            } else {
                // On failure the chain stops. Pressing OK again recomputes the add counts from the
                // old counts that were reloaded after earlier successes, so only the devices still
                // missing are retried.
                dismissDialog();
                ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mAppContext, result), 1, 0);
            }
        }
    }


}

/*
 * Renames the open, stop and close keys of a device whose IR key rows are kept in the local
 * DeviceIr table. onCreate loads the three rows and builds one edit row for each. If any row is
 * missing, it reloads the deviceIr table once and retries from onLoadResult, closing the page if a
 * row is still missing. Each edit writes into the shared DeviceIr objects and enables or disables
 * the right navigation button. Saving sends the whole list through ModifyIrKeyRequest and closes
 * the page on result 0.
 */
package com.zenlavex.homemate.device.bind;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.model.ModifyIrKeyRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑自定义箱的按键名
 */
public class EditCustomBoxKeyActivity extends BaseActivity implements LoadTableController.LoadStateListener {
    private Device device;
    private LinearLayout keyContainer;
    /**
     * Holds open, stop and close in that order once all three exist; the edit rows change these
     * objects in place, and the save sends the same objects.
     */
    private List<DeviceIr> deviceIrList;
    private ModifyIrKeyRequest loadHelper;
    private NavigationBar navigationBar;

    /**
     * 加载按键数据
     */
    private void loadKeys(boolean isRetryLoad) {
        // Reset on every load, so when rows are missing the list is empty and isKeyNameInvalid
        // reports true.
        deviceIrList = new ArrayList<>();
        DeviceIr openIr = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), "open");
        DeviceIr stopIr = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), "stop");
        DeviceIr closeIr = DeviceIrDao.getInstance().getByDeviceAndCommand(device.getDeviceId(), "close");
        // On the first miss, this activity listens for the load and reloads only the family's
        // deviceIr table. On a second miss in retry mode, it shows error 1 and closes.
        if (openIr == null || stopIr == null || closeIr == null) {
            if (!isRetryLoad) {
                MyLogger.hlog().v("本地表中有数据为空，重新去读表同步数据");
                LoadTableController.getInstance(mAppContext).addStateListener(this);
                LoadTableController.getInstance(mAppContext).startLoad(LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "deviceIr"));
            } else {
                MyLogger.hlog().e("重新读表仍为空，关掉该页面");
                ToastUtil.showErrorToast(1);
                finish();
            }
        } else {
            deviceIrList.add(openIr);
            deviceIrList.add(stopIr);
            deviceIrList.add(closeIr);
            // Any empty key name disables the right button and greys its text.
            if (isKeyNameInvalid()) {
                //把右边的完成变成灰色，调用不可用的方法
                navigationBar.getRightTextView().setEnabled(false);
                navigationBar.setRightTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.edit_text_unable));
            }
        }
    }

    /**
     * The helper is created once. Its result dismisses the save dialog, closes the page on 0 and
     * otherwise shows the code.
     */
    private void initSaveHelper() {
        if (loadHelper == null) {
            loadHelper = new ModifyIrKeyRequest(mContext) {
                @Override
                public void onModifyIrKeyResult(String uid, long timeStamp, int result) {
                    dismissDialog();
                    if (result == 0) {
                        finish();
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
    }

    /**
     * 判断按键名是否非法，或者说编辑框中是否允许保存
     *
     * @return true 按键列表为空或有按键名为空
     * false 按键名称正确
     */
    private boolean isKeyNameInvalid() {
        // A null or empty list counts as invalid, as does any key whose name is empty.
        if (CollectionUtil.isEmptyCollection(deviceIrList)) {
            return true;
        }
        for (int i = 0; i < deviceIrList.size(); i++) {
            if (TextUtils.isEmpty(deviceIrList.get(i).getKeyName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the key rows from deviceIrList and adds none when the list is empty. Each row is
     * tagged with its DeviceIr and holds at most 16 characters. A divider follows every row except
     * the last, so three keys give row, line, row, line, row.
     */
    private void initView() {
        navigationBar = findViewById(R.id.nbTitle);
        keyContainer = findViewById(R.id.ll_custom_key);
        keyContainer.removeAllViews();
        int size = deviceIrList != null ? deviceIrList.size() : 0;
        for (int i = 0; i < size; i++) {
            DeviceIr deviceIr = deviceIrList.get(i);
            EditTextWithCompound item = new EditTextWithCompound(this);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.list_item_height)));
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPaddingLeft((int) getResources().getDimension(R.dimen.padding_x4));
            item.setPaddingRight((int) getResources().getDimension(R.dimen.padding_x4));
            item.setTextSize(16.0F);
            item.hideDeleteDrawable(true);
            item.setRightfulBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
            item.setNeedRestrict(false);
            item.setMaxLength(16);
            item.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            if (deviceIr != null) {
                item.setText(deviceIr.getKeyName());
                item.setSelection(deviceIr.getKeyName().length());
                item.setTag(deviceIr);
            }
            item.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Writes the text straight into the DeviceIr, so saving needs no read-back
                    // from the views.
                    if (deviceIr != null) {
                        deviceIr.setKeyName(s.toString());
                    }
                    if (isKeyNameInvalid()) {
                        //把右边的完成变成灰色，调用不可用的方法
                        navigationBar.getRightTextView().setEnabled(false);
                        navigationBar.setRightTextColor(ContextCompat.getColor(getApplicationContext(),
                                R.color.edit_text_unable));
                    } else {
                        //可用
                        navigationBar.getRightTextView().setEnabled(true);
                        // The enabled colour is the app's font-colour setting parsed as a colour
                        // string.
                        String fontColor = AppSettingUtil.getFontColor();
                        navigationBar.setRightTextColor(Color.parseColor(fontColor));
                    }
                }
            });
            keyContainer.addView(item);
            if (i != size - 1) {
                LineView line = new LineView(this);
                keyContainer.addView(line);
            }
        }

    }

    @Override
    public void onLoadResult(LoadTarget target, boolean success, int result) {
        // A successful load while the page is still live reloads the keys in retry mode and
        // rebuilds the views. Any other outcome closes the page and shows the code when it is
        // non-zero.
        if (!isFinishingOrDestroyed() && result == 0 && success && target != null) {
            MyLogger.wlog().i(target.tableName + "读表完成");
            loadKeys(true);
            initView();
            return;
        }
        if (result != 0) {
            ToastUtil.showErrorToast(result);
        }
        finish();
    }


    /**
     * 保存按键名称
     */
    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // Shows the progress dialog first; the helper's result callback dismisses it.
        showDialog();
        initSaveHelper();
        loadHelper.modifyIrKeys(userName, device.getUid(), deviceIrList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_custom_box_key);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            MyLogger.hlog().e("the device is null");
            finish();
            return;
        }
        // Looked up before loadKeys because loadKeys may disable the bar's right button.
        navigationBar = findViewById(R.id.nbTitle);
        loadKeys(false);
        initView();
    }
}

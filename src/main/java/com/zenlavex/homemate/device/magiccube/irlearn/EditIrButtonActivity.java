/*
 * Lets the user add a custom IR key, or rename or delete an existing one, chosen by the
 * operation_type extra. onCreate binds views, reads the intent extras and sets titles and the
 * bottom button label for the mode, then installs the listener. In add mode the bottom button
 * checks the name, creates the key on the server and on success posts IrDataEvent and opens
 * IrLearnActivity for the new key. In edit mode it deletes the key, and the title bar's right text
 * saves a new name. Each server call shows a progress dialog that its callback dismisses before
 * testing for result 0.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.callback.ExtendedResultListener;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.IrKeyApi;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

/**
 * 添加/编辑红外按键
 */

public class EditIrButtonActivity extends BaseControlActivity {
    /**
     * 添加/编辑按键标示的key
     */
    public static final String OPERATION_TYPE_KEY = "operation_type";
    /**
     * 添加红外操作标示
     */
    public static final int ADD_OPERATION = 0;
    /**
     * 编辑红外操作标示
     */
    public static final int EDIT_OPERATION = 1;

    /**
     * 导航条
     */
    private NavigationBar navigationBar;
    /**
     * 添加/编辑按键标示
     */
    private int operationType;
    /**
     * 按键名称输入框
     */
    private EditTextWithCompound nameEditText;
    /**
     * 保存/删除按钮
     */
    private Button saveButton;
    /**
     * 红外按键
     */
    private KKIr irKey;

    /**
     * 红外设备id
     */
    private int isStartLearn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ir_btn);
        // initView must come first because initData writes into navigationBar, saveButton and
        // nameEditText.
        initView();
        initData();
        initListener();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Without the extra this is -1: the default branch leaves the layout as inflated, and
        // checkKeyName then rejects every name.
        operationType = getIntent().getIntExtra(OPERATION_TYPE_KEY, -1);
        // Needed only in edit mode; in add mode it may be null and is replaced in saveNewKey.
        irKey = (KKIr) getIntent().getSerializableExtra("all_one_ir_key");
        // Defaults to 0 and is forwarded unchanged to addIrKey.
        isStartLearn = getIntent().getIntExtra("is_start_learn", 0);
        switch (operationType) {
            case ADD_OPERATION://添加按键
                navigationBar.setCenterTitleText(getString(R.string.add_key));
                //隐藏导航栏右侧字样
                navigationBar.getRightTextView().setVisibility(View.GONE);
                //设置保存按钮字样以及字体颜色
                saveButton.setText(R.string.next);
                // An empty or null setting falls back to green; a malformed colour string makes
                // Color.parseColor throw IllegalArgumentException.
                String color = AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(color)) {
                    saveButton.setTextColor(Color.parseColor(color));
                } else {
                    //设置默认颜色为绿色
                    saveButton.setTextColor(getResources().getColor(R.color.green));
                }
                break;
            case EDIT_OPERATION://编辑按键
                navigationBar.setCenterTitleText(getString(R.string.edit_key));
                navigationBar.setRightText(getString(R.string.save));
                saveButton.setText(R.string.delete);
                //设置删除按钮的颜色
                saveButton.setTextColor(getResources().getColor(R.color.red));
                //编辑按键时,显示按键名字
                nameEditText.setText(irKey.getfName().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件监听器
     */
    private void initListener() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any other operationType, including -1, takes the delete path.
                if (operationType == ADD_OPERATION) {//添加按钮
                    saveNewKey();
                } else {//删除按钮
                    deleteIrKey();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.bg_list_device_default));
        nameEditText.setNeedRestrict(false);
        // Names are capped at 8 characters for Chinese and Taiwan locales and at 15 otherwise.
        if (CommonUtil2.isChineseOrTaiwan()) {
            // 中、台字限制为8个
            nameEditText.setMaxLength(8);
        } else {
            nameEditText.setMaxLength(15);
        }
        saveButton = (Button) findViewById(R.id.saveButton);
        nameEditText.setHint(R.string.ir_key_name_empty);
    }

    /**
     * 保存新添加按键
     */
    private void saveNewKey() {
        // Returns at once when ClickUtil reports another click inside the 2000 ms window.
        if (ClickUtil.isFastClickWithin(2000)) return;
        String name = nameEditText.getText().toString();
        if (checkKeyName(name)) {
            irKey = new KKIr();
            // The fid is the current time in whole seconds, e.g. 1,700,000,123,456 ms gives
            // 1,700,000,123; two keys made within the same second get the same fid.
            irKey.setFid((int) (System.currentTimeMillis() / 1000));
            // The typed name serves as both the key code name and the display name.
            irKey.setfKey(name);
            irKey.setfName(name);
            showDialog();
            // The new key's name and fid are sent along with the id read from the intent; the
            // dialog stays up until the callback runs.
            IrKeyApi.addIrKey(userName, uid, deviceId, irKey.getfName(), 0, null, isStartLearn, irKey.getFid(),new ExtendedResultListener.ArrayEventListener() {
                @Override
                public void onArrayEvent(BaseEvent event, Object[] args) {
                    dismissDialog();
                    // On success IrDataEvent lets listeners reload keys, and the local irKey,
                    // holding the fid and names set above, is handed to the learning screen.
                    if (event.getResult() == 0) {
                        EventBus.getDefault().post(new IrDataEvent());
                        //进入红外学习界面
                        Intent intent = new Intent(EditIrButtonActivity.this, IrLearnActivity.class);
                        intent.putExtra("device", device);
                        intent.putExtra("all_one_ir_key", irKey);
                        startActivity(intent);
                        ToastUtil.showToast(R.string.common_create_success_new);
                        // Closes this screen so it is not left under the learning screen.
                        finish();
                    } else {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            });
        }
    }

    /**
     * 删除按键
     */
    private void deleteIrKey() {
        showDialog();
        // Deletes by the key's server id with a final argument of 0; on success lists are told to
        // reload and the screen closes.
        IrKeyApi.uploadIr(userName, uid, null, irKey.getKkIrId(), 0, new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                dismissDialog();
                if (event.getResult() == 0) {
                    EventBus.getDefault().post(new IrDataEvent());
                    finish();
                } else {
                    ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), Toast.LENGTH_LONG, 0);
                }
            }
        });
    }

    /**
     * 更新按键名字
     */
    private void updateKeyName() {
        String name = nameEditText.getText().toString();
        if (checkKeyName(name)) {
            // With no key passed in, nothing is sent and no message is shown.
            if (irKey != null) {
                showDialog();
                IrKeyApi.sendIrKey(userName, uid, null, irKey.getKkIrId(), name, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        dismissDialog();
                        if (event.getResult() == 0) {
                            EventBus.getDefault().post(new IrDataEvent());
                            finish();
                        } else {
                            ToastUtil.showToastMessage(ErrorMessages.getServerErrorMessage(mContext, event.getResult()), Toast.LENGTH_LONG, 0);

                        }
                    }
                });
            }
        }
    }

    /**
     * 检查按键名字
     *
     * @param name 按键名字
     */
    private boolean checkKeyName(String name) {
        // -1 means the screen was opened without a mode; the user gets the network-unavailable
        // message instead of a request.
        if (operationType == -1) {
            ToastUtil.showToast(R.string.network_canot_work);
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.ir_key_name_empty);
            return false;
        }
        return true;
    }

    @Override
    public void onBarRightClick(View v) {
        // The right title text is hidden in add mode, so this rename path is used only when
        // editing.
        updateKeyName();
    }

}

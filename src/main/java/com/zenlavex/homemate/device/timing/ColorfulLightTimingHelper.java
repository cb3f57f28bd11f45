/*
 * Lets the user pick what a colorful light does in a timing: on, off, toggle, or a jump to the
 * color control screen. Callers first pass the action and device to setAction, optionally register
 * a change listener, then call selectAction. That starts a device load for the current family,
 * whose callback posts a message to the handler, which shows the action sheet. A tap writes the
 * chosen command into the shared Action object and reports it to the listener.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.device.timing.strategy.OnActionChangedListener;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionSheetDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnOperItemClickListener;
import com.zenlavex.homemate.security.model.SecurityControl;
import com.zenlavex.homemate.security.model.SecurityModelImpl;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.util.ArrayList;

public class ColorfulLightTimingHelper {

    private static final int SHOW_BOTTOM_WHAT = 1;
    protected String fontColor;
    private View mViewDialog;
    private View mViewContent;
    private ActionSheetDialog mSelectActionDialog;
    private PopupWindow selectActionAlert;
    private OnActionChangedListener onSetActionListener;
    private Device mDevice;
    private Action mAction;
    private Activity context;
    /**
     * Built without a looper argument, the handler runs on the thread that created this helper, so
     * a load callback from another thread still shows the dialog there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_BOTTOM_WHAT) {
                showBottomDialog();
            }
        }
    };

    private SecurityControl mModelInter;
    private String familyId;
    private int mGreenColor;
    private int mBlackColor;

    public ColorfulLightTimingHelper(Activity activity) {
        this.context = activity;
        mModelInter = new SecurityModelImpl();
        familyId = FamilyManager.getCurrentFamilyId();
        mViewContent = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);

        // A configured theme color, when present, highlights the current choice in the sheet;
        // otherwise the green resource is used.
        String topicColor = AppSettingUtil.getTopicColor();
        if (topicColor != null) {
            mGreenColor = Color.parseColor(topicColor);
        } else {
            mGreenColor = ContextCompat.getColor(activity, R.color.green);
        }
        mBlackColor = ContextCompat.getColor(activity, R.color.black);

    }

    /**
     * 设置Action
     *
     * @param device 设备
     */
    public void setAction(Action action, Device device) {
        mAction = action;
        mDevice = device;
        // The action is changed in place and must not be null. showBottomDialog later reads and
        // writes this same object and mDevice, so this call has to come before the sheet is shown.
        mAction.setFamilyId(familyId);
    }

    public void setOnSetActionListener(OnActionChangedListener onSetActionListener) {
        this.onSetActionListener = onSetActionListener;
    }

    /**
     * 数据加载完成后弹出动作选择框
     */
    public void selectAction() {
        mModelInter.loadSortedDevices(familyId, null, new SecurityControl.DataLoadCallback() {

            @Override
            public void onDataLoaded(boolean isCanSecurity, ArrayList<Object> mDataArrayList) {
                // The dialog opens once loading finishes, whatever the callback reports.
                handler.sendEmptyMessage(SHOW_BOTTOM_WHAT);
            }
        });


    }


    private void showBottomDialog() {
        // Item order matters: the click handler and setSelectAction both map positions 0 to 3 to
        // on, off, toggle and color control.
        mSelectActionDialog = new ActionSheetDialog(context,
                new String[]{context.getString(R.string.device_on), context.getString(R.string.device_off),
                        context.getString(R.string.action_toggle), context.getString(R.string.action_open_color_control)}, null);
        mSelectActionDialog.setOnOperItemClickListener(new OnOperItemClickListener() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                mSelectActionDialog.dismiss();
                mAction.setDeviceId(mDevice.getDeviceId());
                switch (position) {
                    case 0:
                        mAction.setCommand("on");
                        // Plain switch commands clear the theme id, so no theme stays attached to
                        // an on, off or toggle action.
                        mAction.setThemeId("");
                        break;
                    case 1:
                        mAction.setCommand("off");
                        mAction.setThemeId("");
                        break;
                    case 2:
                        mAction.setCommand("toggle");
                        mAction.setThemeId("");
                        break;
                    case 3:
                        // No command is set here. The action and device go to the color control
                        // screen, started with request code 1, so the hosting activity's result
                        // handling receives its answer.
                        Intent intent = new Intent();
                        intent.setClass(context, ColorfulLightActionActivity.class);
                        intent.putExtra("device", mDevice);
                        intent.putExtra("action", mAction);
                        context.startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
                // The listener fires after every tap, so for the color control item it receives
                // the action as it stood before that screen returns.
                if (onSetActionListener != null) {
                    onSetActionListener.onActionChanged(mAction);
                }
            }
        });

        // A missing action is passed as an empty string, which setSelectAction highlights as the
        // color control item.
        setSelectAction(mAction != null ? mAction.getCommand() : "");

        mSelectActionDialog
                .setTitleText(context.getString(R.string.device_set_action_tip)).setTitleVisible(true)
                .setLayoutAnimation(null)
                .show();

    }


    private void setSelectAction(String selectAction) {
        // For example, "off" colors item 1. Any other non-null command that is not on, off or
        // toggle, the empty string included, colors item 3; null colors nothing.
        if (selectAction != null) {
            if (selectAction.equals("on")) {
                mSelectActionDialog.setItemTextColor(0, mGreenColor);
            } else if (selectAction.equals("off")) {
                mSelectActionDialog.setItemTextColor(1, mGreenColor);
            } else if (selectAction.equals("toggle")) {
                mSelectActionDialog.setItemTextColor(2, mGreenColor);
            } else {
                mSelectActionDialog.setItemTextColor(3, mGreenColor);
            }
        }
    }


}

/*
 * Shows a bottom sheet asking about a key on a given appliance type and forwards the user's yes,
 * no or not-sure answer to a listener. Callers set functionCode and keyCode before showConfirm:
 * the title is built from the localized name for functionCode, and keyCode is handed back with a
 * yes or no answer. Every click on the sheet closes it after the listener, if there is one, has
 * been told.
 */
package com.zenlavex.homemate.device.magiccube;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.view.popup.CommonPopup;

public class OperateConfirmPopup extends CommonPopup implements View.OnClickListener {
    /**
     * Selects the appliance name used in the title; an unmapped code gives an empty name.
     */
    private int functionCode;
    /**
     * Never shown to the user; it is only passed back through onConfirm and onDecline, so it must
     * be set before a click.
     */
    private int keyCode;

    private OnOperateListener listener;

    public void setFunctionCode(int deviceTypeCode) {
        this.functionCode = deviceTypeCode;
    }

    public void setKeyCode(int code) {
        this.keyCode = code;
    }

    public OperateConfirmPopup(Activity activity, OnOperateListener listener) {
        // Both inherited context fields come from the activity, because showConfirm inflates and
        // shows the sheet through mCommonPopupContext.
        mCommonPopupContext = activity;
        mActivity = activity;
        this.listener = listener;
    }

    public void showConfirm() {
        View pView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_operate_confirm, null);
        TextView tvTitle = (TextView) pView.findViewById(R.id.tv_title);
        Button btnConfirm = (Button) pView.findViewById(R.id.btn_confirm);
        Button btnNo = (Button) pView.findViewById(R.id.btn_no);
        TextView tvNotSure = (TextView) pView.findViewById(R.id.tv_not_sure);
        SkinManager.applySkin(pView,true);
        // For example functionCode 6 puts the tv_zh string into the ac_key_function_confirm
        // format, while an unknown code inserts an empty string.
        tvTitle.setText(String.format(mCommonPopupContext.getString(R.string.ac_key_function_confirm), getFunctionName(functionCode)));
        btnConfirm.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        tvNotSure.setOnClickListener(this);
        show(mCommonPopupContext, pView, true, true, com.zenlavex.homemate.R.style.anim_menu_bottombar);
    }

    // Maps a device type code to its display name
    private String getFunctionName(int functionCode) {
        Context context = ViHomeProApp.getAppContext();
        // Starts empty so that any code other than 5, 6, 32, 58 and 59 yields an empty name rather
        // than null.
        String functionName = "";
        switch (functionCode) {
            case 5:
                functionName = context.getString(R.string.air_conditioner);
                break;
            case 6:
                functionName = context.getString(R.string.tv_zh);
                break;
            case 32:
                functionName = context.getString(R.string.allone_stb);
                break;
            case 58:
                functionName = context.getString(R.string.device_fan);
                break;
            case 59:
                functionName = context.getString(R.string.device_tv_box);
                break;
            default:
        }
        return functionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // A null listener is tolerated on every branch, and the popup still closes.
                if (listener != null) {
                    listener.onConfirm(keyCode);
                }
                break;
            case R.id.btn_no:
                if (listener != null) {
                    listener.onDecline(keyCode);
                }
                break;
            case R.id.tv_not_sure:
                if (listener != null) {
                    listener.onNotSure();
                }
                break;
            default:
                break;
        }
        // Runs for every view id, so the sheet closes after any click, including ids with no case.
        this.dismiss();
    }

    public interface OnOperateListener {

        /**
         * 用户操作后点击了 “是” 按钮
         */
        void onConfirm(int keyCode);

        /**
         * 用户操作后点击了 “不是” 按钮
         */
        void onDecline(int keyCode);

        /**
         * 用户操作后点击了 “我也不知道” 按钮
         */
        void onNotSure();
    }
}

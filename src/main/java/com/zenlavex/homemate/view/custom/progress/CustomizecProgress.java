/*
 * Shows a modal progress dialog built from one of two layouts, each with a progress text line and
 * an optional cancel button. The constructor inflates the panel and wires the button, onCreate
 * installs the panel as the content view, and show() resizes the window once it is shown. A
 * registered ProgressCloseCallBack runs when the cancel button is tapped, just before the dialog
 * is dismissed.
 */
package com.zenlavex.homemate.view.custom.progress;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * 功能：自定义进度对话框
 */
public class CustomizecProgress extends Dialog {

    public interface ProgressCloseCallBack {
        public void callBack();
    }

    private Window window = null;
    private LinearLayout LayoutPanel = null;// 引用的布局
    private TextView showProgressText;  // 显示进度的文本
    private Activity context_s;  // 使用的上下文

    private LinearLayout cancnBtn;  // 取消按钮

    public ProgressCloseCallBack callBack;

    public CustomizecProgress(final Activity context, boolean isNeedBottomTip) {
        super(context, R.style.custom_progress_dialog);
        context_s = context;
        window = getWindow();
        // With a null activity the panel is not built, so the panel, text and button fields all
        // stay null.
        if (LayoutPanel == null && context_s != null) {
            if (isNeedBottomTip) {
                LayoutPanel = (LinearLayout) LayoutInflater.from(context_s).inflate(
                        R.layout.control_mytoast_vertial_progress, null);
            } else {
                LayoutPanel = (LinearLayout) LayoutInflater.from(context_s).inflate(
                        R.layout.control_mytoast_progress, null);
            }
            showProgressText = LayoutPanel.findViewById(
                    R.id.Control_MyTotali_Text);
            cancnBtn = LayoutPanel.findViewById(R.id.cancel_btn);
            // The inflated layout may lack a cancel view, in which case no click handling is set
            // up.
            if (cancnBtn != null) {
                cancnBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The caller's callback runs before dismiss(), and the dialog is closed
                        // with dismiss rather than cancel().
                        if (callBack != null) {
                            callBack.callBack();
                        }
                        CustomizecProgress.this.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 功能：取消
     */
    @Override
    public void cancel() {
        // Marks the dialog cancelable before delegating, so the flag is also set for any later
        // show.
        setCancelable(true);
        super.cancel();
    }

    /**
     * 功能：关闭
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 功能：隐藏
     */
    @Override
    public void hide() {
        super.hide();
    }

    /**
     * 功能：创建对话框
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform rejects window feature requests made after setContentView, so this must
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutPanel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 功能：设置显示进度的回调，点击取消的时候关闭对应动作
     */
    public void setProgressCloseCallBack(ProgressCloseCallBack callBack) {
        this.callBack = callBack;
    }

    public void setProgressText(String text) {
        showProgressText.setText(text);
    }


    /**
     * 功能：设置属性
     */
    public void setProperty() {
        // Integer arithmetic multiplies before dividing, e.g. a 1080 px wide screen gives 1080 * 3
        // / 4 = 810.
        WindowManager.LayoutParams wl = getWindow().getAttributes();

        wl.width = context_s.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        getWindow().setAttributes(wl);
    }

    @Override
    public void show() {
        // The width is applied after super.show() so it reaches the window that is now showing.
        super.show();
        setProperty();
    }

}

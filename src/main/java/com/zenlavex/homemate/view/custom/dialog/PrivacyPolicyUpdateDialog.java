/*
 * Shows a privacy policy update notice as a DialogFragment with a title, a message that can hold
 * clickable links, an optional extra line, and confirm and cancel buttons. onCreateDialog inflates
 * the layout, sizes the window and looks up the views. It also applies the optional padding,
 * margins and button labels, then applies the skin. onActivityCreated later wires the clicks and
 * sets the title and message. The style setters only store values that findViews reads, so they
 * take effect only if called before the dialog is created. Either button dismisses the dialog
 * first and then notifies the matching listener.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.view.custom.MaxHeightView;

/**
 * 隐私政策全文更新弹窗对话框。
 */
public class PrivacyPolicyUpdateDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleTextView;

    private DialogInterface.OnCancelListener onCancelListener;

    private Dialog dialog;

    private OnButtonClickListener listener;

    private String title;

    private CharSequence msg;

    private String[] extraMsg;

    private Button confirmBtn;

    private TextView tvCancelBtn;

    private String confirmBtnText;

    private String cancelBtnText;

    /**
     * When false, the dialog is made non-cancelable and back releases are consumed in onStart.
     */
    private boolean isCanCanceled = true;

    //自定义内容区
    private TextView tvMsg, tvExtraMsg;
    private RelativeLayout layout_msg;
    /**
     * -1 means unset, here and for the two margins below; any value from 0 upward is applied, so 0
     * removes the padding.
     */
    private int msgPaddding = -1;
    private int confirmBtnMarginTop = -1;
    private MaxHeightView maxHeightView;
    private int maxHeighViewMarginBottom = -1;

    public PrivacyPolicyUpdateDialog() {
    }

    public PrivacyPolicyUpdateDialog(String title, CharSequence msg, String... extraMsg) {
        this.title = title;
        this.msg = msg;
        this.extraMsg = extraMsg;
    }

    private void findViews(View view) {
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        layout_msg = view.findViewById(R.id.layout_msg);
        tvMsg = view.findViewById(R.id.tvMsg);
        // LinkMovementMethod makes link spans in msg clickable instead of plain styled text.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());//开启超链接功能
        tvExtraMsg = view.findViewById(R.id.tvExtraMsg);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        tvCancelBtn = view.findViewById(R.id.tvCancelBtn);
        maxHeightView = view.findViewById(R.id.maxHeighView);
        if (msgPaddding > -1) {
            tvMsg.setPadding(msgPaddding, msgPaddding, msgPaddding, msgPaddding);
            layout_msg.setPadding(msgPaddding, msgPaddding, msgPaddding, msgPaddding);
        }
        if (confirmBtnMarginTop > -1) {
            // The cast requires the button's parent in the layout to be a LinearLayout, and the
            // same holds for maxHeightView below.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
            params.topMargin = confirmBtnMarginTop;
            confirmBtn.setLayoutParams(params);
        }

        if (maxHeighViewMarginBottom > -1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maxHeightView.getLayoutParams();
            params.bottomMargin = maxHeighViewMarginBottom;
            maxHeightView.setLayoutParams(params);
        }

        // Null or empty label texts keep the layout's own button labels.
        if (!TextUtils.isEmpty(confirmBtnText)) {
            confirmBtn.setText(confirmBtnText);
        }
        if (!TextUtils.isEmpty(cancelBtnText)) {
            tvCancelBtn.setText(cancelBtnText);
        }
    }

    private void init() {
        confirmBtn.setOnClickListener(this);
        tvCancelBtn.setOnClickListener(this);
        // Title and content are set here rather than in the constructor, because the views exist
        // only after onCreateDialog.
        setTitle(title);
        setContent(msg, extraMsg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        MyLogger.kLog().d();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog itself is canceled, such as by back while it is cancelable; the
        // cancel button reaches the same listener through onClick instead.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        MyLogger.kLog().d("click confirm button");
        // Dismissing before the switch closes the dialog for both buttons, whether or not a
        // listener is set. A dismiss does not trigger onCancel, so the cancel button calls
        // onCancelListener directly and passes the stored Dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.confirmBtn:
                if (listener != null) {
                    listener.onButtonClick(v);
                }
                break;
            case R.id.tvCancelBtn:
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialog);
                }
                break;
            default:
                break;
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_privacy_policy_update, null);
        // The dialog is kept in a field so onClick can hand it to onCancelListener.
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (!isCanCanceled) {
            dialog.setCancelable(false);
        }
        // The window is four fifths of the screen width, e.g. 1080 * 4 / 5 = 864 px, and its
        // height wraps the content.
        dialog.getWindow().setLayout((getResources().getDisplayMetrics().widthPixels * 4 / 5), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Runs after setContentView so the look-ups find the inflated views.
        findViews(view);
        SkinManager.applySkin(view, true);
        MyLogger.kLog().d();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isCanCanceled) {
            if (null != getDialog()) {
                getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        // Dialog cancels on the back key's up event, so consuming only the release
                        // stops the cancel; other keys pass through.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置确认按钮上方的边距。
     */
    public void setConfirmBtnMarginTop(int topMargin) {
        confirmBtnMarginTop = topMargin;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
    }

    public void setCanCanceled(boolean canceled) {
        isCanCanceled = canceled;
    }

    public void setConfirmBtnText(String confirmBtnText) {
        this.confirmBtnText = confirmBtnText;
    }

    /**
     * Needs findViews to have run, since tvMsg and tvExtraMsg are used without checks. Only
     * extraMsg[0] is shown, and a null or empty array leaves tvExtraMsg with its layout text.
     */
    public void setContent(CharSequence msg, String... extraMsg) {
        tvMsg.setText(msg);
        if (extraMsg != null && extraMsg.length > 0) {
            tvExtraMsg.setText(extraMsg[0]);
        }
    }

    /**
     * 设置{@link #maxHeightView}的底部外边距。
     */
    public void setMaxHeighViewMarginBottom(int bottom) {
        this.maxHeighViewMarginBottom = bottom;
    }

    public void setMsgPaddding(int paddding) {
        msgPaddding = paddding;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setTitle(String title) {
        // Before the views exist this only stores the title. The title is applied later from the
        // stored field in init.
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(View v);
    }
}

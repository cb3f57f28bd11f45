/*
 * Shows a DialogFragment laid out vertically with a bold title, a message, an optional extra
 * message, views added by the caller, a main button and a secondary button. Setters store their
 * options in fields, and onCreateDialog inflates the layout, sizes the window and calls findViews.
 * findViews applies the button options and appends the extra views. onActivityCreated then calls
 * init, which wires the clicks and fills the title and texts through setContent. Options set after
 * the dialog is created are therefore not applied. A button with a listener leaves dismissal to
 * that listener; a button without one dismisses the dialog itself.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向样式的对话框。
 */
public class VerticalStyleDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleTextView;

    private DialogInterface.OnCancelListener onCancelListener;

    private OnDismissListener dismissListener;

    private Dialog dialog;

    private OnButtonClickListener listener;

    private String title;

    private CharSequence msg;

    private CharSequence[] extraMsg;

    private Button confirmBtn;

    private TextView tvCancelBtn;

    //自定义内容区
    private TextView tvMsg, tvExtraMsg;
    private String mainBtnText;//主要按钮文本
    private String subBtnText;//次要按钮文本
    /**
     * -1 means unset, so opaque white, whose int value is also -1, cannot be chosen as the main
     * button text color.
     */
    private int mainBtnTextColor = -1;//主要按钮文本颜色
    private int msgColor;//内容文本颜色
    private int extraMsgColor;//拓展内容文本颜色
    /**
     * Values below 1 mean unset; once a background is set, onCreateDialog also skips applying the
     * skin.
     */
    private int bgResId = -1;//主要按钮背景图片ID
    private int msgGravity = -1;//内容文本的对齐方式
    private int extraMsgGravity = -1;//拓展内容文本的对齐方式
    private int tvExtraMsgTop = -1;//拓展内容文本间距顶部的距离
    private List<View> viewList;//动态添加的View

    /**
     * -1 means unset; when set, the direction applies to the title, the message and the extra
     * message alike.
     */
    private int textDirection = -1;//文本方向

    private boolean dismissCancelBtn;

    public VerticalStyleDialog() {
    }

    public VerticalStyleDialog(String title, CharSequence msg, CharSequence... extraMsg) {
        this.title = title;
        this.msg = msg;
        this.extraMsg = extraMsg;
    }

    private void findViews(View view) {
        titleTextView = view.findViewById(R.id.titleTextView);
        tvMsg = view.findViewById(R.id.tvMsg);
        tvExtraMsg = view.findViewById(R.id.tvExtraMsg);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        tvCancelBtn = view.findViewById(R.id.tvCancelBtn);
        // The button is hidden with GONE, so it also takes up no space.
        if (dismissCancelBtn) {
            tvCancelBtn.setVisibility(View.GONE);
        }
        if (mainBtnTextColor != -1) {
            confirmBtn.setTextColor(mainBtnTextColor);
        }
        if (StringUtil2.isNotEmpty(mainBtnText)) {
            confirmBtn.setText(mainBtnText);
        }
        if (bgResId > 0) {
            confirmBtn.setBackgroundResource(bgResId);
        }
        if (StringUtil2.isNotEmpty(subBtnText)) {
            tvCancelBtn.setText(subBtnText);
        }
        // Extra views are appended after llContent's existing children, in the order they were
        // added.
        LinearLayout llContent = view.findViewById(R.id.llContent);
        if (viewList != null && !viewList.isEmpty()) {
            for (View extraView : viewList) {
                llContent.addView(extraView);
            }
        }
    }

    private void init() {
        confirmBtn.setOnClickListener(this);
        tvCancelBtn.setOnClickListener(this);
        // Runs from onActivityCreated, after onCreateDialog has built the views, so the setters
        // below can use them.
        setTitle(title);
        setContent(msg, extraMsg);
    }

    /**
     * 添加View
     */
    public void addExtraView(View view) {
        // The list is created lazily, and its views are attached only when findViews runs, so they
        // must be added before the dialog is shown.
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
    }

    /**
     * 是否隐藏取消按钮，隐藏后不可显示出来。
     *
     * @param dismissCancelBtn true，隐藏取消按钮；false，显示取消按钮。
     */
    public void dismissCancelBtn(boolean dismissCancelBtn) {
        this.dismissCancelBtn = dismissCancelBtn;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        MyLogger.kLog().d();
    }

    @Override
    public void onClick(View v) {
        MyLogger.kLog().d("click confirm button");
        switch (v.getId()) {
            case R.id.confirmBtn:
                // With a listener set, the dialog stays open until the listener dismisses it;
                // without one, the click just dismisses it.
                if (listener != null) {
                    listener.onButtonClick(v);
                } else {
                    dismiss();
                }
                break;
            case R.id.tvCancelBtn:
                if (onCancelListener != null) {
                    // The stored Dialog is passed as the DialogInterface. dismiss does not call
                    // onCancel, so no cancel event fires when no listener is set.
                    onCancelListener.onCancel(dialog);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_vertical_style, null);
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The window is four fifths of the screen width, e.g. 1440 * 4 / 5 = 1152 px, and its
        // height wraps the content.
        dialog.getWindow().setLayout((getResources().getDisplayMetrics().widthPixels * 4 / 5), LinearLayout.LayoutParams.WRAP_CONTENT);
        findViews(view);
        // The skin is applied only when no main button background was set through
        // setMainBtnBgResId.
        if (bgResId < 1) {
            SkinManager.applySkin(view, true);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether it comes from a button, a dismiss call or a cancel.
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public void setContent(CharSequence msg, CharSequence... extraMsg) {
        // Each style option is applied before the text. A value of -1 for gravity, direction or
        // margin leaves the layout's value in place.
        if (msgGravity > -1) {
            tvMsg.setGravity(msgGravity);
        }
        // Only non-zero colors are applied, so the default 0 leaves the layout's color.
        if (msgColor != 0) {
            tvMsg.setTextColor(msgColor);
        }
        if (textDirection != -1) {
            tvMsg.setTextDirection(textDirection);
        }
        tvMsg.setText(msg);
        if (tvExtraMsgTop > -1) {
            // The cast requires tvExtraMsg's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvExtraMsg.getLayoutParams();
            params.topMargin = tvExtraMsgTop;
            tvExtraMsg.setLayoutParams(params);
        }
        if (extraMsgGravity > -1) {
            tvExtraMsg.setGravity(extraMsgGravity);
        }
        if (extraMsgColor != 0) {
            tvExtraMsg.setTextColor(extraMsgColor);
        }
        // Only the first extra message is shown and made visible; with none, tvExtraMsg keeps its
        // layout visibility and text.
        if (extraMsg != null && extraMsg.length > 0) {
            tvExtraMsg.setVisibility(View.VISIBLE);
            if (textDirection != -1) {
                tvExtraMsg.setTextDirection(textDirection);
            }
            tvExtraMsg.setText(extraMsg[0]);
        }
    }

    /**
     * 内容文本的对齐方式
     */
    public void setContentGravity(int gravity) {
        msgGravity = gravity;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setExtraMsgColor(int extraMsgColor) {
        this.extraMsgColor = extraMsgColor;
    }

    /**
     * 拓展内容文本的对齐方式
     */
    public void setExtraMsgGravity(int gravity) {
        extraMsgGravity = gravity;
    }

    public void setMainBtnBgResId(int resId) {
        bgResId = resId;
    }

    public void setMainBtnText(String btnText) {
        mainBtnText = btnText;
    }

    public void setMainBtnTextColor(int color) {
        mainBtnTextColor = color;
    }

    public void setMsgTextColor(int msgColor) {
        this.msgColor = msgColor;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setSubBtnText(String btnText) {
        subBtnText = btnText;
    }

    /**
     * 设置文本的方向。
     *
     * @param direction 文本的方向值，取以下值：
     *                  {@link View#TEXT_DIRECTION_FIRST_STRONG}, {@link View#TEXT_DIRECTION_ANY_RTL},
     *                  {@link View#TEXT_DIRECTION_LTR}, {@link View#TEXT_DIRECTION_RTL},
     *                  {@link View#TEXT_DIRECTION_LOCALE}, {@link View#TEXT_DIRECTION_FIRST_STRONG_RTL}。
     */
    public void setTextDirection(int direction) {
        this.textDirection = direction;
    }

    public void setTitle(String title) {
        // Before the views exist this does nothing and the title is not stored; init shows the
        // constructor's title instead.
        if (titleTextView != null) {
            if (textDirection != -1) {
                titleTextView.setTextDirection(textDirection);
            }
            titleTextView.setText(title);
            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setTvExtraMsgTop(int margin) {
        tvExtraMsgTop = margin;
    }

    public interface OnButtonClickListener {
        void onButtonClick(View v);
    }

    public interface OnDismissListener {
        void dismiss();
    }
}

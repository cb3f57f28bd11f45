/*
 * Shows a centered, full-width dialog with a title, a message, up to two optional extra message
 * lines and one to three buttons. Each constructor stores texts and click listeners in fields, and
 * onCreateView reads those fields to fill the layout. A non-empty "other" text selects a vertical
 * button layout; otherwise a horizontal one is inflated from the ViewStub. A button click runs the
 * caller's listener first and then dismisses: cancel always dismisses, while confirm and other
 * dismiss only while isDismiss is true. onDismiss passes the event on to the listener stored
 * through setOnDismissListener.
 */
package com.zenlavex.homemate.view.family;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;

public class FamilySheetDialogFragment extends DialogFragment {

    /**
     * Set on the title view as-is, with no empty check, so null leaves the view with empty text.
     */
    private String familyTitle;


    private String familyMsg;

    /**
     * 需要转让的用户ID
     */
    private String transferId;


    /**
     * Shown only when non-empty; otherwise the view keeps the visibility given in the layout.
     */
    private String familyExtraMsg;

    private String familyExtraMsgNext;

    private String familyConfirm;

    /**
     * Any non-empty value switches to the vertical button layout and makes the other button
     * visible.
     */
    private String familyOther;


    /**
     * The cancel view is made visible only when this text is non-empty.
     */
    private String cancelText;


    /**
     * May be null; the confirm button then only dismisses, subject to isDismiss.
     */
    private View.OnClickListener   onConfirmClickListener;


    private View.OnClickListener onOtherConfirmClickListener;

    /**
     * 取消按钮点击事件
     */
    private View.OnClickListener onCancelClickListener;


    /**
     * Called from onDismiss after the framework's own handling.
     */
    private DialogInterface.OnDismissListener mOnClickListen;

    /**
     * Read when a button is clicked, not when the view is built, so a change made while the dialog
     * is showing still takes effect.
     */
    private boolean isDismiss = true;

    private boolean isOtherBtnShow = true;

    /**
     * Leaves every text and listener null, so only the layout's default texts show and the buttons
     * just dismiss.
     */
    public FamilySheetDialogFragment() {
    }

    /**
     * Fills every text and all three listeners; transferId stays null.
     */
    public FamilySheetDialogFragment(String familyTitle, String familyMsg, String familyConfirm,
                                     String familyOther,String cancelText,String familyExtraMsg, String familyExtraMsgNext,  View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener, View.OnClickListener onOtherConfirmClickListener) {
        this.familyTitle = familyTitle;
        this.familyMsg = familyMsg;
        this.familyConfirm = familyConfirm;
        this.familyOther = familyOther;
        this.familyExtraMsg = familyExtraMsg;
        this.cancelText = cancelText;
        this.familyExtraMsgNext = familyExtraMsgNext;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
        this.onOtherConfirmClickListener = onOtherConfirmClickListener;
    }

    /**
     * Same arguments as the ten-argument form minus the second extra message, so that line stays
     * hidden.
     */
    public FamilySheetDialogFragment(String familyTitle, String familyMsg, String familyConfirm,
                                     String familyOther, String cancelText,String familyExtraMsg, View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener, View.OnClickListener onOtherConfirmClickListener) {
        this.familyTitle = familyTitle;
        this.familyMsg = familyMsg;
        this.familyConfirm = familyConfirm;
        this.familyOther = familyOther;
        this.familyExtraMsg = familyExtraMsg;
        this.cancelText = cancelText;
        this.familyExtraMsgNext = familyExtraMsgNext;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
        this.onOtherConfirmClickListener = onOtherConfirmClickListener;
    }

    /**
     * No cancel text is set, so the cancel view is not made visible; a non-empty familyOther gives
     * the vertical layout.
     */
    public FamilySheetDialogFragment(String familyTitle, String familyMsg, String familyConfirm, View.OnClickListener onConfirmClickListener, String familyExtraMsg, String familyOther, View.OnClickListener onOtherConfirmClickListener) {
        this.familyTitle = familyTitle;
        this.familyMsg = familyMsg;
        this.familyConfirm = familyConfirm;
        this.familyExtraMsg = familyExtraMsg;
        this.familyOther = familyOther;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onOtherConfirmClickListener = onOtherConfirmClickListener;
    }

    /**
     * transferId is only stored here, so a listener holding this fragment can read it through
     * getTransferId.
     */
    public FamilySheetDialogFragment(String familyTitle, String familyMsg, String familyConfirm, View.OnClickListener onConfirmClickListener, String familyOther, View.OnClickListener onOtherConfirmClickListener, String transferId) {
        this.familyTitle = familyTitle;
        this.familyMsg = familyMsg;
        this.familyConfirm = familyConfirm;
        this.familyExtraMsg = familyExtraMsg;
        this.familyOther = familyOther;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onOtherConfirmClickListener = onOtherConfirmClickListener;
        this.transferId = transferId;
    }

    public String getTransferId() {
        return transferId;
    }

    /**
     * With no other text, the horizontal layout is used, holding confirm and, if cancelText is
     * non-empty, cancel.
     */
    public FamilySheetDialogFragment(String familyTitle, String familyMsg, String familyConfirm, String cancelText, String familyExtraMsg, View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener) {
        this.familyTitle = familyTitle;
        this.familyMsg = familyMsg;
        this.familyConfirm = familyConfirm;
        this.familyExtraMsg = familyExtraMsg;
        this.cancelText = cancelText;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
        this.onOtherConfirmClickListener = onOtherConfirmClickListener;
    }

    public FamilySheetDialogFragment(String familyTitle, String familyMsg, String familyConfirm, String cancelText, View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener) {
        this.familyTitle = familyTitle;
        this.familyMsg = familyMsg;
        this.familyConfirm = familyConfirm;
        this.cancelText = cancelText;
        this.onConfirmClickListener = onConfirmClickListener;
        this.onCancelClickListener = onCancelClickListener;
        this.onOtherConfirmClickListener = onOtherConfirmClickListener;
    }

    /**
     * Single-button form: horizontal layout, confirm only, and the cancel view is hidden unless
     * the layout shows it by default.
     */
    public FamilySheetDialogFragment(String familyTitle, String familyMsg, String familyConfirm, View.OnClickListener onConfirmClickListener) {
        this.familyTitle = familyTitle;
        this.familyMsg = familyMsg;
        this.familyConfirm = familyConfirm;
        this.onConfirmClickListener = onConfirmClickListener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, because the framework creates the dialog from it
        // after this call.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_family, container, false);
        TextView tvFamilyTitle = view.findViewById(R.id.tvFamilyTitle);
        TextView tvFamilyMsg = view.findViewById(R.id.tvFamilyMsg);
        TextView tvFamilyExtraMsg = view.findViewById(R.id.tvFamilyExtraMsg);
        TextView tvFamilyExtraMsgNext = view.findViewById(R.id.tvFamilyExtraMsgNext);
        tvFamilyTitle.setText(familyTitle);
        tvFamilyMsg.setText(familyMsg);

        // Empty and null both count as absent, so "" hides the line the same way null does.
        if (!TextUtils.isEmpty(familyExtraMsgNext)) {
            tvFamilyExtraMsgNext.setVisibility(View.VISIBLE);
            tvFamilyExtraMsgNext.setText(familyExtraMsgNext);
        }
        if (!TextUtils.isEmpty(familyExtraMsg)) {
            tvFamilyExtraMsg.setVisibility(View.VISIBLE);
            tvFamilyExtraMsg.setText(familyExtraMsg);
        }

        // 有其他按钮时使用竖排按钮布局，否则使用横排按钮布局
        ViewStub buttonLayoutStub = view.findViewById(R.id.buttonLayoutStub);
        // setLayoutResource must come before inflate(), which replaces the stub and can run only
        // once. For example, familyOther "Transfer" gives the vertical layout, and null or ""
        // gives the horizontal one.
        if(!TextUtils.isEmpty(familyOther)) {
            buttonLayoutStub.setLayoutResource(R.layout.dialog_family_vertical_buttons);
        } else {
            buttonLayoutStub.setLayoutResource(R.layout.dialog_family_horizontal_buttons);
        }
        View inflatedView = buttonLayoutStub.inflate();

        // Both button layouts must define all three ids, since these lookups are used without null
        // checks.
        Button btnFamilyConfirm = inflatedView.findViewById(R.id.btnFamilyConfirm);
        Button btnFamilyOther = inflatedView.findViewById(R.id.btnFamilyOther);
        TextView tvCancelBtn = inflatedView.findViewById(R.id.tvCancelBtn);

        if (!TextUtils.isEmpty(cancelText)) {
            tvCancelBtn.setVisibility(View.VISIBLE);
            tvCancelBtn.setText(cancelText);
        }
        // Set even when null, unlike the optional texts.
        btnFamilyConfirm.setText(familyConfirm);
        if (!TextUtils.isEmpty(familyOther)) {
              btnFamilyOther.setVisibility(View.VISIBLE);
              btnFamilyOther.setText(familyOther);
          }
        // Cancel dismisses whatever isDismiss holds, after the optional callback.
        tvCancelBtn.setOnClickListener(v -> {
            if (null != onCancelClickListener) {
                onCancelClickListener.onClick(v);
            }
            dismiss();
        });
        // The listener runs before dismiss, so it can still use this fragment, for example by
        // calling getTransferId.
        btnFamilyConfirm.setOnClickListener(v -> {
            if (null != onConfirmClickListener) {
                onConfirmClickListener.onClick(v);
            }
            if (isDismiss) {
                dismiss();
            }
        });
        // Same order as confirm: callback first, then dismiss only while isDismiss is true.
        btnFamilyOther.setOnClickListener(v -> {
            if (null != onOtherConfirmClickListener) {
                onOtherConfirmClickListener.onClick(v);
            }
            if (isDismiss) {
                dismiss();
            }
        });


        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the framework finishes its dismissal before the caller is told.
        super.onDismiss(dialog);
        if (mOnClickListen != null) {
            mOnClickListen.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 检查Dialog是否为null
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // 检查Window是否为null
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // Makes the dialog span the screen width in place of the window's default width.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }

    }

    /**
     * Passing false keeps the dialog open after confirm or other, so the caller's listener must
     * dismiss it.
     */
    public void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
    }

    /**
     * Replaces any listener set earlier; only one is kept.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnClickListen = onDismissListener;
    }

    public void setOtherButtonShow(boolean otherBtnShow) {
        this.isOtherBtnShow = otherBtnShow;
    }
}

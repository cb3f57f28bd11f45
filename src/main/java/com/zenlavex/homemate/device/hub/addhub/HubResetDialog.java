/*
 * Shows a hub reset confirmation dialog with a title, optional content, a warning line, an
 * optional image and one confirm button. Each setter stores its value in a field and also writes
 * it to the view if the views are already bound, so callers may configure the dialog before or
 * after showing it. onCreateDialog inflates the layout and binds the views, then onActivityCreated
 * runs init to apply every stored value. The confirm button dismisses the dialog and then calls
 * the click listener, while cancelling goes to the optional cancel listener.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import app.theme.ThemeDrawables;

/**
 * 网关复位确认提示弹窗
 */
public class HubResetDialog extends DialogFragment implements View.OnClickListener {
    private String title;
    private String content;
    private String buttonText;
    private DialogInterface.OnCancelListener cancelListener;
    private TextView titleView;
    private TextView contentView;
    /**
     * Zero means no color was set, and init then uses the theme font color, so a color value of 0
     * cannot be chosen here.
     */
    private int buttonTextColor;
    private Button confirmButton;
    /**
     * init applies this only when it is positive.
     */
    private int imageResId;
    /**
     * Defaults to false, so the image is hidden unless setImageVisibility(View.VISIBLE) is called.
     */
    private boolean imageVisible;
    private ImageView imageView;
    private ButtonClickListener buttonClickListener;
    private TextView warningView;
    private String warning;

    /**
     * Runs from onCreateDialog after inflation; until then every view field is null, which is why
     * the setters check for null.
     */
    private void findViews(View rootView) {
        titleView = rootView.findViewById(R.id.titleTextView);
        contentView = rootView.findViewById(R.id.contentTextView);
        confirmButton = rootView.findViewById(R.id.btn_know);
        imageView = rootView.findViewById(R.id.iv_img);
        warningView = rootView.findViewById(R.id.tv_warning);
    }


    /**
     * Empty strings keep the layout's own texts, and the content view is made visible only when
     * content is non-empty.
     */
    private void init() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }

        // warningView is null-checked here, unlike the title, content and button views.
        if (!TextUtils.isEmpty(warning) && warningView != null) {
            warningView.setText(warning);
        }

        if (buttonTextColor != 0) {
            confirmButton.setTextColor(buttonTextColor);
        } else {
            confirmButton.setTextColor(ThemeDrawables.getInstance().getFontColorInt());
        }
        confirmButton.setOnClickListener(this);

        if (imageView != null) {
            imageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
            if (imageResId > 0) {
                imageView.setImageResource(imageResId);
            }
        }
        // Runs last, so a missing title hides the title view after the other fields are applied.
        setTitleContentView();
    }

    private void setTitleContentView() {
        if (TextUtils.isEmpty(title)) {
            //如果没有标题，则把标题布局隐藏
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void setButtonText(String text) {
        this.buttonText = text;
        if (confirmButton != null) {
            confirmButton.setText(buttonText);
        }
    }

    public void setButtonTextColor(int color) {
        this.buttonTextColor = color;
        if (confirmButton != null) {
            confirmButton.setTextColor(buttonTextColor);
        }
    }

    /**
     * Any value other than VISIBLE is stored as false, so INVISIBLE passed before showing becomes
     * GONE once init runs.
     */
    public void setImageVisibility(int visibility) {
        imageVisible = visibility == View.VISIBLE;
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setWarning(String warning) {
        this.warning = warning;
        if(warningView!=null){
            warningView.setText(warning);
        }
    }

    /**
     * Called after onCreateDialog, so the views are bound when init runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        MyLogger.kLog().d();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }


    @Override
    public void onClick(View view) {
        MyLogger.kLog().d("click confirm button");
        // The dialog is dismissed before the listener runs.
        dismiss();
        //执行回调
        if (buttonClickListener != null) {
            buttonClickListener.onButtonClick(view);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.dialog_hub_reset, null);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(rootView);
        // 设置不会因为点击外部而消失
        dialog.setCanceledOnTouchOutside(false);

        // Width is four fifths of the screen width, e.g. 1080 px gives 1080 * 4 / 5 = 864 px;
        // multiplying first keeps integer division from losing precision.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 4 / 5,
                WindowManager.LayoutParams.WRAP_CONTENT);
        findViews(rootView);
        MyLogger.kLog().d();
        return dialog;
    }

    /**
     * Once the views exist, this shows the content view even for an empty string, which init would
     * leave untouched.
     */
    public void setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setImg(int imgId) {
        this.imageResId = imgId;
        MyLogger.kLog().d("setImg");
        if (imageView != null) {
            imageView.setImageResource(imgId);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Unlike init, this neither hides the title view for an empty title nor shows it again after
     * it was hidden.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Does nothing unless the dialog is visible; dismissAllowingStateLoss avoids the failure plain
     * dismiss has after state is saved, and any exception is logged instead of thrown.
     */
    public void dismissSafely() {
        if (isVisible()) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception exception) {
                exception.printStackTrace();
                MyLogger.commLog().e(exception);
            }
        }
    }

    public interface ButtonClickListener {
        void onButtonClick(View view);
    }
}

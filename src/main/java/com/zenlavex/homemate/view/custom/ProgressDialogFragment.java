package com.zenlavex.homemate.view.custom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Progress dialog of the screens: a spinner and an optional text. A delayed dialog is added at
 * once but shows nothing until {@link #showDialogContent()} (the host calls it after a short
 * wait), so quick answers don't flash it. Back cancels it and tells the
 * {@link OnCancelClickListener}.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Told when the user cancels the dialog with back.
     */
    public interface OnCancelClickListener {
        void onCancelClick(View view);
    }

    private OnCancelClickListener onCancelClickListener;
    private String content;
    private boolean isDelayedShow;
    /** true while a delayed dialog still hides its content. */
    private boolean isDelayedState;
    private View contentView;
    private TextView contentTextView;

    public ProgressDialogFragment() {
        setCancelable(false);
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void setContent(String content) {
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
            contentTextView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    public void setIsDelayedShow(boolean isDelayedShow) {
        this.isDelayedShow = isDelayedShow;
        isDelayedState = isDelayedShow;
        if (!isDelayedShow) {
            showDialogContent();
        }
    }

    public boolean getIsDelayedState() {
        return isDelayedState;
    }

    /**
     * Shows the spinner and text of a delayed dialog.
     */
    public void showDialogContent() {
        isDelayedState = false;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.5f);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null || manager.isStateSaved() || isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dismissAllowingStateLoss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick(contentView);
                }
                return true;
            }
            return false;
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(isDelayedState ? 0f : 0.5f);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(inflater.getContext()));
        contentTextView = new TextView(inflater.getContext());
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setGravity(Gravity.CENTER);
        layout.addView(contentTextView);
        contentView = layout;
        setContent(content);
        contentView.setVisibility(isDelayedState ? View.INVISIBLE : View.VISIBLE);
        return layout;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        contentTextView = null;
        super.onDestroyView();
    }
}

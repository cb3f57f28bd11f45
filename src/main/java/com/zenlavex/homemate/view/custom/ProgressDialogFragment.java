/*
 * Builds its content in code as a dark rounded box with a spinner and an optional text, on a
 * transparent window that ignores taps outside. Text and delayed state may be set before the view
 * exists: both setters only store their values then, and onCreateView applies them. A tap on the
 * box and a cancel of the dialog, such as by the back key, both notify the OnCancelClickListener.
 * A tap does not itself dismiss the dialog.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The waiting dialog: a spinner with a text, cancelled by the back key or a tap on it (which calls
 * the OnCancelClickListener). In delayed mode (setIsDelayedShow(true)) the dialog is up but shows
 * nothing until showDialogContent(), so a quick answer never flashes it.
 */
public class ProgressDialogFragment extends DialogFragment {

    public interface OnCancelClickListener {
        void onCancelClick(View view);
    }

    private OnCancelClickListener onCancelClickListener;
    private String content;
    private boolean isDelayedShow;
    /**
     * Set by setIsDelayedShow and cleared by showDialogContent; onCreateView reads it to create
     * the box invisible.
     */
    private boolean isDelayedState;
    private View contentView;
    private TextView contentTextView;

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void setContent(String content) {
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
            // A null or empty text removes the TextView from the layout, leaving only the spinner.
            contentTextView.setVisibility(content == null || content.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** With true the dialog's content stays hidden until showDialogContent(). */
    public void setIsDelayedShow(boolean isDelayedShow) {
        this.isDelayedShow = isDelayedShow;
        this.isDelayedState = isDelayedShow;
    }

    /** True while the dialog waits to show its content. */
    public boolean getIsDelayedState() {
        return isDelayedState;
    }

    public void showDialogContent() {
        isDelayedState = false;
        // Called before onCreateView, this only clears the flag, so the box is then created
        // visible.
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A tap outside does nothing; the back key still cancels.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16 dp in pixels, e.g. 32 at density 2; half of it is the corner radius.
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(new ProgressBar(inflater.getContext()));
        contentTextView = new TextView(inflater.getContext());
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setGravity(Gravity.CENTER);
        box.addView(contentTextView);
        // Resolves to the private onCancel(View), which only notifies the listener and leaves the
        // dialog open.
        box.setOnClickListener(this::onCancel);
        contentView = box;
        setContent(content);
        // INVISIBLE keeps the box's space in the layout while its content is hidden.
        contentView.setVisibility(isDelayedState ? View.INVISIBLE : View.VISIBLE);
        return box;
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelClickListener != null) {
            // contentView is still null if the dialog is cancelled before its view was created.
            onCancelClickListener.onCancelClick(contentView);
        }
    }

    private void onCancel(View view) {
        if (onCancelClickListener != null) {
            onCancelClickListener.onCancelClick(view);
        }
    }
}

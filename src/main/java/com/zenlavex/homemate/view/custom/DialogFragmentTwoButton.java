/*
 * Holds the texts, colours, input field settings and listeners that callers set before showing,
 * and reads them when the dialog is built in onCreateDialog. The AlertDialog's buttons get their
 * real handlers in the show listener, where each closes the fragment first and then calls the
 * two-button listener with the button's view. An input field appears only when setEditText was
 * called, and getEditTextWithCompound reads it back; onDismiss passes every close, by a button or
 * otherwise, on to the optional dismiss listener.
 */
package com.zenlavex.homemate.view.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A question with two answers (e.g. "upgrade later" / "upgrade now"). Each button closes the
 * dialog and then calls its side of the OnTwoButtonClickListener with the button's view.
 */
public class DialogFragmentTwoButton extends DialogFragment {
    private int leftTextColor;
    private int rightTextColor;

    public interface OnTwoButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    private String title;
    private String content;
    private String leftButtonText;
    private String rightButtonText;
    private OnTwoButtonClickListener onTwoButtonClickListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    /** Text colour of the left button; 0 keeps the theme's. */
    public void setLeftTextColor(int leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    /** Text colour of the right button; 0 keeps the theme's. */
    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public void setOnTwoButtonClickListener(OnTwoButtonClickListener onTwoButtonClickListener) {
        this.onTwoButtonClickListener = onTwoButtonClickListener;
    }

    /**
     * Null until setEditText is called, and null means the dialog gets no input field.
     */
    private String editInitialText;
    private int editMaxLength;
    /**
     * Created only in onCreateDialog; stays null when there is no input field or the dialog has
     * not been built yet.
     */
    private android.widget.EditText editText;

    /**
     * Adds an input field under the message, filled with text and taking at most maxLength
     * characters (0 or less: no limit).
     */
    public void setEditText(String text, int maxLength) {
        // Even null text turns the field on, since only a null editInitialText leaves it out.
        this.editInitialText = text == null ? "" : text;
        this.editMaxLength = maxLength;
    }

    /**
     * The input field's text, trimmed; null when the dialog has no input field.
     */
    public String getEditTextWithCompound() {
        if (editText == null) {
            return null;
        }
        return editText.getText().toString().trim();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Calls super first so the fragment finishes its own close before the caller's listener
        // runs.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A null button text falls back to the platform's cancel or OK label. The null click
        // listeners given here are replaced once the dialog shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(leftButtonText == null ? getString(android.R.string.cancel) : leftButtonText, null)
                .setPositiveButton(rightButtonText == null ? getString(android.R.string.ok) : rightButtonText, null);
        if (editInitialText != null) {
            editText = new android.widget.EditText(requireContext());
            editText.setSingleLine(true);
            // With maxLength 20 the field refuses a 21st character; 0 or less adds no filter.
            if (editMaxLength > 0) {
                editText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(editMaxLength)});
            }
            editText.setText(editInitialText);
            // Places the cursor after the prefilled text so typing appends to it.
            editText.setSelection(editText.getText().length());
            builder.setView(editText);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            // Set here so the listener gets the button's view; the dialog closes first.
            android.widget.Button left = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            android.widget.Button right = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (leftTextColor != 0) {
                left.setTextColor(leftTextColor);
            }
            if (rightTextColor != 0) {
                right.setTextColor(rightTextColor);
            }
            left.setOnClickListener(v -> {
                // dismissAllowingStateLoss still closes the dialog when the tap lands after the
                // activity has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                if (onTwoButtonClickListener != null) {
                    onTwoButtonClickListener.onLeftButtonClick(v);
                }
            });
            right.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (onTwoButtonClickListener != null) {
                    onTwoButtonClickListener.onRightButtonClick(v);
                }
            });
        });
        return dialog;
    }
}

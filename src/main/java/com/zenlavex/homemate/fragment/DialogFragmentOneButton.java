/*
 * Builds a single-button alert from three strings set before the fragment is shown; onCreateDialog
 * reads them once when the dialog is created, and the button's listener dismisses the fragment.
 */
package com.zenlavex.homemate.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A notice with one button (e.g. "binding failed" / "confirm"): the button only closes the dialog.
 */
public class DialogFragmentOneButton extends DialogFragment {
    /**
     * These values live only in this instance and are not put in a Bundle; setters called after
     * the dialog was created do not change the dialog on screen.
     */
    private String title;
    private String content;
    private String buttonText;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A null buttonText falls back to the platform's OK string, while a null title or message
        // is passed to the builder as is.
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(buttonText == null ? getString(android.R.string.ok) : buttonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike dismiss, this removal does not throw when the host's
                                // state has already been saved.
                                dismissAllowingStateLoss();
                            }
                        })
                .create();
    }
}

package com.zenlavex.homemate.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a name (of a device, group, family, scene or a family remark) with the current one
 * filled in. The name is trimmed, may have at most maxLength characters and may not be one of the
 * existing names; OK with a valid name hands it to the callback and closes the dialog.
 */
public class ModifyNameDialog extends DialogFragment {

    private final Context context;
    private final NameType nameType;
    private final int maxLength;
    private final String title;
    private final String currentName;
    private final StringCallback callback;
    private final List<String> existingNames = new ArrayList<>();
    private int leftMargin = -1;
    private int rightMargin = -1;

    public ModifyNameDialog(Context context, NameType nameType, int maxLength, String title, String currentName,
                            StringCallback callback) {
        this.context = context;
        this.nameType = nameType;
        this.maxLength = maxLength;
        this.title = title;
        this.currentName = currentName;
        this.callback = callback;
    }

    /**
     * Names already taken (e.g. the groups of the same room); the current name stays allowed.
     */
    public void setExistingNames(List<String> names) {
        existingNames.clear();
        if (names != null) {
            existingNames.addAll(names);
        }
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * @return null when the name can be used, else the reason to show
     */
    String check(String name) {
        if (TextUtils.isEmpty(name)) {
            return nameType.canBeEmpty() ? null : getStringSafe(R.string.user_nickname_no);
        }
        if (name.length() > maxLength || (!name.equals(currentName) && existingNames.contains(name))) {
            return getStringSafe(R.string.name_format_error);
        }
        return null;
    }

    private String getStringSafe(int resId) {
        return (isAdded() ? requireContext() : context).getString(resId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context themed = requireContext();
        final EditText editText = new EditText(themed);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (currentName != null) {
            editText.setText(currentName);
            editText.setSelection(editText.getText().length());
        }
        FrameLayout container = new FrameLayout(themed);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (24 * themed.getResources().getDisplayMetrics().density);
        params.leftMargin = leftMargin >= 0 ? leftMargin : margin;
        params.rightMargin = rightMargin >= 0 ? rightMargin : margin;
        container.addView(editText, params);

        final AlertDialog dialog = new AlertDialog.Builder(themed)
                .setTitle(title)
                .setView(container)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The OK button checks first, so an invalid name keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = editText.getText().toString().trim();
            String error = check(name);
            if (error != null) {
                Toast.makeText(themed, error, Toast.LENGTH_SHORT).show();
                return;
            }
            dismissAllowingStateLoss();
            if (callback != null) {
                callback.onResult(name);
            }
        }));
        return dialog;
    }
}

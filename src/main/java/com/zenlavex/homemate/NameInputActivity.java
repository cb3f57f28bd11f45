/*
 * Builds the name-entry screen in code rather than from a layout: a single-line field above a save
 * button. Subclasses only supply the starting text through getOldName and the result key through
 * getResultKey. Saving reads and trims the field, shows a toast and stays open when nothing is
 * left, and otherwise hands the name back to the caller.
 */
package com.zenlavex.homemate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 首次设置楼层和房间时输入名称的界面：一个输入框和保存按钮。保存时名称不能为空，
 * 名称放在 {@link #getResultKey()} 里以 RESULT_OK 返回。
 */
public abstract class NameInputActivity extends BaseActivity {

    private EditText nameEditText;

    /**
     * @return 返回结果中名称的key
     */
    protected abstract String getResultKey();

    /**
     * @return 输入框里原来的名称，没有时为null
     */
    protected abstract String getOldName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns 16 dp into pixels for the screen. For example, a density of 2.0 gives 32 px, and
        // the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        nameEditText = new EditText(this);
        nameEditText.setSingleLine(true);
        String oldName = getOldName();
        // Moving the cursor to the end of the old name lets the user append at once. For "Kitchen"
        // the cursor lands at index 7.
        if (oldName != null) {
            nameEditText.setText(oldName);
            nameEditText.setSelection(oldName.length());
        }
        root.addView(nameEditText);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton);
        setContentView(root);
    }

    private void save() {
        // Trimming means a field of only spaces counts as empty and is rejected, and a saved name
        // never has leading or trailing blanks.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mContext, R.string.room_name_empty_error);
            return;
        }
        Intent data = new Intent();
        data.putExtra(getResultKey(), name);
        // The result is set before finish so the caller receives it. Leaving with back sets
        // nothing, so the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }
}

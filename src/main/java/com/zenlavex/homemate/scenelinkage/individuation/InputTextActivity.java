/*
 * Provides a base screen for editing one text value. onCreate inflates the layout, binds the
 * views, routes bottom-button clicks to this activity and installs a watcher. On every edit the
 * watcher refreshes the "length/max" counter and calls onInputValidChanged. Subclasses call
 * setMaxLength and setupInput after super.onCreate, because both use the bound views, and override
 * onInputValidChanged to react to edits. The back arrow hides the keyboard before finishing.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class InputTextActivity extends BaseActivity {
    protected NavigationBar navigationBar;
    private EditText inputEditText;
    private TextView countText;
    private TextView tipText;
    protected TextView bottomButton;
    /**
     * Stays 0 until setMaxLength receives a positive value; while it is 0, the counter never
     * updates for non-empty text.
     */
    private int maxLength;
    private String initialText;

    /**
     * 为输入框添加文本变化监听器
     */
    private void addTextWatcher() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the editor's whole current text rather than the changed segment.
                String content = inputEditText.getText().toString();
                int contentLength = 0;
                if (content != null && !TextUtils.isEmpty(content)) {
                    contentLength = content.length();
                }
                // The counter changes only while the length is within the limit; once set, the
                // length filter keeps typed text inside it.
                if (contentLength <= maxLength && contentLength >= 0) {
                    //字数没有超限
                    updateCountText(contentLength);
                }
                // A length is never negative, so subclasses receive true on every change.
                boolean isValidInput=contentLength>=0;
                onInputValidChanged(isValidInput);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 更新字数控制文本
     *
     * @param contentLength 当前字符长度
     */
    private void updateCountText(int contentLength) {
        countText.setText(contentLength + "/" + maxLength);
    }

    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        inputEditText = (EditText) findViewById(R.id.et_text);
        countText = (TextView) findViewById(R.id.tv_text_count);
        tipText = (TextView) findViewById(R.id.tv_tip);
        bottomButton = (TextView) findViewById(R.id.tv_bottom);
        bottomButton.setOnClickListener(this);
    }


    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // Hides the keyboard from whichever view currently has focus.
        KeyboardUtils.hideSoftInput(this, getCurrentFocus());
    }

    /**
     * Setting the text fires the watcher, so the counter shows the initial length. Call
     * setMaxLength first, because it resets the counter to 0. The cursor is placed at the end of
     * the text.
     */
    protected void setupInput(String initText, String hint, String tip) {
        initialText = initText;
        if (!TextUtils.isEmpty(initText)) {
            inputEditText.setText(initText);
            inputEditText.setSelection(initText.length());
        }

        if (!TextUtils.isEmpty(hint)) {
            inputEditText.setHint(hint);
        }

        if (TextUtils.isEmpty(tip)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(tip);
        }
    }

    /**
     * 检查输入的字符串是否超限
     *
     * @param contentLength 字符串长度
     * @return 是否超限
     */
    protected boolean isOverLimit(int contentLength) {
        // The check is strict: with a maximum of 20, a length of 20 is not over the limit.
        return contentLength > maxLength;
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onInputValidChanged(boolean isValid) {

    }

    protected void setMaxLength(int maxLength) {
        // Zero or negative values are ignored, which leaves the earlier limit and filters as they
        // were.
        if (maxLength > 0) {
            this.maxLength = maxLength;
            // Replaces any existing input filters with a single length filter.
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            updateCountText(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_input);
        findViews();
        addTextWatcher();

        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
    }

}

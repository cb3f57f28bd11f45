/*
 * A single EditText inside a LinearLayout holds a password of at most PASSWORD_LENGTH characters.
 * A length filter caps the text, a TextWatcher reports every change and, whenever the text is
 * exactly PASSWORD_LENGTH long, a finished input too, and the editor action listener turns the
 * keyboard's Done into onActionDone. applyInputType keeps the keyboard kind and the masking in
 * step with passwordType and passwordVisible, and is rerun whenever either changes.
 */
package com.zenlavex.homemate.view.custom.inputpassword;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Password input of fixed length (PASSWORD_LENGTH cells). Reports each change, a full grid
 * (onInputFinish) and the keyboard's Done action; the digits start hidden and
 * togglePasswordVisibility shows or hides them.
 */
public class GridPasswordView extends LinearLayout {

    /**
     * Number of cells; a full grid finishes the input
     */
    public static final int PASSWORD_LENGTH = 10;

    private final EditText inputView;
    /**
     * Starts false, so the text is masked until togglePasswordVisibility is called.
     */
    private boolean passwordVisible = false;
    private PasswordType passwordType = PasswordType.NUMBER;
    private OnPasswordChangedListener onPasswordChangedListener;
    private OnActionEnterListener onActionEnterListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputView = new EditText(context);
        // The cap is what lets the exact-length check in afterTextChanged serve as the finish
        // test.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must run after the EditText exists, since it sets that view's input type and masking.
        applyInputType();
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher fires on setText too, so clearPassword and setPassword report
                // changes as typing does; with no listener set nothing is reported.
                String password = s.toString();
                if (onPasswordChangedListener != null) {
                    onPasswordChangedListener.onTextChanged(password);
                    // Every change that leaves exactly PASSWORD_LENGTH characters reports
                    // onInputFinish again, not only the first.
                    if (password.length() == PASSWORD_LENGTH) {
                        onPasswordChangedListener.onInputFinish(password);
                    }
                }
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done with a listener set is consumed; other actions return false so the
                // EditText handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE && onActionEnterListener != null) {
                    onActionEnterListener.onActionDone(getPassWord());
                    return true;
                }
                return false;
            }
        });
    }

    private void applyInputType() {
        if (passwordType == PasswordType.NUMBER) {
            // TEXT and a null type fall through to the hidden text password at the end.
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else if (passwordType == PasswordType.TEXTWEB) {
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        } else if (passwordType == PasswordType.TEXTVISIBLE) {
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // setInputType can itself change the masking, so the transformation is set last to follow
        // passwordVisible.
        inputView.setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    public void setPasswordType(PasswordType passwordType) {
        this.passwordType = passwordType;
        applyInputType();
    }

    /**
     * Shows the digits when hidden, hides them when shown
     */
    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        applyInputType();
    }

    public void forceInputViewGetFocus() {
        // requestFocus needs a focusable view, so both flags are set first; the keyboard is only
        // requested when the service is available.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void clearPassword() {
        // Goes through the watcher, so the listener gets onTextChanged with an empty string.
        inputView.setText("");
    }

    /**
     * Fills the grid (cut to PASSWORD_LENGTH); a full grid reports onInputFinish
     */
    public void setPassword(String password) {
        inputView.setText(password == null ? "" : password);
    }

    public String getPassWord() {
        // The current text, which may be shorter than PASSWORD_LENGTH.
        return inputView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The inner EditText takes the input, so it is enabled and disabled along with the layout.
        super.setEnabled(enabled);
        inputView.setEnabled(enabled);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.onPasswordChangedListener = listener;
    }

    public void setOnActionEnterListener(OnActionEnterListener listener) {
        this.onActionEnterListener = listener;
    }

    public interface OnPasswordChangedListener {
        /**
         * Every change of the input
         */
        void onTextChanged(String password);

        /**
         * The grid is full
         */
        void onInputFinish(String password);
    }

    public interface OnActionEnterListener {
        /**
         * The keyboard's Done action, with the input so far
         */
        void onActionDone(String password);
    }
}

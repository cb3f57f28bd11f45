package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import android.widget.EditText;

import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The account and password input: a clear icon at the end while it holds text, and a check of
 * what was typed. The input is "rightful" when it has at least minLength characters and fits its
 * type (1 phone number, 2 e-mail, 3 phone number or e-mail, 0 anything); the OnInputListener
 * hears each change between rightful and unlawful, and the background follows. Text set with
 * setIntactText (a saved password) is cleared whole on the first edit.
 */
public class EditTextWithCompound extends EditText implements TextWatcher, View.OnFocusChangeListener {

    public static final int TYPE_ANY = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ACCOUNT = 3;

    public interface OnInputListener {
        void onRightful(EditTextWithCompound editText);

        void onUnlawful(EditTextWithCompound editText);

        void onClearText(EditTextWithCompound editText);
    }

    public interface OnTextChangeListener {
        void afterTextChanged(Editable s);
    }

    public interface OnIntactClearListener {
        void onIntactClear();
    }

    public interface OnEditFocusChangeListener {
        void onEditFocusChange(View view, boolean hasFocus);
    }

    private int type = TYPE_ANY;
    private int minLength = 1;
    private int maxLength = -1;
    private boolean needRestrict = true;
    private boolean needFilter = true;
    private boolean rightful;
    private boolean deleteDrawableHidden;
    private boolean intact;
    private boolean settingText;
    private Drawable clearDrawable;
    private Drawable rightfulBackground;
    private Drawable normalBackground;
    private OnInputListener onInputListener;
    private OnTextChangeListener onTextChangeListener;
    private OnIntactClearListener onIntactClearListener;
    private OnEditFocusChangeListener onEditFocusChangeListener;

    public EditTextWithCompound(Context context) {
        this(context, null);
    }

    public EditTextWithCompound(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            int size = (int) (18 * context.getResources().getDisplayMetrics().density);
            clearDrawable.setBounds(0, 0, size, size);
        }
        normalBackground = getBackground();
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
        applyFilters();
        updateClearIcon();
    }

    // ------------------------------------------------------------------ settings

    public void setType(int type) {
        this.type = type;
        checkInput(false);
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
        checkInput(false);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    /** maxLength, counted in characters when byByte is false, else in UTF-8 bytes. */
    public void setMaxLength(int maxLength, boolean byByte) {
        setMaxLength(maxLength);
    }

    /** With true blanks are refused as they are typed. */
    public void setNeedRestrictBlank(boolean restrictBlank) {
        isNeedFilter(restrictBlank);
    }

    public void setPaddingLeft(int padding) {
        setPaddingRelative(padding, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setPaddingRight(int padding) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), padding, getPaddingBottom());
    }

    public void setBackgroundTransparent() {
        setLoginBackgroundDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** With true the clear icon is never shown. */
    public void hideDeleteDrawable(boolean hide) {
        deleteDrawableHidden = hide;
        updateClearIcon();
    }

    public void hideDeleteDrawable() {
        hideDeleteDrawable(true);
    }

    public void showDeleteDrawable() {
        hideDeleteDrawable(false);
    }

    /** Shows the input as rightful (e.g. a code the server sent) until it is edited. */
    public void setRightful() {
        rightful = true;
        updateBackground();
        if (onInputListener != null) {
            onInputListener.onRightful(this);
        }
    }

    /** With true (the default) characters a name may not hold are refused as they are typed. */
    public void setNeedRestrict(boolean needRestrict) {
        this.needRestrict = needRestrict;
        applyFilters();
    }

    /** With true (the default) blanks are refused as they are typed. */
    public void isNeedFilter(boolean needFilter) {
        this.needFilter = needFilter;
        applyFilters();
    }

    public void setRightfulBackgroundDrawable(Drawable drawable) {
        rightfulBackground = drawable;
        updateBackground();
    }

    public void setLoginBackgroundDrawable(Drawable drawable) {
        normalBackground = drawable;
        updateBackground();
    }

    public void setWhiteBackground() {
        setLoginBackgroundDrawable(null);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Shows the input as unlawful (e.g. the server refused the account) until it is edited. The
     * listener is not told: its onUnlawful may call this (the email registration page does).
     */
    public void setUnlawful() {
        rightful = false;
        updateBackground();
    }

    /** Sets text that is kept only as a whole: the first edit clears it (onIntactClear). */
    public void setIntactText(CharSequence text) {
        intact = false;
        setText(text);
        intact = !StringUtil2.isEmpty(text);
        if (text != null) {
            setSelection(text.length());
        }
    }

    /** Text the code sets (a name to edit) is kept whole: only what is typed is refused. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        settingText = true;
        super.setText(text, type);
        settingText = false;
    }

    public boolean isRightful() {
        return rightful;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setOnIntactClearListener(OnIntactClearListener onIntactClearListener) {
        this.onIntactClearListener = onIntactClearListener;
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener onEditFocusChangeListener) {
        this.onEditFocusChangeListener = onEditFocusChangeListener;
    }

    // ------------------------------------------------------------------ rules

    /** True when text fits the type and has at least minLength characters. */
    public boolean isRightfulText(CharSequence text) {
        if (text == null || text.length() < minLength) {
            return false;
        }
        String s = text.toString();
        switch (type) {
            case TYPE_PHONE:
                return StringUtil2.isPhoneNumber(s);
            case TYPE_EMAIL:
                return StringUtil2.isEmail(s);
            case TYPE_ACCOUNT:
                return StringUtil2.isPhoneNumber(s) || StringUtil2.isEmail(s);
            default:
                return true;
        }
    }

    private void applyFilters() {
        List<InputFilter> filters = new ArrayList<>();
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        if (needRestrict || needFilter) {
            filters.add((source, start, end, dest, dstart, dend) -> {
                if (settingText) {
                    return null;
                }
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    boolean refuse = (needFilter && Character.isWhitespace(c))
                            || (needRestrict && StringUtil2.containsIllegalChar(String.valueOf(c)));
                    if (refuse && kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    } else if (!refuse && kept != null) {
                        kept.append(c);
                    }
                }
                return kept;
            });
        }
        setFilters(filters.toArray(new InputFilter[0]));
    }

    private void checkInput(boolean notify) {
        boolean now = isRightfulText(getText());
        if (now != rightful) {
            rightful = now;
            updateBackground();
            if (notify && onInputListener != null) {
                if (now) {
                    onInputListener.onRightful(this);
                } else {
                    onInputListener.onUnlawful(this);
                }
            }
        }
    }

    private void updateBackground() {
        Drawable bg = rightful && rightfulBackground != null ? rightfulBackground : normalBackground;
        if (bg != null) {
            setBackground(bg);
        }
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawablesRelative();
        boolean show = !deleteDrawableHidden && isFocused() && isEnabled() && length() > 0;
        setCompoundDrawablesRelative(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    // ------------------------------------------------------------------ events

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            boolean onIcon = rtl ? x <= getPaddingStart() + end.getBounds().width()
                    : x >= getWidth() - getPaddingEnd() - end.getBounds().width();
            if (onIcon) {
                setText("");
                if (onInputListener != null) {
                    onInputListener.onClearText(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (intact) {
            // The kept text is not edited piecemeal: any change clears it.
            intact = false;
            setText("");
            if (onIntactClearListener != null) {
                onIntactClearListener.onIntactClear();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
        checkInput(true);
        if (onTextChangeListener != null) {
            onTextChangeListener.afterTextChanged(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateClearIcon();
        if (onEditFocusChangeListener != null) {
            onEditFocusChangeListener.onEditFocusChange(v, hasFocus);
        }
    }
}

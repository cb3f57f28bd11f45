/*
 * Holds dialog options (dismiss after select, cancelable, multi-selection and button count), each
 * with a setter that returns this for chaining; all start as false or 0.
 */
package com.zenlavex.homemate.view.dialog;

/**
 * Description : DialogConfig，对话框配置
 */
public class DialogConfig {
    private boolean isDismissAfterSelect;
    private boolean isCancelable;
    private boolean isMultiSelection;
    private int btnNum;

    public int getButtonNumber() {
        return btnNum;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public boolean isDismissAfterSelect() {
        return isDismissAfterSelect;
    }

    public boolean isMultiSelection() {
        return isMultiSelection;
    }

	/**
	 * 设置Dialog点击选择项后,Dialog是否自动消失
	 */
    public DialogConfig setDismissAfterSelect(boolean dismissAfterSelect) {
        isDismissAfterSelect = dismissAfterSelect;
        return this;
    }

    public DialogConfig setCancelable(boolean cancelable) {
        isCancelable = cancelable;
        return this;
    }

    public DialogConfig setMultiSelection(boolean multiSelection) {
        isMultiSelection = multiSelection;
        return this;
    }

    public DialogConfig setButtonNumber(int btnNum) {
        // Counts above 2 are clamped, so 3 becomes 2; zero and negative values are stored
        // unchanged.
        this.btnNum = btnNum > 2 ? 2 : btnNum;
        return this;
    }
    
}

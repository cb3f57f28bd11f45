/*
 * Callback that receives true when the user accepted the privacy dialog and false otherwise.
 */
package com.zenlavex.homemate.common.launch;

public interface PrivacyResultListener {
    /**
     * 返回弹窗选项
     */
    void onPrivacyResult(boolean agreed);
}

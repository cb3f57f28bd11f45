package com.zenlavex.homemate.view.popup;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.List;

/**
 * Shown when some scene/key binds of a save failed: tells how many failed out of all, and offers
 * cancel (onCancel) or retry (onRetry). setRetry records whether the retry repeats the whole
 * save (true) or only the failed binds.
 */
public abstract class SceneBindActionFailPopup {

    private final Context context;
    private CustomizeDialog dialog;
    private boolean retryAll;
    private List<SceneBindInfo> failSceneBinds;

    public SceneBindActionFailPopup(Context context) {
        this.context = context;
    }

    protected abstract void onRetry();

    protected abstract void onCancel();

    public void setRetry(boolean retryAll) {
        this.retryAll = retryAll;
    }

    public boolean isRetryAll() {
        return retryAll;
    }

    public List<SceneBindInfo> getFailSceneBinds() {
        return failSceneBinds;
    }

    /**
     * Shows the popup for the failed binds; successCount is the number of binds that went through.
     */
    public void setFailSceneBinds(List<SceneBindInfo> failSceneBinds, int successCount) {
        this.failSceneBinds = failSceneBinds;
        int failCount = failSceneBinds == null ? 0 : failSceneBinds.size();
        MyLogger.kLog().w("scene binds failed: " + failCount + ", succeeded: " + successCount);
        dismiss();
        String text = context.getString(R.string.control_fail_and_retry_tips)
                + " (" + failCount + "/" + (failCount + successCount) + ")";
        dialog = new CustomizeDialog(context);
        dialog.showTwoBtnDialog(text, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dismiss();
                onCancel();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dismiss();
                onRetry();
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

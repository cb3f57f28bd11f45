/*
 * Builds a centred failure card in code: a failed/total summary, one line per failed entry, and
 * equal-width cancel and retry buttons, each closing the popup before calling its abstract hook.
 * The retrying flag is shared by setRetry and setFailSceneBinds: setRetry(true) closes the popup,
 * and the next failure list clears the flag before anything else. Each list builds a fresh view,
 * and CommonPopup closes a still-open previous popup instead of stacking a second one.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;

import java.util.List;

/**
 * Shown when binding actions to devices (group members, scene / key actions) partly failed: the
 * entries that failed ("name failed/total") and "failed of all", with cancel and retry. Subclasses
 * say what cancel and retry do; either closes the popup. setRetry marks that a retry is running:
 * the popup stays closed until the next failure list.
 */
public abstract class SceneBindActionFailPopup extends CommonPopup {

    private final Activity activity;
    private boolean retrying;

    public SceneBindActionFailPopup(Activity activity) {
        this.activity = activity;
        // mActivity is what the base show(View, boolean) uses in place of the view's context, so
        // both base fields are set before any list arrives.
        this.mActivity = activity;
        this.mCommonPopupContext = activity;
    }

    protected abstract void onCancel();

    protected abstract void onRetry();

    public void setRetry(boolean retry) {
        this.retrying = retry;
        // Only true closes the popup; false just clears the flag.
        if (retry) {
            dismiss();
        }
    }

    public boolean isRetrying() {
        return retrying;
    }

    /** Shows the failed entries out of total entries sent. */
    public void setFailSceneBinds(List<SceneBindInfo> failBinds, int total) {
        // Cleared before the finishing check, so a list that arrives for a closing activity still
        // ends the retry state.
        retrying = false;
        // Nothing is built for a missing or finishing activity, so no card appears on a closing
        // page.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundDrawable(new ColorDrawable(0x80000000));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        content.setClickable(true);
        int failCount = failBinds == null ? 0 : failBinds.size();
        TextView summary = new TextView(activity);
        summary.setGravity(Gravity.CENTER);
        // Failed count over all entries sent: 2 failures of 5 show "2/5"; a null list counts as 0.
        summary.setText(failCount + "/" + total);
        content.addView(summary);
        if (failBinds != null) {
            for (SceneBindInfo info : failBinds) {
                TextView item = new TextView(activity);
                // Per entry: name, two spaces, then that entry's failed/total, e.g. "Lamp  1/3".
                item.setText(info.getName() + "  " + info.getFailed() + "/" + info.getTotal());
                content.addView(item);
            }
        }
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setPadding(0, padding, 0, 0);
        TextView cancel = new TextView(activity);
        cancel.setText(R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(v -> {
            dismiss();
            onCancel();
        });
        TextView retry = new TextView(activity);
        retry.setText(R.string.retry);
        retry.setGravity(Gravity.CENTER);
        retry.setOnClickListener(v -> {
            dismiss();
            onRetry();
        });
        // Zero width with weight 1 each splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(retry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        root.addView(content, new LinearLayout.LayoutParams(
                (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not focusable, so outside touches leave it open; it closes through the buttons,
        // setRetry(true), a direct dismiss() or the next failure list.
        show(activity, root, false);
    }
}

/*
 * Shows a bottom popup with three audio quality rows, marks the current level with a symbol at the
 * right of its row, and dims the host activity while it is open. The constructor inflates the
 * layout, tags each row with a level string, and runs updateLevelSelection for the passed level. A
 * tap on a row moves the mark, hands the tapped view to the caller's listener, and closes the
 * popup after 300 ms. onDismiss then restores the activity window's opacity.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;

/**
 * 音质等级条弹窗
 */
public class HqLevelPopupWindow extends BasePopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    private Activity activity;
    private View contentView;
    private AppCompatTextView hqButton;
    private AppCompatTextView stdButton;
    private AppCompatTextView lqButton;
    private View.OnClickListener clickListener;

    /**
     * The first row tap sets this and nothing here clears it, so later row taps in the same popup
     * break out at once. This keeps the caller's listener from firing twice before the delayed
     * dismiss.
     */
    private boolean clickHandled = false; //本条件同时只允许响应一个控件的点击事件

    public HqLevelPopupWindow(Activity activity, String level, View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.clickListener = listener;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_show_hq_level_bottom, null);

        hqButton = contentView.findViewById(R.id.tvHQ);
        // These tag strings are the values updateLevelSelection compares against, and the caller's
        // listener can read them from the tapped view, so the two places must stay in step.
        hqButton.setTag("high");
        hqButton.setOnClickListener(this);

        stdButton = contentView.findViewById(R.id.tvStd);
        stdButton.setTag("standard");
        stdButton.setOnClickListener(this);

        lqButton = contentView.findViewById(R.id.tvLQ);
        lqButton.setTag("low");
        lqButton.setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.take_photo_anim);
        // Fully transparent, so only the inflated layout's own background is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Lowers the opacity of the whole activity window to 70%, not only a backdrop. onDismiss
        // sets it back to 1.
        lp.alpha = 0.7f;//设置activity透明度
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);

        setOnDismissListener(this);

        updateLevelSelection(level);
    }

    //更新选中项
    public void updateLevelSelection(String level) {
        // Puts the symbol at the right of the row whose tag matches level and clears the other
        // two. A null or unmatched level clears all three. For "standard", only stdButton gets the
        // symbol.
        Drawable symbol = activity.getDrawable(R.drawable.ic_symbol);

        hqButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                "high".equals(level) ? symbol : null, null);

        stdButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                "standard".equals(level) ? symbol : null, null);

        lqButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                "low".equals(level) ? symbol : null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvClose:
                dismiss();
                break;
            case R.id.tvHQ:
            case R.id.tvStd:
            case R.id.tvLQ:
                if (clickHandled) {
                    break;
                }
                clickHandled = true;

                // A row without a tag passes null here, which clears every mark.
                String level = null;
                if (view.getTag() != null) {
                    level = (String) view.getTag();
                }
                updateLevelSelection(level);
                // The caller receives the tapped view itself, whose tag holds the chosen level
                // string.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }

                //延时关闭
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                };
                handler.postDelayed(runnable, 300);
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Any exception from touching the activity window is caught and ignored.
        try {
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
        }
    }


}

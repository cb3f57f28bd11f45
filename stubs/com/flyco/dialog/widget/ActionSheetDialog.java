// Stand-in for FlycoDialog (not served): com.flyco.dialog.widget.ActionSheetDialog, a bottom sheet listing items plus a cancel row.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Derives from BaseDialog directly, so the sheet opens centred with no slide-in, whereas
 * FlycoDialog's ActionSheetDialog builds on its bottom dialog base, which pins the sheet to the
 * bottom edge and animates it in.
 */
public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {

    private final String[] mItems;
    private ListView mLv;
    private OnOperItemClickL mOnOperItemClickL;

    /** animateView is the view the sheet would animate from; not used here. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        mItems = items == null ? new String[0] : items;
        widthScale(0.95f);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        mLv = new ListView(mContext);
        mLv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItems));
        mLv.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        root.addView(mLv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancel = new TextView(mContext);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5)));
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48));
        lp.topMargin = dp2px(8);
        root.addView(cancel, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mLv.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (mOnOperItemClickL != null) {
                mOnOperItemClickL.onOperItemClick(parent, view, position, id);
            }
        });
    }

    /** The sheet has no title row here, so the flag changes nothing. */
    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        return this;
    }

    /** Items are shown without animation here. */
    public ActionSheetDialog layoutAnimation(android.view.animation.LayoutAnimationController animation) {
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }
}

/*
 * Shows a full-width bottom popup of sound-effect choices and sends the one picked as a
 * soundEffect command. The layout holds rows inside a container, and each row holds item
 * LinearLayouts whose first child is a ThreeStateImageView tagged with an effect number and whose
 * second may be a TextView. setListener wires every item to onClick, and setImgSelect checks and
 * recolours the item whose image tag matches the effect while unchecking the rest. A click only
 * sends the command; the highlight changes when initEffect or setSelectIndex is called.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;

/**
 * 音效效果
 */

public class SelectEffectPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private Context mContext;

    private OnCmdSendListener onCmdSendListener;

    private View mMenuView;
    private LinearLayout style_ll;

    /**
     * The initial effect is read from this; while it is null, clicks send nothing.
     */
    private PlayerStatus playerStatus;

    public SelectEffectPopupWindow(Activity context, PlayerStatus playerStatus, int clusterId, OnCmdSendListener onCmdSendListener) {
        super(context);
        this.mContext = context;
        this.playerStatus = playerStatus;
        this.onCmdSendListener = onCmdSendListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A clusterId of 57 picks pop_set_style_bottom and any other value picks
        // hm_pop_set_style_bottom; both must contain a style_ll container.
        if (clusterId == 57) {
            mMenuView = inflater.inflate(R.layout.pop_set_style_bottom, null);
        } else {
            mMenuView = inflater.inflate(R.layout.hm_pop_set_style_bottom, null);
        }
        style_ll = mMenuView.findViewById(R.id.style_ll);
        setListener(style_ll);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        if (playerStatus != null) {
            initEffect(playerStatus.getEffect());
        }
    }

    /**
     * Requires every child of a row to be a LinearLayout and every image tag to be a non-null
     * String. The effect is compared as decimal text, so 3 matches the tag "3".
     */
    private void setImgSelect(int effect) {
        if (style_ll != null) {
            ThreeStateImageView imageView;
            int childCount = style_ll.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = style_ll.getChildAt(i);
                if (v instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) v;
                    int count = ll.getChildCount();
                    for (int j = 0; j < count; j++) {
                        LinearLayout linearLayout = (LinearLayout) ll.getChildAt(j);
                        View iv = linearLayout.getChildAt(0);
                        View text = linearLayout.getChildAt(1);
                        if (iv instanceof ThreeStateImageView) {
                            imageView = (ThreeStateImageView) iv;
                            String tag = (String) imageView.getTag();
                            if (tag.equals(effect + "")) {
                                if (text instanceof TextView) {
                                    ((TextView) text).setTextColor(mContext.getResources().getColor(R.color.stroke_auth_code));
                                }
                                imageView.setCheck(true);
                            } else {
                                if (text instanceof TextView) {
                                    ((TextView) text).setTextColor(mContext.getResources().getColor(R.color.black));
                                }
                                imageView.setCheck(false);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Only items nested container, row, item get the click listener; container children that are
     * not LinearLayouts are skipped.
     */
    private void setListener(LinearLayout linearLayout) {
        if (linearLayout != null) {
            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = linearLayout.getChildAt(i);
                if (v instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) v;
                    int count = ll.getChildCount();
                    for (int j = 0; j < count; j++) {
                        View childAt = ll.getChildAt(j);
                        if (childAt instanceof LinearLayout) {
                            childAt.setOnClickListener(this);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initEffect(int effect) {
        setImgSelect(effect);
    }

    public void setSelectIndex(int effect) {
        setImgSelect(effect);
    }

    @Override
    public void onClick(View v) {
        if (onCmdSendListener != null && playerStatus != null) {
            Object tag = v.getTag();
            // The tag of the clicked item itself, not the tag of its image, is passed unchanged as
            // the command value.
            HopeCmd hopeCmd = new HopeCmd("soundEffect", tag);
            onCmdSendListener.sendCmd(hopeCmd);
        }
    }
}

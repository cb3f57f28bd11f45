/*
 * Popup that lists the panel's play sources and marks the one the player uses. Each item is a
 * LinearLayout child of source_ll, with a ThreeStateImageView at index 0 and a label at index 1.
 * The constructor wires the items' clicks and marks the source held in playerStatus. Later,
 * initSource re-marks the items whenever the play screen passes on a player update. A click only
 * sends a command through OnCmdSendListener; the mark moves only when a new source comes back
 * through initSource.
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
 * 音源选择: the panel's play source (local, external input, bluetooth...). Each item's image tag
 * is the source's code; a click sends "changeSource" with it.
 */

public class SelectSourcePopupWindow extends BasePopupWindow implements View.OnClickListener {

    private LinearLayout source_ll;

    private OnCmdSendListener onCmdSendListener;
    private Context mContext;
    private View mMenuView;

    /**
     * When null, no item is marked at construction and every click is ignored, because onClick
     * checks it.
     */
    private PlayerStatus playerStatus;


    public SelectSourcePopupWindow(Activity context, PlayerStatus playerStatus, OnCmdSendListener onCmdSendListener) {
        super(context);
        this.mContext = context;
        this.playerStatus = playerStatus;
        this.onCmdSendListener = onCmdSendListener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_set_source_bottom, null);
        source_ll = mMenuView.findViewById(R.id.source_ll);
        // Only items whose first child is a ThreeStateImageView get the click listener. This is
        // what lets onClick cast the clicked view to ViewGroup and read its child 0 without
        // further checks.
        setListener(source_ll);
        if (playerStatus!=null) {
            setCheckIndex(playerStatus.getSource());
        }
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        // ARGB colour: a translucent black behind the popup's content.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * As in the play mode popup, the items are direct children of source_ll. Items with a null
     * image tag or a non-LinearLayout child are skipped.
     */
    private void setImgSelect(String tag) {
        if (tag!=null && source_ll != null) {
            ThreeStateImageView imageView;
            int count = source_ll.getChildCount();
            for (int j = 0; j < count; j++) {
                View child = source_ll.getChildAt(j);
                if (child instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) child;
                    View iv = linearLayout.getChildAt(0);
                    View text = linearLayout.getChildAt(1);
                    if (iv instanceof ThreeStateImageView) {
                        imageView = (ThreeStateImageView) iv;
                        String tag1 = (String) imageView.getTag();
                        if (tag1 != null) {
                            // The matching item gets the highlight colour and the checked state,
                            // and every other tagged item is reset to black and unchecked. A
                            // single call therefore moves the mark, and an item without a tag
                            // keeps whatever state it had.
                            if (tag1.equals(tag)) {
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


    private void setListener(LinearLayout linearLayout) {
        if (linearLayout != null) {
            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = linearLayout.getChildAt(i);
                if (v instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) v;
                    View iv = ll.getChildAt(0);
                    if (iv instanceof ThreeStateImageView) {
                        v.setOnClickListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void initSource(int source) {
        // Called for each player update routed to the open popup, so the mark follows the source
        // the panel reports.
        setCheckIndex(source);
    }

    /**
     * 设置当前选择选项
     *
     * @param index
     */
    public void setCheckIndex(int index) {
        // The index becomes its decimal text, e.g. 2 becomes "2". A tag written as "02" or " 2"
        // would never match, so tags must be plain decimal.
        setImgSelect(index+"");
    }

    @Override
    public void onClick(View v) {
        if (onCmdSendListener != null && playerStatus!=null) {
            // v is one of the item LinearLayouts registered in setListener; its child 0 is the
            // image whose tag holds the source code.
            Object tag = ((ViewGroup) v).getChildAt(0).getTag();
            // The clicked item's image tag must be a String holding a decimal integer; other tag
            // types are ignored.
            if (tag instanceof String) {
                HopeCmd hopeCmd;
                try {
                    // Sent as the tag's string: the music screen parses "changeSource" from a String.
                    String source = (String) tag;
                    Integer.parseInt(source);
                    hopeCmd = new HopeCmd("changeSource", source);
                    // The popup does not mark the clicked item itself; the highlight changes only
                    // when the player's new source returns through initSource.
                    onCmdSendListener.sendCmd(hopeCmd);
                } catch (ClassCastException e) {
                    return;
                }
            }
        }
    }
}

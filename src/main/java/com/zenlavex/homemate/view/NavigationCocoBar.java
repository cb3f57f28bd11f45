/*
 * Builds the bar in code as three full-height children of a FrameLayout, placed by gravity at
 * start, centre and end, so the title stays centred whatever the widths of the side buttons. Each
 * button's click handler reads its listener field when the click happens. Listeners may therefore
 * be set or swapped at any time, and a click with no listener is ignored.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar of the Coco (socket) pages: a left button, the centre title and a right button, each
 * button reported to its listener.
 */
public class NavigationCocoBar extends FrameLayout {

    private final ImageView leftView;
    private final TextView centerView;
    private final ImageView rightView;
    private OnLeftClickListener onLeftClickListener;
    private OnRightClickListener onRightClickListener;

    public NavigationCocoBar(Context context) {
        this(context, null);
    }

    public NavigationCocoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new ImageView(context);
        // The lambda looks the listener up on every click rather than capturing it, which is why
        // setOnLeftClickListener needs no re-registration.
        leftView.setOnClickListener(v -> {
            if (onLeftClickListener != null) {
                onLeftClickListener.onLeftClick(v);
            }
        });
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        centerView = new TextView(context);
        centerView.setGravity(Gravity.CENTER);
        // Centre gravity in the layout params places the view within the bar, while the text
        // gravity centres the text inside the view.
        addView(centerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setOnClickListener(v -> {
            if (onRightClickListener != null) {
                onRightClickListener.onRightClick(v);
            }
        });
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setCenterText(CharSequence text) {
        centerView.setText(text);
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.onLeftClickListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        this.onRightClickListener = listener;
    }

    public interface OnLeftClickListener {
        void onLeftClick(android.view.View v);
    }

    public interface OnRightClickListener {
        void onRightClick(android.view.View v);
    }
}

// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: the row of buttons behind a row.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One side's buttons, laid out in a row in the menu's order. Each button is a LinearLayout with the
 * item's id, background, size and margins, holding a TextView with the item's text.
 */
class SwipeMenuView extends LinearLayout {

    interface OnButtonClickListener {
        void onButtonClick(SwipeMenuView menuView, int position);
    }

    private final int direction;

    SwipeMenuView(Context context, SwipeMenu menu, int direction, final OnButtonClickListener listener) {
        super(context);
        this.direction = direction;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            View button = createButton(context, items.get(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick(SwipeMenuView.this, position);
                    }
                }
            });
            addView(button);
        }
    }

    private View createButton(Context context, SwipeMenuItem item) {
        LinearLayout button = new LinearLayout(context);
        button.setId(item.getId());
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        if (item.getBackground() != null) {
            button.setBackground(item.getBackground());
        }
        LayoutParams params = new LayoutParams(item.getWidth(), item.getHeight());
        params.setMargins(item.getMarginLeft(), item.getMarginTop(), item.getMarginRight(), item.getMarginBottom());
        button.setLayoutParams(params);
        // Only a title is added to the button in this stub; the library's menu view also puts the
        // item's image, when it has one, above the title.
        if (!TextUtils.isEmpty(item.getText())) {
            TextView title = new TextView(context);
            title.setText(item.getText());
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            if (item.getTextSize() > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            }
            if (item.isTextColorSet()) {
                title.setTextColor(item.getTextColor());
            }
            button.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return button;
    }

    int getDirection() {
        return direction;
    }
}

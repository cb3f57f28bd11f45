/*
 * Builds, without a layout file, a centred white card at 80% of the screen width over a
 * half-transparent black full-window layer: the tips text, then the forget-password link, then the
 * confirm text. Each tap only calls the matching abstract method.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * Popup shown after too many wrong passwords: the message, a confirm button and a
 * "forgot password" link. Subclasses say what each does (usually dismiss, then open the
 * password recovery).
 */
public abstract class PasswordErrorPopup extends CommonPopup {

    public abstract void confirm();

    /**
     * Runs on a tap of the link under the message.
     */
    public abstract void forgetPassword();

    public void showPopup(Context context, String tips, String confirmText) {
        // 16 dp in pixels, used as the card's padding and as the gap above the link and above the
        // confirm text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundDrawable(new ColorDrawable(0x80000000));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        // Clickable so taps on the card's empty space are taken by the card itself.
        content.setClickable(true);

        TextView tipsView = new TextView(context);
        tipsView.setText(tips);
        tipsView.setGravity(Gravity.CENTER);
        content.addView(tipsView);

        TextView forgetView = new TextView(context);
        forgetView.setText(R.string.lock_continue_modify_password);
        forgetView.setGravity(Gravity.CENTER);
        forgetView.setPadding(0, padding, 0, 0);
        forgetView.setOnClickListener(v -> forgetPassword());
        content.addView(forgetView);

        TextView confirmView = new TextView(context);
        confirmView.setText(confirmText);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(0, padding, 0, 0);
        confirmView.setOnClickListener(v -> confirm());
        content.addView(confirmView);

        // Width is 80% of the display, 864 px on a 1080 px screen; height follows the content.
        root.addView(content, new LinearLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not focusable, so outside touches do not close it; it stays until something calls
        // dismiss(), for instance confirm() or forgetPassword().
        show(context, root, false);
    }
}

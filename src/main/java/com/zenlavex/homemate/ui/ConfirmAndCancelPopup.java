/*
 * Builds the popup's view in code and passes it to CommonPopup.show. The view is a dimmed
 * full-screen layer that closes on a tap, holding a white card with an optional image, the message
 * and a row of buttons. The resource-id overload and the String overload both end in
 * showPopupWithImage, the latter with no image. A button tap calls cancel or the subclass's
 * confirm.
 */
package com.zenlavex.homemate.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.view.popup.CommonPopup;

/**
 * Popup with a message, a confirm button and an optional cancel button. Subclasses say what
 * confirm does; cancel closes the popup unless overridden. A null or empty cancel text shows the
 * confirm button alone.
 */
public abstract class ConfirmAndCancelPopup extends CommonPopup {

    public abstract void confirm();

    public void cancel() {
        dismiss();
    }

    /**
     * Each of the three ids is passed to getString, so each must name a string resource.
     */
    public void showPopup(Context context, int titleResId, int confirmResId, int cancelResId) {
        showPopup(context, context.getString(titleResId), context.getString(confirmResId),
                context.getString(cancelResId));
    }

    public void showPopup(Context context, String title, String confirmText, String cancelText) {
        showPopupWithImage(context, title, null, confirmText, cancelText);
    }

    /**
     * As showPopup, with an image above the message when image is not null.
     */
    public void showPopupWithImage(Context context, String title, Drawable image, String confirmText,
                                   String cancelText) {
        // 16dp converted to pixels (48 px at a density of 3.0), used for the card's padding and
        // for the gap above the buttons.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // A tap on the dimmed area around the card closes the popup.
        root.setOnClickListener(v -> dismiss());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        // A clickable card takes the taps made on it, so they do not reach root's dismiss listener
        // and close the popup.
        content.setClickable(true);
        if (image != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(image);
            content.addView(imageView);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        // Cancel is added first, so it sits on the left; both buttons have zero width and weight
        // 1, so two buttons split the row evenly and confirm alone takes the whole row.
        if (!TextUtils.isEmpty(cancelText)) {
            buttons.addView(createButton(context, cancelText, v -> cancel()),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.addView(createButton(context, confirmText, v -> confirm()),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);

        // The card is 80% of the screen width (864 px on a 1080 px wide screen) and as tall as its
        // content.
        root.addView(content, new LinearLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        show(context, root, true);
    }

    private static TextView createButton(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }
}

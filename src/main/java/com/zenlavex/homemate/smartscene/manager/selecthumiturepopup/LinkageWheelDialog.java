/*
 * Builds a full-width dialog in code, anchored to the bottom of the screen, with a cancel/confirm
 * row above two equal-width wheels. Callers fill it with setWheelData, which stores the items,
 * device and ids and sets the start rows, then open it with showPopup, which records a device id
 * separately. Confirm reads each wheel's current row and maps it to its item, or to null when the
 * row lies outside the list, then passes everything to onSelect2. Confirm does not dismiss the
 * dialog itself, while cancel dismisses and then calls onCancel.
 */
package com.zenlavex.homemate.smartscene.manager.selecthumiturepopup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.WheelBoAdapter;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with two wheels side by side (for example drive in/out on the left and the
 * community on the right). setWheelData fills both wheels and their start rows; the confirm button
 * reports both selected rows through onSelect2 together with the device and the two ids given to
 * setWheelData. Cancel reports onCancel. Subclasses override the two callbacks.
 */
public class LinkageWheelDialog extends Dialog {
    private final WheelView leftWheel;
    private final WheelView rightWheel;
    /**
     * These start empty so a confirm before setWheelData gives null items instead of failing on a
     * null list.
     */
    private List<WheelBo> leftItems = new ArrayList<>();
    private List<WheelBo> rightItems = new ArrayList<>();
    private Device device;
    /**
     * cableId and channelId are not used here; they are only handed back through onSelect2.
     */
    private int cableId;
    private int channelId;
    /**
     * Set only by showPopup and read through getDeviceId; it is separate from the device given to
     * setWheelData.
     */
    private String deviceId;

    public LinkageWheelDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            onCancel();
        });
        Button confirmButton = new Button(context);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(v -> confirm());
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        leftWheel = new WheelView(context);
        rightWheel = new WheelView(context);
        leftWheel.setScrollCycle(false);
        rightWheel.setScrollCycle(false);
        // Converts 200 dp to pixels; at density 3.0 each wheel is 600 px tall.
        int wheelHeight = (int) (context.getResources().getDisplayMetrics().density * 200);
        wheels.addView(leftWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(rightWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        root.addView(buttons);
        root.addView(wheels);
        setContentView(root);
        Window window = getWindow();
        // getWindow can return null, so the bottom gravity and full width are applied only when a
        // window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Positions outside a list fall back to its first row.
     */
    public void setWheelData(int leftPos, int rightPos, List<WheelBo> leftItems, List<WheelBo> rightItems,
                             Device device, int cableId, int channelId) {
        // Null lists become empty ones, so the range checks here and in confirm always have a size
        // to test.
        this.leftItems = leftItems != null ? leftItems : new ArrayList<>();
        this.rightItems = rightItems != null ? rightItems : new ArrayList<>();
        this.device = device;
        this.cableId = cableId;
        this.channelId = channelId;
        leftWheel.setAdapter(new WheelBoAdapter(getContext(), this.leftItems));
        rightWheel.setAdapter(new WheelBoAdapter(getContext(), this.rightItems));
        // Example: with three left items, leftPos 5 or -1 selects row 0 and leftPos 2 stays 2. An
        // empty list also gets 0.
        leftWheel.setSelection(leftPos >= 0 && leftPos < this.leftItems.size() ? leftPos : 0);
        rightWheel.setSelection(rightPos >= 0 && rightPos < this.rightItems.size() ? rightPos : 0);
    }

    public void showPopup(String deviceId) {
        this.deviceId = deviceId;
        show();
    }

    public String getDeviceId() {
        return deviceId;
    }

    private void confirm() {
        int leftPos = leftWheel.getSelectedItemPosition();
        int rightPos = rightWheel.getSelectedItemPosition();
        // A position outside the list gives a null item, for example any row of an empty list, but
        // the raw position is still passed on.
        WheelBo leftBo = leftPos >= 0 && leftPos < leftItems.size() ? leftItems.get(leftPos) : null;
        WheelBo rightBo = rightPos >= 0 && rightPos < rightItems.size() ? rightItems.get(rightPos) : null;
        onSelect2(leftPos, leftBo, rightPos, rightBo, device, cableId, channelId);
    }

    /**
     * These are empty hooks. Apart from dismissing on cancel, the dialog acts on a choice only
     * through these overrides.
     */
    public void onCancel() {
    }

    public void onSelect2(int selectedLeftPos, WheelBo leftBo, int selectedRightPos, WheelBo rightBo,
                          Device device, int cableId, int channelId) {
    }
}

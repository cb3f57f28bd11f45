/*
 * Builds a one- or two-wheel picker entirely in code and hands the picked row positions back to
 * the caller as the activity result. onCreate reads the item lists from the intent, builds a
 * bottom-aligned layout with the cancel and confirm buttons above the wheels, and creates each
 * wheel through buildWheel. The wheels are kept in fields so that confirm() can read their
 * positions later. The first wheel field stays null when no first list was passed, and confirm()
 * has to allow for that.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picker screen with one or two wheels side by side (for example minutes and seconds).
 * Extras in: "first_wheel_bos" (optional, List of WheelBo; without it only the second wheel shows),
 * "second_wheel_bos", "first_selected_index", "second_selected_index".
 * Confirm returns RESULT_OK with "first_selected_index" and "second_selected_index" (the rows picked);
 * cancel and back return RESULT_CANCELED.
 */
public class WheelViewActivity extends BaseActivity {
    public static final String FIRST_WHEEL_BOS = "first_wheel_bos";
    public static final String SECOND_WHEEL_BOS = "second_wheel_bos";
    public static final String FIRST_SELECTED_INDEX = "first_selected_index";
    public static final String SECOND_SELECTED_INDEX = "second_selected_index";

    /**
     * Null when no first items were passed, because onCreate then skips building it; confirm()
     * sends 0 in that case.
     */
    private WheelView firstWheel;
    private WheelView secondWheel;
    /**
     * Never null after onCreate, since readWheelBos turns a missing extra into an empty list.
     */
    private List<WheelBo> firstItems;
    private List<WheelBo> secondItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both lists are read before any view is built, because the emptiness of the first list
        // decides whether the first wheel exists.
        firstItems = readWheelBos(intent, FIRST_WHEEL_BOS);
        secondItems = readWheelBos(intent, SECOND_WHEEL_BOS);
        MyLogger.commLog().d("firstItems:" + firstItems + ",secondItems:" + secondItems);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pushes the buttons and wheels to the lower edge of the screen instead of
        // the top.
        root.setGravity(Gravity.BOTTOM);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button confirmButton = new Button(this);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // A width of 0 with weight 1 gives the two buttons equal halves of the row; the wheels
        // below use the same split.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout wheels = new LinearLayout(this);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 200 dp to pixels, so each wheel keeps the same physical height; at density 2.0
        // that is 400 px.
        int wheelHeight = (int) (getResources().getDisplayMetrics().density * 200);
        // The first wheel is shown only when its items were passed.
        if (!firstItems.isEmpty()) {
            firstWheel = buildWheel(firstItems, intent.getIntExtra(FIRST_SELECTED_INDEX, 0));
            wheels.addView(firstWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        }
        // The second wheel is always built, even when its list is empty, so secondWheel is never
        // null when confirm() runs.
        secondWheel = buildWheel(secondItems, intent.getIntExtra(SECOND_SELECTED_INDEX, 0));
        wheels.addView(secondWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));

        // Adding the buttons first places them above the wheels in the vertical root.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @SuppressWarnings("unchecked")
    private static List<WheelBo> readWheelBos(Intent intent, String key) {
        Serializable s = intent.getSerializableExtra(key);
        return s instanceof List ? (List<WheelBo>) s : new ArrayList<WheelBo>();
    }

    /**
     * A selected index outside the items falls back to the first row.
     */
    private WheelView buildWheel(List<WheelBo> items, int selectedIndex) {
        // Example of the selection fallback: with 5 items, an index of 7 or -1 selects row 0, and
        // an index of 3 selects row 3.
        WheelView wheel = new WheelView(this);
        wheel.setScrollCycle(false);
        wheel.setAdapter(new WheelBoAdapter(this, items));
        wheel.setSelection(selectedIndex >= 0 && selectedIndex < items.size() ? selectedIndex : 0);
        return wheel;
    }

    /**
     * Builds the result intent from the wheels' current positions; the caller maps these positions
     * back to its own lists.
     */
    private void confirm() {
        Intent data = new Intent();
        data.putExtra(FIRST_SELECTED_INDEX, firstWheel != null ? firstWheel.getSelectedItemPosition() : 0);
        data.putExtra(SECOND_SELECTED_INDEX, secondWheel.getSelectedItemPosition());
        setResult(RESULT_OK, data);
        finish();
    }
}

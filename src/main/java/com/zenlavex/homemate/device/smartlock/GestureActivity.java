package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;

/**
 * Gesture password screen that guards the smart lock pages. The gesture is entered as the sequence
 * of the touched points (1-9), at least 4 of them. Without a stored password the user draws a new
 * one twice; otherwise the drawn gesture must match the stored one. A match (or a new password)
 * starts the 60 s unlock window (SmartLockCache.savePasswordTime) and returns RESULT_OK with data;
 * after SmartLockCache.MAX_ENTRY_COUNT wrong entries the screen closes without a result.
 */
public class GestureActivity extends BaseActivity {

    private Device device;
    private TextView tipView;
    private EditText gestureView;
    /**
     * First drawing of a new password, waiting for its confirmation
     */
    private String firstGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tipView = new TextView(this);
        gestureView = new EditText(this);
        gestureView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button confirmButton = new Button(this);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGesture(gestureView.getText().toString());
            }
        });
        root.addView(tipView);
        root.addView(gestureView);
        root.addView(confirmButton);
        setContentView(root);
        tipView.setText(SmartLockCache.isPasswordValid() ? getString(R.string.gesture_draw) : getString(R.string.gesture_set));
    }

    /**
     * Handles one finished gesture (the touched points in order)
     */
    void onGesture(String gesture) {
        gestureView.setText("");
        if (TextUtils.isEmpty(gesture) || gesture.length() < 4) {
            tipView.setText(R.string.gesture_too_short);
            return;
        }
        if (!SmartLockCache.isPasswordValid()) {
            if (firstGesture == null) {
                firstGesture = gesture;
                tipView.setText(R.string.gesture_draw_again);
            } else if (firstGesture.equals(gesture)) {
                SmartLockCache.saveLockPassword(gesture);
                passed();
            } else {
                firstGesture = null;
                tipView.setText(R.string.gesture_differ);
            }
            return;
        }
        if (gesture.equals(SmartLockCache.getLockPassword())) {
            SmartLockCache.saveLockPassErrorCount(0);
            passed();
            return;
        }
        int errorCount = SmartLockCache.getLockPassErrorCount() + 1;
        SmartLockCache.saveLockPassErrorCount(errorCount);
        if (errorCount >= SmartLockCache.MAX_ENTRY_COUNT) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            tipView.setText(getString(R.string.gesture_wrong, SmartLockCache.MAX_ENTRY_COUNT - errorCount));
        }
    }

    private void passed() {
        SmartLockCache.savePasswordTime(System.currentTimeMillis());
        Intent data = new Intent();
        data.putExtra("device", device);
        setResult(RESULT_OK, data);
        finish();
    }
}

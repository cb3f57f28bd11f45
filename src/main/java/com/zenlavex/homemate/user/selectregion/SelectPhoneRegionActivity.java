/*
 * Shows a full-width sheet of region rows anchored to the bottom of the window, and closes it with
 * a slide animation on back or on a matching row click.
 */
package com.zenlavex.homemate.user.selectregion;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

public class SelectPhoneRegionActivity extends BaseActivity {

    private String TAG = SelectPhoneRegionActivity.class.getSimpleName();

    private LinearLayout regionContainer;

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_region);
        // Width fills the screen and height wraps the rows, so the window sits at the bottom like
        // a sheet.
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // A touch outside does not close the window, so only back or a row click dismisses it.
        setFinishOnTouchOutside(false);
        initView();
        initListener();
    }

    /**
     * overridePendingTransition runs right after finish so the bottom animations replace the
     * default exit transition.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    private void initView() {
        regionContainer = findViewById(R.id.ll_country_region_view);
        // Clearing the container first stops rows from piling up on top of children the layout
        // already defines.
        regionContainer.removeAllViews();
        for (int i = 0; i < 5; i++) {
            View view = View.inflate(SelectPhoneRegionActivity.this, R.layout.item_dialog_select_country_region, null);
            view.setOnClickListener(this);
            // The tag matches the displayed name so onClick can log which row was tapped.
            view.setTag("大陆 " + i);
            TextView countryNameTextView = view.findViewById(R.id.tv_country_name);
            TextView countryCodeTextView = view.findViewById(R.id.tv_country_code);
            countryNameTextView.setText("大陆 " + i);
            countryCodeTextView.setText("+" + i);
            regionContainer.addView(view);
        }
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only views with the ll_country_view id finish the screen; clicks on other views are
        // ignored.
        if (vId == R.id.ll_country_view) {
            Object tag = v.getTag();
            Log.i(TAG, "onClick,tag: " + tag);
            finishWithAnimation();
        }
    }
}

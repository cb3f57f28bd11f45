/*
 * Fills two guide text views with HTML that places an inline icon between two string resources.
 * The img src attribute carries the drawable's resource id as a decimal string. Each ImageGetter
 * parses that string back to load the drawable. onCreate sets the layout before initGuideViews so
 * that findViewById can find both views.
 */
package com.zenlavex.homemate.device.smartlock;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;

public class SmartC1LockGuideActivity extends BaseActivity {
    private TextView stepOneView;
    private TextView stepThreeView;

    private void initGuideViews() {
        stepOneView = (TextView) findViewById(R.id.tvGuideStepOne);
        stepThreeView = (TextView) findViewById(R.id.tv_guide_step_third);
        // Concatenating the int id writes it as decimal text; an id N yields "<img src='N'>".
        String stepOne = getResources().getString(R.string.lock_manager_guide_step_one_content_part1)
                + "<img src='" + R.drawable.lock_manager_guide_step_icon + "'>"
                + getResources().getString(R.string.lock_manager_guide_step_one_content_part2);
        String stepThird = getResources().getString(R.string.lock_manager_guide_step_third_tips_part_1)
                + "<img src='" + R.drawable.lock_manager_guide_step_icon + "'>"
                + getResources().getString(R.string.lock_manager_guide_step_third_tips_part_2);

        stepOneView.setText(Html.fromHtml(stepOne, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                // Html.fromHtml calls this for each img tag with its src value, so the string is
                // the id written above.
                int drawable = Integer.parseInt(s);
                Drawable d = getResources().getDrawable(drawable);
                // Bounds must be set, because a drawable's default bounds are empty and it would
                // render with zero size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));

        stepThreeView.setText(Html.fromHtml(stepThird, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                int drawable = Integer.parseInt(s);
                Drawable d = getResources().getDrawable(drawable);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c1_set_user_guide);
        initGuideViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

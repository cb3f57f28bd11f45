/*
 * Shows a lock's user-setup guide screen, filling the views bound by ButterKnife from the layout.
 * The Device passed in the "device" intent extra decides which texts appear. When ProductManager
 * reports isSub401 for that device, setupUserGuide replaces the step titles and texts with the
 * product's own wording and hides the fourth step. Otherwise the layout's default texts stay as
 * they are.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.DensityUtil2;

public class SmartP20LockGuideActivity extends BaseActivity {
    @BindView(R.id.tvGuideStepTitleOne)
    TextView tvGuideStepTitleOne;
    @BindView(R.id.tvGuideStepTitleSecond)
    TextView tvGuideStepTitleSecond;
    @BindView(R.id.tvGuideStepTitleThird)
    TextView tvGuideStepTitleThird;
    @BindView(R.id.LayoutGuideStepTitleForth)
    LinearLayout LayoutGuideStepTitleForth;
    @BindView(R.id.tvGuideStepTitleForth)
    TextView tvGuideStepTitleForth;
    @BindView(R.id.ivGuideStepOne)
    ImageView ivGuideStepOne;
    @BindView(R.id.tvGuideStepOne)
    TextView tvGuideStepOne;
    @BindView(R.id.tvGuideStepSecond)
    TextView tvGuideStepSecond;
    @BindView(R.id.tvGuideStepThird)
    TextView tvGuideStepThird;
    @BindView(R.id.tvGuideStepForth)
    TextView tvGuideStepForth;

    protected Device device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p20_set_user_guide);
        ButterKnife.bind(this);
        // The device is read before the isSub401 check, so the texts below depend on what the
        // caller put in the "device" extra.
        device = (Device) getIntent().getSerializableExtra("device");
        if (ProductManager.getInstance().isSub401(device)) {
            setupUserGuide();
        }
    }

    private void setupUserGuide() {
        tvGuideStepTitleOne.setText(R.string.generate_user_title_one_p20);
        tvGuideStepTitleSecond.setText(R.string.generate_user_title_second_p20);
        tvGuideStepTitleThird.setText(R.string.generate_user_title_third_p20);
        // The fourth step's title row and its body text are both hidden, leaving a three-step
        // guide.
        LayoutGuideStepTitleForth.setVisibility(View.GONE);
        tvGuideStepForth.setVisibility(View.GONE);

        // The step text gets "#" markers that are replaced by the locked and unlocked icons
        String stepTxt = StringUtils.getString(R.string.olock_set_user_step_one, "#", "#");
        // Formatting with two "#" markers and splitting on "#" gives three pieces around the two
        // icons, e.g. "Tap # then #." becomes "Tap ", " then ", ".". String.split drops trailing
        // empty pieces, so split[2] exists only when the text has something after the second
        // marker.
        String[] split = stepTxt.split("#");
        SpannableStringBuilder spanString = new SpanUtils()
                .append(split[0])
                .appendImage(R.drawable.icon_locked, SpanUtils.ALIGN_CENTER)
                .append(split[1])
                .appendImage(R.drawable.icon_unlocked, SpanUtils.ALIGN_CENTER)
                .append(split[2])
                .create();
        tvGuideStepOne.setText(spanString);
        ivGuideStepOne.setImageResource(R.drawable.pic_setting_user_olock);
        // Width and height are set directly on the existing layout params, so the new 132dp
        // square, in pixels, applies at the next layout pass.
        ivGuideStepOne.getLayoutParams().height = DensityUtil2.dp2px(132);
        ivGuideStepOne.getLayoutParams().width = DensityUtil2.dp2px(132);

        tvGuideStepSecond.setText(R.string.olock_set_user_step_second);
        // This overwrites the third title set at the top of this method, so the user_setting text
        // is what shows.
        tvGuideStepTitleThird.setText(R.string.user_setting);
        tvGuideStepThird.setText(R.string.olock_set_user_step_third);
    }


    /**
     * Nothing beyond the base class runs on resume; the guide texts are set only once, in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

}

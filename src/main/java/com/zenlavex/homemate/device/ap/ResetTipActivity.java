/*
 * Shows device reset instructions, picking images and step text from boolean flags in the
 * launching intent. The how-to image depends on whether the locale is Chinese or Taiwanese. The
 * background and step text then follow the first flag that is set, in the order S2, P20, Olock,
 * then V20 Max or Pro, and when no flag is set the layout's own background and text remain.
 */
package com.zenlavex.homemate.device.ap;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.CommonUtil2;

public class ResetTipActivity extends BaseActivity {
    private ImageView backgroundImage;
    private ImageView howToDoImage;
    private TextView stepOneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_tip);
        // Each flag defaults to false, and when several are true only the first one in the if
        // chain takes effect.
        boolean isS2 = getIntent().getBooleanExtra("is_s2", false);
        boolean isP20 = getIntent().getBooleanExtra("is_p20", false);
        boolean isOlock = getIntent().getBooleanExtra("is_olock", false);
        boolean isV20Max = getIntent().getBooleanExtra("is_v20_max", false);
        boolean isV20Pro = getIntent().getBooleanExtra("is_v20_pro", false);

        backgroundImage = (ImageView) findViewById(R.id.img_howtodo_bg);
        howToDoImage = (ImageView) findViewById(R.id.ivHowToDo);
        stepOneText = (TextView) findViewById(R.id.tv_reset_step1);
        if (CommonUtil2.isChineseOrTaiwan()) {
            howToDoImage.setImageResource(R.drawable.howtodo_bg_delete);
        } else {
            howToDoImage.setImageResource(R.drawable.howtodo_bg_delete_english);
        }
        if (isS2) {
            backgroundImage.setImageResource(R.drawable.pic_reset_s2);
        } else if (isP20) {
            stepOneText = (TextView) findViewById(R.id.tv_reset_step1);
            // P20 and Olock replace the layout's first-step text with their own and set a matching
            // background.
            stepOneText.setText(R.string.p20_reset_method2_step1);
            backgroundImage.setImageResource(R.drawable.pic_setting_p20);
        } else if (isOlock) {
            stepOneText = (TextView) findViewById(R.id.tv_reset_step1);
            stepOneText.setText(R.string.lock_olock_reset_method2_step1);
            backgroundImage.setImageResource(R.drawable.pic_setting_olock);
        } else if (isV20Max || isV20Pro) {
            TextView textView = (TextView) findViewById(R.id.tvMethodTip);
            if (isV20Max) {
                textView.setText(getString(R.string.v20_reset_method1_step2));
            } else {
                textView.setText(getString(R.string.c1_reset_method1_step2));
            }
            stepOneText = (TextView) findViewById(R.id.tv_reset_step1);
            stepOneText.setText(R.string.v20_reset_tip);
            // The V20 background has Chinese and English versions, chosen by the same locale check
            // as the how-to image.
            if (CommonUtil2.isChineseOrTaiwan()) {
                backgroundImage.setImageResource(R.drawable.v20_reset_tip_zh);
            } else {
                backgroundImage.setImageResource(R.drawable.v20_reset_tip_en);
            }
        }
    }
}

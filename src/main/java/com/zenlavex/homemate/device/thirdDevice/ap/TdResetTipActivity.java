/*
 * Shows how to reset and remove a device. The instruction image depends on locale: the Chinese one
 * for Chinese or Taiwan settings, the English one otherwise. When the "is_s2" extra is true, the
 * background switches to the S2 reset picture. Otherwise the layout's own background stays.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.os.Bundle;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.CommonUtil2;

/**
 * 提示用户如何操作复位添加设备 删除当前设备
 *
 */
public class TdResetTipActivity extends BaseActivity {
    /**
     * 复位指导背景图
     */
    private ImageView backgroundImage;

    /**
     * 操作提示的图片
     */
    private ImageView howToDoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_tip);
        // Defaults to false when the extra is absent, which keeps the layout's background image.
        boolean isSence2 = getIntent().getBooleanExtra("is_s2", false);

        backgroundImage = (ImageView) findViewById(R.id.img_howtodo_bg);
        howToDoImage = (ImageView) findViewById(R.id.ivHowToDo);
        if (CommonUtil2.isChineseOrTaiwan()) {
            howToDoImage.setImageResource(R.drawable.howtodo_bg_delete);
        } else {
            howToDoImage.setImageResource(R.drawable.howtodo_bg_delete_english);
        }

        if (isSence2) {
            backgroundImage.setImageResource(R.drawable.pic_reset_s2);
        }
    }
}

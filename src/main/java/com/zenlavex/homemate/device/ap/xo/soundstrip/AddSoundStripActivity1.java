/*
 * Walks the user through the two guide steps for adding a sound strip device. It reads the title,
 * tips, image, button labels and a step flag from the launching intent, then fills the matching
 * views. On the first step, the first button relaunches this same screen with step-two extras; on
 * the second step it moves on to AddSoundStripActivity3. The second button opens a help dialog
 * fragment and reuses it on later taps. onCreate and onNewIntent both run readIntentExtras and
 * then initView, so the views always show the latest intent's values.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AddSoundStripActivity1 extends BaseActivity {

    private static final String TAG = "AddSoundStripActivity1, ";

    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.iv_guide)
    ImageView iv_guide;
    @BindView(R.id.tv_guide_desc)
    TextView tv_guide_desc;
    //下一步
    @BindView(R.id.tv_install_ok)
    TextView tv_install_ok;
    //需要帮助
    @BindView(R.id.tv_not_install)
    TextView tv_not_install;

    /**
     * Extra keys read by readIntentExtras. btn1ClickEvent writes the same keys when it relaunches
     * this activity for step two.
     */
    public static String KEY_DEVICE_NAME = "add_device_step1_key_device_name";
    public static String KEY_GUIDE_IMG_RES_ID = "add_device_step1_key_guide_img_res_id";
    public static String KEY_TIPS = "add_device_step1_key_tips";
    public static String KEY_BTN1_TXT = "add_device_step1_key_btn1_txt";
    public static String KEY_BTN2_TXT = "add_device_step1_key_btn2_txt";
    public static String KEY_ADD_SOUND_STRIP_STEP2 = "add_device_step1_key_add_sound_strip_step2";

    private String deviceName = "";
    //引导图片资源id
    private int guideImgResId = -1;
    private String tips = "";
    private String btn1Text = "";
    private String btn2Text = "";

    /**
     * False on the first guide step. When true, the first button leaves for AddSoundStripActivity3
     * instead of relaunching this screen.
     */
    private boolean isStep2 = false;

    /**
     * Created on the first help tap and kept, so later taps can reshow its dialog instead of
     * adding another fragment.
     */
    private SoundStripGuideDevDialogFragment guideDialogFragment;

    /**
     * A null intent leaves every field unchanged. A missing string extra becomes null, which
     * initView treats as empty and skips. A missing image id reads as -1.
     */
    private void readIntentExtras(Intent intent){
        if (intent != null) {
            deviceName = intent.getStringExtra(KEY_DEVICE_NAME);
            guideImgResId = intent.getIntExtra(KEY_GUIDE_IMG_RES_ID, -1);
            tips = intent.getStringExtra(KEY_TIPS);
            btn1Text = intent.getStringExtra(KEY_BTN1_TXT);
            btn2Text = intent.getStringExtra(KEY_BTN2_TXT);
            isStep2 = intent.getBooleanExtra(KEY_ADD_SOUND_STRIP_STEP2, false);
        }
    }

    /**
     * Each view changes only when its value is present, so the layout's own text and image stay
     * otherwise. For example, deviceName "Strip" sets the title to the add string followed by
     * "Strip".
     */
    private void initView(){
        if (!TextUtils.isEmpty(deviceName)) {
            nbTitle.setCenterTitleText(getString(R.string.add) + deviceName);
        }

        if (!TextUtils.isEmpty(tips)) {
            tv_guide_desc.setText(tips);
        }

        if (!TextUtils.isEmpty(btn1Text)) {
            tv_install_ok.setText(btn1Text);
        }

        if (!TextUtils.isEmpty(btn2Text)) {
            tv_not_install.setText(btn2Text);
        }

        // -1 is the value readIntentExtras uses when no image extra was given.
        if(guideImgResId != -1){
            iv_guide.setImageResource(guideImgResId);
        }

    }

    /**
     * On step one, builds step-two tips, image, button labels and the step flag, then starts this
     * activity again and finishes the current one. On step two, passes only the device name to
     * AddSoundStripActivity3. The device name is copied forward each time so the title stays the
     * same across screens.
     */
    @OnClick(R.id.tv_install_ok)
    public void btn1ClickEvent(){
        if (!isStep2) {
            Intent intent = new Intent();
            intent.putExtra(KEY_DEVICE_NAME, deviceName);
            intent.putExtra(KEY_TIPS, getString(R.string.add_device_sound_strip_install_tips2));
            intent.putExtra(KEY_GUIDE_IMG_RES_ID, R.drawable.add_dev_guide_sound_strip2);
            intent.putExtra(KEY_BTN1_TXT, getString(R.string.white_light_slow_flash));
            intent.putExtra(KEY_BTN2_TXT, getString(R.string.need_help));
            intent.putExtra(KEY_ADD_SOUND_STRIP_STEP2, true);
            ActivityNavigator.startIntentAndFinish(this, AddSoundStripActivity1.class, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_DEVICE_NAME, deviceName);
            ActivityNavigator.startIntentAndFinish(this, AddSoundStripActivity3.class, intent);
        }
    }

    /**
     * The first tap creates the fragment and shows it under a fixed tag. Later taps reshow its
     * dialog only when the dialog exists and is hidden, so repeated taps don't stack dialogs.
     */
    @OnClick(R.id.tv_not_install)
    public void btn2ClickEvent(){
        if (guideDialogFragment == null) {
            guideDialogFragment = SoundStripGuideDevDialogFragment.newInstance();
            guideDialogFragment.show(fragmentManager, "sound_strip_guide_dialog");
        } else {
            Dialog dialog = guideDialogFragment.getDialog();
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev_guide_sound_strip1);
        // Views must be bound before initView writes to them.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        readIntentExtras(intent);
        initView();
    }

    /**
     * Re-reading the extras and refreshing the views lets a reused instance show the new step.
     * super.onNewIntent does not replace getIntent(), so the fields hold the current values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
        initView();
    }


}

/*
 * Displays one page of the user guide, chosen by the "user_guide_index" argument. Index 1 or any
 * unknown value shows a static, locale-specific image, while 2 to 4 play a locale-specific Lottie
 * animation, each page with its own title and description. The content is applied in
 * onActivityCreated. The animation is paused and restarted with the fragment and cancelled on
 * destroy, and onResume resizes the image, the animation and the title margin for some screen
 * shapes.
 */
package com.zenlavex.homemate.common.launch.guide;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;

public class GuideFragment extends NewBaseFragment {

    @BindView(R.id.iv_user_bg)
    AppCompatImageView iv_user_bg;

    @BindView(R.id.tv_guide_title)
    AppCompatTextView tv_guide_title;

    @BindView(R.id.tv_guide_desc)
    AppCompatTextView tv_guide_desc;

    @BindView(R.id.guide_animation_view)
    LottieAnimationView guide_animation_view;

    /**
     * 0 selects the static image, 1 the animation.
     */
    private int guideType;
    private int guideIndex;
    private int backgroundRes;
    private String titleText;
    private String descText;

    /**
     * Stays null on the image page, which makes the lifecycle methods skip every animation call.
     */
    private String animationFile;

    @Override
    protected View createContentView() {
        // The inflated view is kept in rootView, so later calls return the same view and
        // ButterKnife binds the fields only once.
        if (null == rootView) {
            rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_user_guide, null, false);
            ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without arguments, or without this key, guideIndex stays 0 and falls through to the
            // default first page.
            guideIndex = bundle.getInt("user_guide_index");
        }
        updateGuideContent();
    }

    /**
     * Writes straight to the bound views, so it must run after createContentView has bound them.
     */
    private void updateGuideContent() {
        switch (guideIndex) {
            case 2:
                guideType = 1;
                titleText = getString(R.string.user_guide_title_2);
                descText = getString(R.string.user_guide_desc_2);
                // Chinese or Taiwan locales get the cn asset and all others the en asset; the same
                // rule picks the drawable in the default case.
                animationFile = CommonUtil2.isChineseOrTaiwan() ? "user_guide_cn_2.json" : "user_guide_en_2.json";
                break;
            case 3:
                guideType = 1;
                titleText = getString(R.string.user_guide_title_3);
                descText = getString(R.string.user_guide_desc_3);
                animationFile = CommonUtil2.isChineseOrTaiwan() ? "user_guide_cn_3.json" : "user_guide_en_3.json";
                break;
            case 4:
                guideType = 1;
                titleText = getString(R.string.user_guide_title_4);
                descText = getString(R.string.user_guide_desc_4);
                animationFile = CommonUtil2.isChineseOrTaiwan() ? "user_guide_cn_4.json" : "user_guide_en_4.json";
                break;
            case 1:
            default:
                guideType = 0;
                titleText = getString(R.string.user_guide_title_1);
                descText = getString(R.string.user_guide_desc_1);
                backgroundRes = CommonUtil2.isChineseOrTaiwan() ? R.drawable.new_user_guide_cn_1 : R.drawable.new_user_guide_en_1;
                break;
        }
        // Only one of the image and the animation view is visible; the other is GONE so it takes
        // no layout space.
        if (guideType == 0) {
            iv_user_bg.setVisibility(View.VISIBLE);
            iv_user_bg.setImageResource(backgroundRes);
            guide_animation_view.setVisibility(View.GONE);
        } else {
            iv_user_bg.setVisibility(View.GONE);
            guide_animation_view.setVisibility(View.VISIBLE);
            guide_animation_view.setAnimation(animationFile);
            guide_animation_view.playAnimation();
        }
        tv_guide_title.setText(titleText);
        tv_guide_desc.setText(descText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAnimation stops the Lottie playback, and clearAnimation also clears any View
        // animation set on it.
        if (null != guide_animation_view && !StringUtil2.isEmpty(animationFile)) {
            // Lottie记得要在 onDestroy 的时候加上这行
            guide_animation_view.cancelAnimation();
            guide_animation_view.clearAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != guide_animation_view && !StringUtil2.isEmpty(animationFile)) {
            guide_animation_view.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != guide_animation_view && !StringUtil2.isEmpty(animationFile)) {
            // playAnimation starts from the first frame, so a resumed page replays the animation
            // rather than continuing from where onPause stopped it.
            guide_animation_view.playAnimation();
        }
        // The metrics are logged on each resume and then used to choose a size.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;        // 屏幕密度（像素比例：0.75/1.0/1.5/2.0/3.0）
        int densityDpi = dm.densityDpi;    // 屏幕密度（每寸像素：120/160/240/320）
        int screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels;// 屏幕高（像素，如：800px）
        MyLogger.wlog().i("当前手机的屏幕密度 density=" + density + "; densityDpi=" + densityDpi + "; widthPixels=" + screenWidth + "； heightPixels=" + screenHeight);
        // Dense but short screens, for example density 3.0 at 1080x1920 pixels, get the small
        // guide size for both the image and the animation.
        if (density >= 3.0 && screenHeight <= 1920) {
            FrameLayout.LayoutParams linearParams =
                    (FrameLayout.LayoutParams) iv_user_bg.getLayoutParams();
            // getDimension returns pixels as a float, which the cast truncates.
            linearParams.width = (int) getResources().getDimension(R.dimen.guide_bg_small_width);//宽
            linearParams.height = (int) getResources().getDimension(R.dimen.guide_bg_small_heigh);//高
            iv_user_bg.setLayoutParams(linearParams);

            FrameLayout.LayoutParams animParams =
                    (FrameLayout.LayoutParams) guide_animation_view.getLayoutParams();
            animParams.width = (int) getResources().getDimension(R.dimen.guide_bg_small_width);//宽
            animParams.height = (int) getResources().getDimension(R.dimen.guide_bg_small_heigh);//高
            guide_animation_view.setLayoutParams(animParams);
        } else if (density < 3.0 && screenHeight >= 2340) {
            ConstraintLayout.LayoutParams constraintParams =
                    (ConstraintLayout.LayoutParams) tv_guide_title.getLayoutParams();
            constraintParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x18);

            int wdt = getResources().getDimensionPixelSize(R.dimen.guide_low_density_width);
            int hgt = getResources().getDimensionPixelSize(R.dimen.guide_low_density_heigh);
            FrameLayout.LayoutParams imageParams =
                    (FrameLayout.LayoutParams) iv_user_bg.getLayoutParams();
            imageParams.width = wdt;//宽
            imageParams.height = hgt;//高

            FrameLayout.LayoutParams animParams =
                    (FrameLayout.LayoutParams) guide_animation_view.getLayoutParams();
            animParams.width = wdt;//宽
            animParams.height = hgt;//高
        }
    }


}

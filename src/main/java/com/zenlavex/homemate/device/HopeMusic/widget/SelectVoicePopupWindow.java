/*
 * A bottom popup lets the user set playback volume with a seek bar and two buttons, with the bar's
 * second layer tinted in the app's theme color. The constructor inflates the layout, scales the
 * bar for the device type, passes the caller's seek-bar listener and click callback through, and
 * dims the host activity's window. onDismiss undoes that dimming. initVoice moves the bar later
 * using the same scaling, so a level from PlayerStatus and one pushed afterwards share one scale.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.util.AppSettingUtil;

/**
 * 设置音量的Popwindow
 */
public class SelectVoicePopupWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity mContext;
    private ImageButton mute_ibtn, voice_max_btn;
    private View mMenuView;
    private SeekBar voice_seekbar;
    private View.OnClickListener itemsOnClick;
    /**
     * Selects the bar's scale: type 57 stores levels times ten on a 0–150 bar, and every other
     * type uses levels as-is on a 0–100 bar.
     */
    private int deviceType;



    public SelectVoicePopupWindow(Activity context, PlayerStatus status, int deviceType, View.OnClickListener itemsOnClick, final SeekBar.OnSeekBarChangeListener listener) {
        super(context);
        this.mContext = context;
        this.itemsOnClick = itemsOnClick;
        this.deviceType = deviceType;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        mMenuView = inflater.inflate(R.layout.pop_set_voice_bottom, null);
        mute_ibtn = mMenuView.findViewById(R.id.mute_ibtn);
        voice_max_btn = mMenuView.findViewById(R.id.voice_add);
        voice_seekbar = mMenuView.findViewById(R.id.voice_seekbar);
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed, so the popup would fail to build.
        int mTopicColor = Color.parseColor(AppSettingUtil.getTopicColor());
        // The progress drawable must be a LayerDrawable with at least two layers, or the cast or
        // getDrawable(1) fails.
        LayerDrawable layerDrawable = (LayerDrawable) voice_seekbar.getProgressDrawable();
        Drawable secondprogress = layerDrawable.getDrawable(1);
        // SRC_ATOP keeps the layer's shape and alpha but paints its pixels in the theme color.
        secondprogress.setColorFilter(mTopicColor, PorterDuff.Mode.SRC_ATOP);//设置进度条颜色
        voice_seekbar.setThumb(mContext.getResources().getDrawable(R.drawable.icon_voice_circle));
        voice_seekbar.setThumbOffset(0);
        voice_seekbar.invalidate();
        // With a null status the progress stays at the layout default. Example: type 57 with
        // setvol 7 gives progress 70 of 150, and another type with setvol 40 gives 40 of 100.
        if(status!=null){
            //设备类型57最大150，其余最大100
            if(deviceType==57){
                voice_seekbar.setMax(150);
                voice_seekbar.setProgress(status.getSetvol()*10);
            }else{
                voice_seekbar.setMax(100);
                voice_seekbar.setProgress(status.getSetvol());
            }
        }

        // The listener is passed straight through, so it sees progress in the scaled units above,
        // for example 70 for a level of 7 on type 57.
        voice_seekbar.setOnSeekBarChangeListener(listener);

        //设置按钮监听
        mute_ibtn.setOnClickListener(this);
        voice_max_btn.setOnClickListener(this);

        //设置PopupWindow的View
        this.setContentView(mMenuView);
        //设置PopupWindow弹出窗体宽、高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);


        //弹出时调暗背景窗口
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // The alpha applies to the whole activity window and only takes effect once setAttributes
        // runs below. onDismiss puts it back to 1.
        params.alpha = 0.7f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);

        // PopupWindow holds a single dismiss listener. If a caller replaces this one, the window
        // stays dimmed after the popup closes.
        this.setOnDismissListener(this);
    }

    /**
     * Applies the same scaling as the constructor. For example, 12 on type 57 becomes progress
     * 120, and 12 on any other type stays 12.
     */
    @Override
    public void initVoice(int setvol) {
        if(deviceType==57){
            voice_seekbar.setProgress(setvol*10);
        }else{
            voice_seekbar.setProgress(setvol);
        }

    }

    //为Popwindow里控件设置点击事件
    @Override
    public void onClick(View v) {
        // Both buttons are ignored unless a click callback was supplied.
        switch (v.getId()) {
            case R.id.mute_ibtn:
                if (voice_seekbar != null && itemsOnClick != null) {
                    itemsOnClick.onClick(v);
                    // The caller's callback runs first, then the bar drops to 0. setProgress also
                    // reaches the seek-bar listener, with fromUser false.
                    voice_seekbar.setProgress(0);
                }
                break;
            // Only forwards the click. The bar is not moved here, so the caller would use
            // initVoice to show a new level.
            case R.id.voice_add:
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(v);
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Any exception while restoring the window is swallowed. A failure leaves the window
        // dimmed instead of crashing.
        try {
            if (mContext != null) {
                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                params.alpha = 1f;
                mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mContext.getWindow().setAttributes(params);
            }
        } catch (Exception e) {

        }
    }

}

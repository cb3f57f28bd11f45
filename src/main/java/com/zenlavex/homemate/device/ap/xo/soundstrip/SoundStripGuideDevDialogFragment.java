/*
 * Guide dialog in the sound strip flow that shows one layout and closes when its tv_know view is
 * tapped. onCreateView inflates the layout, styles the dialog with no title and a transparent
 * background, and binds the click through ButterKnife. onStart then sets a half dim behind the
 * dialog, and onDestroyView releases the binding.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

public class SoundStripGuideDevDialogFragment extends DialogFragment {

    // 存储ButterKnife的Unbinder实例，用于解绑
    private Unbinder unbinder;

    public SoundStripGuideDevDialogFragment() {
    }

    public static SoundStripGuideDevDialogFragment newInstance() {
        return new SoundStripGuideDevDialogFragment();
    }

    @OnClick(R.id.tv_know)
    public void know() {
        MyLogger.hzqLog().d("SoundStripGuideDevDialogFragment, know()");
        // Dismissing tears down the fragment's view, and onDestroyView then releases the binding.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog supplies the parent; the view is returned as
        // the fragment's content.
        View view = inflater.inflate(R.layout.popup_sound_strip_guide, container, false);

        // 设置 Dialog 样式
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the layout's own shapes show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);//外部触摸取消弹窗
        getDialog().setCancelable(false);//按键无法取消
        // Returning true for Back consumes it before the dialog can act on it; other keys return
        // false and get normal handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            //按返回键不关闭对话框
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        // ✅ 绑定 ButterKnife
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLogger.hzqLog().d("SoundStripGuideDevDialogFragment, onDestroyView()");
        // ✅ 解绑 ButterKnife，防止内存泄漏
        if (unbinder != null) {
            // unbinder is null only if onCreateView never reached the bind call.
            unbinder.unbind();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        MyLogger.hzqLog().d("SoundStripGuideDevDialogFragment, onDismiss()");
    }

    /**
     * 当对话框开始显示时调用此方法。
     */
    @Override
    public void onStart() {
        super.onStart();

        // 获取对话框的 Window 对象
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // 设置背景遮罩的透明度 越小越透明，1为不透明
        params.dimAmount = 0.5f; // 0~1
        // The changed attributes must be set back on the window for the new dim to take effect.
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}

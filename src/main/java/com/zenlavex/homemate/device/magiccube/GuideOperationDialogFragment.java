/*
 * Full-screen dialog used during remote pairing that shows a tip image and text for the device
 * type being matched. onCreate reads the theme colour and the required "deviceType" argument.
 * onCreateDialog builds an undimmed, full-screen dialog, fills it through initViews and applies
 * the skin. Both buttons report to the optional OperationListener and then dismiss the dialog. A
 * type with no tip layout is treated as a back click while the views are being built.
 */
package com.zenlavex.homemate.device.magiccube;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.util.AppSettingUtil;

/**
 * 遥控器配对，引导用户操作弹窗
 */
public class GuideOperationDialogFragment extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private int deviceType;

    protected String themeColor = "#F18F00";
    private Button startMatchButton;
    private TextView backView;
    /**
     * Optional listener; when it is null, a click only dismisses the dialog.
     */
    private OperationListener listener;

    /**
     * Types 59, 32 and 6 share one tips layout, and 58 uses another. Any other type returns null,
     * which initViews treats as a back click.
     */
    private View createTipView(int deviceType) {
        View tipView = null;
        switch (deviceType) {
            case 59:
            case 32:
            case 6:
                tipView = View.inflate(getContext(), R.layout.add_tv_tips_pic, null);
                break;
            case 58:
                tipView = View.inflate(getContext(), R.layout.add_fan_tips_pic, null);
                break;
        }
        return tipView;
    }

    /**
     * Returns 0 for unlisted types, but it is only called after createTipView has returned a view,
     * so that case is never reached from initViews.
     */
    private int getTipImageId(int deviceType) {
        int tipImageId = 0;
        switch (deviceType) {
            case 59:
                tipImageId = R.drawable.pic_mixpadggl_tvbox;
                break;
            case 32:
                tipImageId = R.drawable.pic_mixpadggl_stb;
                break;
            case 6:
                tipImageId = R.drawable.icon_mixpadggl_tv;
                break;
            case 58:
                tipImageId = R.drawable.pic_mixpadggl_fan;
                break;
        }
        return tipImageId;
    }

    /**
     * Returns an empty string for unlisted types; the text is a string resource chosen by type.
     */
    private String getTipText(int deviceType) {
        String tipText = "";
        switch (deviceType) {
            case 59:
                // 开启电视盒子
                tipText = getString(R.string.open_tv_box);
                break;
            case 32:
                // 开启机顶盒
                tipText = getString(R.string.open_stb);
                break;
            case 6:
                // 开启电视
                tipText = getString(R.string.open_tv);
                break;
            case 58:
                // 关闭电风扇
                tipText = getString(R.string.close_fan);
                break;
        }
        return tipText;
    }

    /**
     * Does nothing when rootView is null. Both buttons are routed to this fragment's onClick.
     */
    private void initViews(View rootView) {
        if (null != rootView) {
            TextView titleView = rootView.findViewById(R.id.title);
            ConstraintLayout contentLayout = rootView.findViewById(R.id.layout_operate_device);
            startMatchButton = rootView.findViewById(R.id.btn_start_match);
            backView = rootView.findViewById(R.id.tvBack);
            startMatchButton.setOnClickListener(this);
            backView.setOnClickListener(this);

            View tipView = createTipView(deviceType);
            // An unlisted type gets no title or image. The back view receives a click
            // instead.
            if (tipView == null) {
                // performClick goes through onClick, so the listener's onBack runs and dismiss is
                // called while the dialog is still being created.
                backView.performClick();
            } else {
                titleView.setText(getTipText(deviceType));
                ImageView tipImageView = tipView.findViewById(R.id.iv_device_icon);
                tipImageView.setImageResource(getTipImageId(deviceType));
                // The inflated tip view is added as a child of the content area, after its image
                // has been set.
                contentLayout.addView(tipView);
            }
        }
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Each click on either button notifies the listener when one is set, and always dismisses the
     * dialog afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_match:
                if (listener != null) {
                    listener.onStartMatch();
                }
                break;
            case R.id.tvBack:
                if (listener != null) {
                    listener.onBack();
                }
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViHomeApplication.sAppSetting != null) {
            themeColor = AppSettingUtil.getFontColor();
        }
        // Arguments must have been set before the fragment is created, or getArguments returns
        // null and this line throws. A missing key gives 0, which matches no case and leads to the
        // back path.
        deviceType = getArguments().getInt("deviceType");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.dialog_turn_on_device_tip, null);

        dialog = new Dialog(getActivity(), R.style.MyDialog);

        dialog.setContentView(rootView);
        // Touching outside cancels the dialog. The fragment itself is the dismiss listener, so
        // closing the dialog also runs the fragment's dismiss handling.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(this);

        //设置没有灰蒙蒙的背景
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the full-screen window undarkened.
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);

        initViews(rootView);
        // The skin is applied after initViews, so the added tip view is styled as well.
        SkinManager.applySkin(rootView, true);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment creates the dialog before onCreateView runs, so getDialog is already set
        // here; the transparent background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Callbacks for the two buttons; each is followed by dismissal.
     */
    interface OperationListener {
        void onStartMatch();

        void onBack();
    }

}

/*
 * Bottom sheet that offers share targets and reports the chosen one to an OnShareListener as an
 * int code. initView inflates the layout once and sends every option's click to onClick. show
 * wraps that view in a new PopupWindow and dims the activity window to alpha 0.6;
 * ResetAlphaOnDismiss restores full opacity when the popup closes. Any click, including cancel,
 * dismisses the popup after the choice is reported.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.AppUtils;

/**
 * 分享弹框
 */
public class SharePopup implements View.OnClickListener {

    /**
     * Codes passed to OnShareListener.onShare; onClick maps each one to a single option view.
     */
    public static final int TYPE_WEIXIN = 1;//微信好友
    public static final int TYPE_FRIEND = 2;//微信朋友圈
    public static final int TYPE_LINK = 3;//分享链接
    public static final int TYPE_MORE = 4;//更多

    private Activity activity;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private OnShareListener listener;
    private View contentView;

    public SharePopup(Activity activity, OnShareListener listener) {
        this.activity = activity;
        initView(activity);
        this.listener = listener;
    }

    private void initView(Activity activity) {
        inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.share_dialog, null);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so child views and the popup still
                // receive it.
                return false;
            }
        });
        TextView tv_share_weixin = contentView.findViewById(R.id.tv_share_weixin);
        TextView tv_share_friend = contentView.findViewById(R.id.tv_share_friend);
        TextView tv_share_link = contentView.findViewById(R.id.tv_share_link);
        TextView tv_share_more = contentView.findViewById(R.id.tv_share_more);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);


        tv_share_weixin.setOnClickListener(this);
        tv_share_friend.setOnClickListener(this);
        tv_share_link.setOnClickListener(this);
        tv_share_more.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Both WeChat options are hidden when WeChat is not installed, which leaves only link,
        // more and cancel.
        if (!AppUtils.isWechatInstalled(activity)) {
            tv_share_weixin.setVisibility(View.GONE);
            tv_share_friend.setVisibility(View.GONE);
        }
    }

    public interface OnShareListener {
        void onShare(int type);
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public void show() {
        // A new PopupWindow wraps the same contentView on each call; the last argument makes the
        // window focusable.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomDialog);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.6f);
        // This listener restores alpha 1 however the popup is dismissed, whether by onClick or by
        // the system.
        popupWindow.setOnDismissListener(new ResetAlphaOnDismiss());
    }

    class ResetAlphaOnDismiss implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel view has no case here, so it only reaches the dismiss below and does not call
        // the listener.
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                listener.onShare(TYPE_WEIXIN);
                break;
            case R.id.tv_share_friend:
                listener.onShare(TYPE_FRIEND);
                break;
            case R.id.tv_share_more:
                listener.onShare(TYPE_MORE);
                break;
            case R.id.tv_share_link:
                listener.onShare(TYPE_LINK);
                break;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}

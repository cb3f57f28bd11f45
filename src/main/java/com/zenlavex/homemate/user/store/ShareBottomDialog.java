/*
 * Shows a bottom sheet of share options in a PopupWindow and reports the tapped option, as one of
 * the SHARE_TYPE constants, to a ShareClickListener. The layout is inflated and wired once in the
 * constructor, while each showPopupWindow call builds a new PopupWindow around it and dims the
 * activity window. Any tap on an option, including cancel, dismisses the sheet, and the dismiss
 * listener restores full window opacity.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.AppTool;

public class ShareBottomDialog implements View.OnClickListener {

    /**
     * 微信好友
     */
    public static final int SHARE_TYPE_WEIXIN = 1;
    /**
     * 微信朋友圈
     */
    public static final int SHARE_TYPE_FRIEND = 2;
    /**
     * 复制链接
     */
    public static final int SHARE_TYPE_LINK = 3;
    /**
     * 更多
     */
    public static final int SHARE_TYPE_MORE = 4;

    private LayoutInflater inflater;
    private View popupWindowView;
    private PopupWindow popupWindow;
    private Activity context;

    private ShareClickListener mShareClickListner;

    /**
     * The listener is stored after initView, but clicks reach onClick only after showPopupWindow,
     * and by then the field is set.
     */
    public ShareBottomDialog(Activity context, ShareClickListener shareClickListener) {
        this.context = context;
        initView(context);
        mShareClickListner = shareClickListener;
    }


    private void initView(Activity context) {
        inflater = LayoutInflater.from(context);
        popupWindowView = inflater.inflate(R.layout.share_dialog, null);
        // Returning false leaves touches unconsumed, so they still reach the child views.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        TextView tvShareWeixin = popupWindowView.findViewById(R.id.tv_share_weixin);
        TextView tvShareFriend = popupWindowView.findViewById(R.id.tv_share_friend);
        TextView tvShareLink = popupWindowView.findViewById(R.id.tv_share_link);
        TextView tvShareMore = popupWindowView.findViewById(R.id.tv_share_more);
        TextView tvCancel = popupWindowView.findViewById(R.id.tv_cancel);

        tvShareWeixin.setOnClickListener(this);
        tvShareFriend.setOnClickListener(this);
        tvShareLink.setOnClickListener(this);
        tvShareMore.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // When AppTool.isWechatInstalled reports false, the weixin and friend options are hidden,
        // leaving link, more and cancel.
        if (!AppTool.isWechatInstalled(context)) {
            tvShareWeixin.setVisibility(View.GONE);
            tvShareFriend.setVisibility(View.GONE);
        }

    }

    /**
     * A new focusable PopupWindow (last constructor argument) is created on each call, so
     * popupWindow refers to the most recently shown one.
     */
    public void showPopupWindow() {
        // 创建PopupWindow实例，宽度撑满、高度自适应
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationBottomDialog);
        // 显示窗口 设置layout在PopupWindow中显示的位置

        popupWindow.showAtLocation(popupWindowView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dimming to 0.6 applies to the whole activity window and stays until onDismiss sets it
        // back to 1.
        backgroundAlpha(0.6f);
        //添加 pop 窗口关闭 事件
        popupWindow.setOnDismissListener(new ShareBottomDialog.PopupDismissListener());

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha in the host activity's window attributes, which affects everything in
        // that window, not only the sheet.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        // Cancel has no share type and falls to default, so a cancel tap only dismisses the sheet.
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                mShareClickListner.shareClick(SHARE_TYPE_WEIXIN);
                break;
            case R.id.tv_share_friend:
                mShareClickListner.shareClick(SHARE_TYPE_FRIEND);
                break;
            case R.id.tv_share_link:
                mShareClickListner.shareClick(SHARE_TYPE_LINK);
                break;
            case R.id.tv_share_more:
                mShareClickListner.shareClick(SHARE_TYPE_MORE);
                break;
            default:
                break;
        }
        // Dismissing after every click triggers PopupDismissListener, which restores the
        // background alpha.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Receives one of SHARE_TYPE_WEIXIN through SHARE_TYPE_MORE, that is, a value from 1 to 4.
     */
    public interface ShareClickListener {
        void shareClick(int shareType);
    }
}

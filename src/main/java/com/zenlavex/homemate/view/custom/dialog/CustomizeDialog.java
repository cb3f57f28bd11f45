package com.zenlavex.homemate.view.custom.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.dialog.CommonDialog;

import java.util.Arrays;

/**
 * @desc :自定义样式dialog，主要是根据统一的样式（UI规范）来进行修改和设置，注意：请勿单独再进行设置（dialog_btn_text_green）字体颜色！！
 */

public class CustomizeDialog extends CommonDialog<CustomizeDialog> {
    /**
     * This is read by getButtonTextByStyle for string resources. If it is reassigned to null,
     * every style-based button text fails.
     */
    public Context mContext;

    public CustomizeDialog(Context context) {
        super(context);
        this.mContext = context;
        // The one-argument constructor never lets a touch outside the dialog close it. Use the
        // two-argument one to allow that.
        setCanceledOnTouchOutside(false);
    }

    public CustomizeDialog(Context context, boolean shouldCancel) {
        super(context);
        this.mContext = context;
        setCanceledOnTouchOutside(shouldCancel);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 显示单个按钮的自定义dialog
     * 1、可设置文本和按钮的样式
     *
     * @param content   提示文本
     * @param isCenter  文本是否居中显示
     * @param style     按钮样式
     * @param listeners 按钮点击的监听
     */

    public void showSingleBtnDialog(String content, boolean isCenter, ButtonTextStyle style, OnBtnClickL... listeners) {
        // 文本居中显示
        this.setContentInCenter(isCenter);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(1);
        // 按钮的文本内容
        this.btnText(getButtonTextByStyle(style));
        // 按钮的文本样式
        this.btnTextColor(getButtonTextColorByStyle(style));
        // Listeners bind to buttons by position: first listener to the left button, second to the
        // right. Fewer listeners than buttons is passed through unchanged.
        this.setOnBtnClickL(listeners);
        // show() failures are printed and logged, not rethrown. The caller gets no signal that the
        // dialog did not appear.
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示单个按钮的自定义dialog，文本居中显示
     *
     * @param content   提示文本
     * @param style     按钮样式
     * @param listeners 按钮点击的监听
     */
    public void showSingleBtnDialog(String content, ButtonTextStyle style, OnBtnClickL... listeners) {
        this.showSingleBtnDialog(content, true, style, listeners);
    }

    /**
     * 显示单个按钮的自定义dialog，文本内容为可点击的富文本
     *
     * @param spanTxt   提示文本
     * @param isCenter  文本是否居中显示
     * @param style     按钮样式
     * @param listeners 按钮点击的监听
     */
    public void showSingleBtnDialog(SpannableStringBuilder spanTxt, boolean isCenter, ButtonTextStyle style, OnBtnClickL... listeners) {
        // 文本居中显示
        this.setContentInCenter(isCenter);
        // 按钮的数量
        this.btnNum(1);
        // 按钮的文本内容
        this.btnText(getButtonTextByStyle(style));
        // 按钮的文本样式
        this.btnTextColor(getButtonTextColorByStyle(style));
        this.setOnBtnClickL(listeners);
        try {
            // The delayed post is inside the try, so if show() throws, the span text is never
            // applied.
            show();
            // 延迟在主线程设置富文本内容
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The text is set before and after LinkMovementMethod is attached. This runs
                    // 100 ms after show(), so spanTxt replaces the text show() put in mTvContent.
                    // The link spans then respond to taps.
                    mTvContent.setText(spanTxt);
                    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    mTvContent.setText(spanTxt);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示单个按钮的自定义dialog
     * 1、可设置文本内容和按钮文本内容
     *
     * @param content   提示文本
     * @param isCenter  文本是否居中显示
     * @param btnText   自定义按钮的文本内容
     * @param style     按钮的样式
     * @param listeners 按钮点击的监听
     */

    public void showSingleBtnDialog(String content, boolean isCenter, String btnText, ButtonTextStyle style, OnBtnClickL... listeners) {
        // 文本居中显示
        this.setContentInCenter(isCenter);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(1);
        // 按钮的文本内容
        this.btnText(btnText);
        // 按钮的文本样式
        this.btnTextColor(getButtonTextColorByStyle(style));
        this.setOnBtnClickL(listeners);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }


    /**
     * 显示两个按钮的自定义dialog
     * 1、设置默认文本“取消”和“确认”和按钮的文本样式
     * 2、文本居中显示
     *
     * @param content   提示文本
     * @param listeners 按钮点击的监听
     */
    public void showTwoBtnDialog(String content, OnBtnClickL... listeners) {
        // 文本居中显示
        this.setContentInCenter(true);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(2);
        // 按钮的默认文本内容和样式
        this.btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), getButtonTextByStyle(ButtonTextStyle.CONFIRM_BTN));
        // Two-button default: the left cancel button is black and the right confirm button is
        // green.
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        // 点击按钮的监听
        this.setOnBtnClickL(listeners);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示两个按钮的自定义dialog
     * 1、设置默认文本“取消”和“确认”和按钮的文本样式
     * 2、是否居中显示文本信息
     *
     * @param content   提示文本
     * @param center    文本是否居中显示
     * @param listeners 按钮点击的监听
     */
    public void showTwoBtnDialog(String content, boolean center, OnBtnClickL... listeners) {
        // 文本居中显示
        this.setContentInCenter(center);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(2);
        // 按钮的默认文本内容和样式
        this.btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), getButtonTextByStyle(ButtonTextStyle.CONFIRM_BTN));
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        // 点击按钮的监听
        this.setOnBtnClickL(listeners);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示两个按钮的自定义dialog，不设置按钮文本
     * 左边按钮的样式为黑色，右边为绿色
     *
     * @param content   提示文本
     * @param center    文本是否居中显示
     * @param listeners 按钮点击的监听
     */
    public void showTwoBtnDialogNoBtnText(String content, boolean center, OnBtnClickL... listeners) {
        // 文本居中显示
        this.setContentInCenter(center);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(2);
        // No btnText call here. The button texts are whatever this instance already holds, for
        // example from setMultipleBtnText. Set them before calling this.
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        // 点击按钮的监听
        this.setOnBtnClickL(listeners);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示单个按钮的默认样式（确定）dialog，只有文本内容 "确定"按钮样式为绿色
     *
     * @param content 提示文本
     */

    public void showSingleBtnDialog(String content) {
        // 显示单个按钮使用默认样式，其他需要使用以上接口进行设置(文本居中显示)
        this.showSingleBtnDialog(content, true);
    }

    /**
     * 显示单个按钮的默认样式（确定）dialog，点击按钮关闭dialog
     * 注意：始终居中显示文本，参数 switcher 不起作用
     *
     * @param content  提示文本
     * @param switcher 未使用
     */
    public void showSingleBtnDialog(String content, boolean switcher) {
        // Passing an explicit array selects the (String, OnBtnClickL...) overload below. That
        // overload centres the text and uses the confirm text in green. The switcher value never
        // reaches it.
        this.showSingleBtnDialog(content, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                MyLogger.kLog().d("Click button");
                // This default listener closes the dialog; no other action is taken on click.
                dismiss();
            }
        }});
    }

    /**
     * 显示一个确定按钮，自定义点击事件，文本居中显示
     *
     * @param content       提示文本
     * @param easyOnBtnLis1 自定义点击事件
     */

    public void showSingleBtnDialog(String content, OnBtnClickL... easyOnBtnLis1) {
        this.showSingleBtnDialog(content, true, easyOnBtnLis1);
    }

    /**
     * 显示一个确定按钮，自定义点击事件
     *
     * @param content       提示文本
     * @param switcher      文本是否居中显示 true居中
     * @param easyOnBtnLis1 点击事件
     */

    public void showSingleBtnDialog(String content, boolean switcher, OnBtnClickL... easyOnBtnLis1) {
        // 文本居中显示
        this.setContentInCenter(switcher);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(1);
        // 按钮的文本内容和样式
        this.btnText(getButtonTextByStyle(ButtonTextStyle.CONFIRM_BTN));
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        // 按钮的点击事件
        this.setOnBtnClickL(easyOnBtnLis1);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示2个btn的自定义dialog
     * 1、文本居中显示
     * 2、左边按钮的内容样式为：COLOR_BLACK
     * 3、有边按钮的内容样式：COLOR_DEFAULT
     *
     * @param content        提示的内容
     * @param secondBtnText  两个按钮，确定按钮的文本内容
     * @param easyOnBtnLis12 两个按钮的监听
     */
    public void showTwoBtnCustomDialog(String content, String secondBtnText, OnBtnClickL... easyOnBtnLis12) {
        // 显示两个按钮，默认第一个按钮为取消按钮，第二按钮为其他按钮（自定义）
        this.showTwoBtnCustomDialog(content, true, secondBtnText, easyOnBtnLis12);
    }

    /**
     * 显示两个按钮的自定义dialog
     * 1、文本是否居中显示
     * 2、显示的第二个按钮的文本内容(默认第一个为取消按钮)
     *
     * @param content        显示的文本内容
     * @param center         是否文本居中显示
     * @param secondBtnText  第二个按钮的文本内容
     * @param easyOnBtnLis12 两个按钮的事件监听
     */

    public void showTwoBtnCustomDialog(String content, boolean center, String secondBtnText, OnBtnClickL... easyOnBtnLis12) {
        // 文本居中显示
        this.setContentInCenter(center);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(2);
        // 按钮的文本以及文本样式
        this.btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), secondBtnText);
        // The right button uses COLOR_DEFAULT, not green, so a caller-supplied label does not
        // imply a confirm action.
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        // 按钮的监听
        this.setOnBtnClickL(easyOnBtnLis12);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * 显示两个按钮的自定义dialog
     * 1、文本居中显示
     * 2、第一个按钮默认使用 （取消）btn文本样式为： 黑色
     * 3、可以自定义第二按钮的样式
     *
     * @param content        显示的文本内容
     * @param btnTextStyle   第二个按钮的文本样式（默认第一个为取消按钮）
     * @param easyOnBtnLis12 两个按钮的事件监听
     */

    public void showTwoBtnCustomDialog(String content, ButtonTextStyle btnTextStyle, OnBtnClickL... easyOnBtnLis12) {
        // 显示两个按钮，默认第一个按钮为取消按钮，第二按钮为其他按钮，可以通过样式自定义文本内容
        this.showTwoBtnCustomDialog(content, true, btnTextStyle, easyOnBtnLis12);
    }

    /**
     * 显示两个按钮的自定义dialog
     * 1、是否文本居中显示
     * 2、第一个按钮默认使用 （取消）btn文本样式为： 黑色
     * 3、可以自定义第二按钮的文本内容
     *
     * @param content        显示的文本内容
     * @param center         是否文本居中显示
     * @param btnTextStyle   第二个按钮的文本样式（默认第一个为取消按钮）
     * @param easyOnBtnLis12 两个按钮的事件监听
     */

    public void showTwoBtnCustomDialog(String content, boolean center, ButtonTextStyle btnTextStyle, OnBtnClickL... easyOnBtnLis12) {
        // 文本居中显示
        this.setContentInCenter(center);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(2);
        // 按钮的文本以及文本样式
        this.btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), getButtonTextByStyle(btnTextStyle));
        // The right colour comes from the style map.
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), getButtonTextColorByStyle(btnTextStyle));
        // 按钮的监听
        this.setOnBtnClickL(easyOnBtnLis12);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * show The Two Button CustomDialog, the first button is the ignore button with text style COLOR_BLACK,
     * the second button text style is COLOR_DEFAULT; the content is always in center
     *
     * @param content            dialog content
     * @param secondBtnTextStyle second button text
     * @param cancelable         whether the dialog is cancelable
     * @param easyOnBtnLis12     button click event handling
     */
    public void showIgnoreAndBtnCustomDialog(String content, String secondBtnTextStyle, boolean cancelable, OnBtnClickL... easyOnBtnLis12) {

        // 文本居中显示
        this.setContentInCenter(true);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(2);
        // 按钮的文本以及文本样式
        this.btnText(getButtonTextByStyle(ButtonTextStyle.IGNORE), secondBtnTextStyle);
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));

        // 按钮的监听
        this.setOnBtnClickL(easyOnBtnLis12);
        // The cancelable flag persists on this instance, so it also applies to later show calls on
        // the same dialog.
        this.setCancelable(cancelable);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示“忽略”和“是”两个按钮的自定义dialog，文本居中显示
     *
     * @param content   提示文本
     * @param listeners 按钮点击的监听
     */
    public void showIgnoreAndYesTwoBtnDialog(String content, OnBtnClickL... listeners) {
        // 文本居中显示
        this.setContentInCenter(true);
        // 文本内容
        this.content(content);
        // 按钮的数量
        this.btnNum(2);
        // 按钮的文本以及文本样式
        this.btnText(getButtonTextByStyle(ButtonTextStyle.IGNORE), getButtonTextByStyle(ButtonTextStyle.YES));
        // The right colour is set explicitly to COLOR_DEFAULT here, matching the YES entry in the
        // colour map.
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        // 按钮的监听
        this.setOnBtnClickL(listeners);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 两个按钮的 自定义 Dialog ，第一个按钮样式为：COLOR_BLACK，第二个为：COLOR_DEFAULT，可自定义两个按钮的文本
     *
     * @param content        dialog content
     * @param center         content in center or left
     * @param btnStyle       first button text
     * @param btnStyle2      second button text
     * @param easyOnBtnLis12 button click event handling
     */
    public void showTwoBtnCustomDialog2(String content, boolean center, String btnStyle, String btnStyle2, OnBtnClickL... easyOnBtnLis12) {
        // 文本居中显示
        this.setContentInCenter(center);
        this.content(content);
        this.btnNum(2);
        // Both labels are taken verbatim; no cancel default is substituted.
        this.btnText(btnStyle, btnStyle2);
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        // 可单独设置按钮点击事件监听器
        // 也可同时设置
        this.setOnBtnClickL(easyOnBtnLis12);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 两个按钮的 自定义 Dialog ，内容可为可点击的富文本
     *
     * @param showContent    dialog content
     * @param center         content in center or left
     * @param btnStyle       first button text
     * @param btnStyle2      second button text
     * @param easyOnBtnLis12 button click event handling
     */
    public void showTwoBtnCustomDialog2(CharSequence showContent, boolean center, String btnStyle, String btnStyle2, OnBtnClickL... easyOnBtnLis12) {
        // 文本居中显示
        this.setContentInCenter(center);
        // toString() drops any spans, so the dialog first appears with plain text. The delayed
        // task restores the styled CharSequence. A null showContent throws here, before the try,
        // so nothing is logged and nothing is shown.
        this.content(showContent.toString());
        this.btnNum(2);
        this.btnText(btnStyle, btnStyle2);
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        this.setOnBtnClickL(easyOnBtnLis12);
        try {
            show();
            // 延迟在主线程设置富文本内容
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The delayed task checks mTvContent for null at run time and skips the update
                    // if so. The plain text from content() then stays on screen.
                    if (mTvContent != null) {
                        mTvContent.setText(showContent);
                        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        mTvContent.setText(showContent);
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * This maps a style to a colour from AppSettingUtil. Cancel and IGNORE are black, YES is
     * COLOR_DEFAULT, neutral actions are green and destructive ones are red. Any other unlisted
     * style leaves textColor at 0. A null style throws NullPointerException at the switch.
     */
    private int getButtonTextColorByStyle(ButtonTextStyle style) {
        int textColor = 0;
        switch (style) {
            case CANCEL_BTN:
            case IGNORE: // 忽略
                textColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK);
                break;
            case CONFIRM_BTN: // 确定按钮
            case EXIT_BTN: // 退出按钮
            case KNOW_BTN: // 知道按钮
            case GO_SET_BTN: // 去设置按钮
            case MODIFY: // 修改按钮
            case LOGIN_AGIN: // 重新登录
            case ADD: // 添加按钮
            case OK: // OK按钮
            case RESET: // 重置按钮
            case CANCEL_RESET: // 取消重置
            case START_UP: // 开启
            case GO_OPEN: // 去开启
                textColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN);
                break;
            case DELETE_BTN: // 删除按钮
            case DISABLE: // 停用按钮
            case UPGRADE: // 立即升级
            case FORMAT: // 格式化
            case REBOOT: // 重新启动
                textColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_RED);
                break;
            case YES: // 是
                textColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT);
                break;
        }
        return textColor;
    }

    /**
     * This needs mContext, which both constructors set. A style with no case returns "" rather
     * than null. A null style throws NullPointerException at the switch.
     */
    private String getButtonTextByStyle(ButtonTextStyle style) {
        String buttonText = "";
        switch (style) {
            case CANCEL_BTN:
                buttonText = mContext.getString(R.string.cancel);
                break;
            case CONFIRM_BTN: // 确定按钮
                buttonText = mContext.getString(R.string.confirm);
                break;
            case EXIT_BTN: // 退出按钮
                buttonText = mContext.getString(R.string.family_leave);
                break;
            case KNOW_BTN: // 知道按钮
                buttonText = mContext.getString(R.string.got_it);
                break;
            case GO_SET_BTN: // 去设置按钮
                buttonText = mContext.getString(R.string.to_set);
                break;
            case MODIFY: // 修改按钮
                buttonText = mContext.getString(R.string.modify);
                break;
            case LOGIN_AGIN: // 重新登录
                buttonText = mContext.getString(R.string.login_again);
                break;
            case ADD: // 添加按钮
                buttonText = mContext.getString(R.string.btn_scene_bind_add_box_v2);
                break;
            case OK: // OK按钮
                buttonText = mContext.getString(R.string.dialog_btn_ok);
                break;
            case RESET: // 重置按钮
                buttonText = mContext.getString(R.string.reset);
                break;
            case CANCEL_RESET: // 取消重置
                buttonText = mContext.getString(R.string.cancel_reset);
                break;
            case START_UP: // 开启
                buttonText = mContext.getString(R.string.start_up);
                break;
            case GO_OPEN: // 去开启
                buttonText = mContext.getString(R.string.to_turn_on);
                break;
            case DELETE_BTN: // 删除按钮
                buttonText = mContext.getString(R.string.delete);
                break;
            case DISABLE: // 停用按钮
                buttonText = mContext.getString(R.string.automatic_close);
                break;
            case UPGRADE: // 立即升级
                buttonText = mContext.getString(R.string.update_now);
                break;
            case FORMAT: // 格式化
                buttonText = mContext.getString(R.string.format);
                break;
            case REBOOT: // 重新启动
                buttonText = mContext.getString(R.string.restart);
                break;
            case IGNORE:  // 忽略
                buttonText = mContext.getString(R.string.ignore);
                break;
            case YES: // 是
                buttonText = mContext.getString(R.string.yes_ok);
                break;
        }
        return buttonText;
    }

    /**
     * 显示二个按钮的自定义dialog，除了有文本提示信息，还有标题
     * 注意：按钮样式统一，左边为取消按钮（黑色），右边为默认颜色
     *
     * @param title      标题
     * @param content    文本提示信息
     * @param rightStyle 右边按钮的文本内容
     */
    public void showTowBtnTitleCustomDialog(String title, String content, String rightStyle, OnBtnClickL... easyOnBtnLis12) {
        // 标题
        this.title(title);
        // 是否内容是否居中
        this.setContentInCenter(true);
        this.content(content);
        this.btnNum(2);
        this.btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), rightStyle);
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        // 按钮监听获取点击事件
        this.setOnBtnClickL(easyOnBtnLis12);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 显示两个按钮的自定义dialog
     * 1、可设置按钮文本和颜色
     * 2、文本是否居中显示
     *
     * @param content    显示的文本内容
     * @param center     是否文本居中显示
     * @param btnStyles  第一个按钮的文本内容
     * @param btnStyles2 第二个按钮的文本内容
     * @param leftColor  第一个按钮的文本颜色
     * @param rightColor 第二个按钮的文本颜色
     * @param listeners  两个按钮的事件监听
     */

    public void showTwoBtnCustomDialog2(String content, boolean center, String btnStyles, String btnStyles2, int leftColor, int rightColor, OnBtnClickL... listeners) {
        this.setContentInCenter(center);
        this.content(content);
        this.btnNum(2);
        this.btnText(btnStyles, btnStyles2);
        this.btnTextColor(leftColor, rightColor);
        this.setOnBtnClickL(listeners);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * 两个按钮 指定 显示title 标题
     *
     * @param spanTxt 延迟设置的富文本内容
     * @param title   title 文字
     * @param content 消息体文字
     * @param btnTxt  第二个按钮的文字，第一个按钮为取消按钮（黑色）
     */
    public void showTowBtnTitleCustomDialog(SpannableStringBuilder spanTxt, String title, String content, String btnTxt, OnBtnClickL... easyOnBtnLis12) {
        // 标题
        this.title(title);
        // 内容是否显示居中
        this.setContentInCenter(true);
        this.content(content);
        this.btnNum(2);

        // content is shown first and spanTxt replaces it after 100 ms. Passing the plain form of
        // spanTxt as content keeps the text from visibly changing.
        this.btnText(getButtonTextByStyle(ButtonTextStyle.CANCEL_BTN), btnTxt);
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));

        this.setOnBtnClickL(easyOnBtnLis12);
        try {
            show();
            // 延迟在主线程把 content 替换为 span 内容
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Same order as the single-button rich-text case: set the text, attach link
                    // handling, then set it again.
                    mTvContent.setText(spanTxt);
                    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    mTvContent.setText(spanTxt);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * 多按钮 dialog ，btnCount 为1，2，3  ，分别为 一，二，三个按钮，含有 点击事件
     */
    public void showMultipleBtnCustomDialog(String content, boolean isContentInCenter, int btnCount, OnBtnClickL... easyOnBtnLis1) {

        this.setContentInCenter(isContentInCenter);
        this.content(content);
        // Only 1, 2 or 3 get colours. Any other count passes to btnNum, but colours keep whatever
        // earlier calls left on this instance.
        this.btnNum(btnCount);
        if (btnCount == 1) {
            this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        if (btnCount == 2) {
            this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        if (btnCount == 3) {
            this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        // 可单独设置按钮点击事件监听器
        // 也可同时设置
        this.setOnBtnClickL(easyOnBtnLis1);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }

    /**
     * 多按钮 dialog ，btnCount 为1，2，3 ，setBtnColor 为 true 时才设置按钮的默认颜色
     */
    public void showMultipleBtnCustomDialog(String content, boolean isContentInCenter, boolean setBtnColor, int btnCount, OnBtnClickL... easyOnBtnLis1) {
        this.setContentInCenter(isContentInCenter);
        this.content(content);
        this.btnNum(btnCount);
        // When setBtnColor is false, the button colours stay as the caller or an earlier call set
        // them. Use this to keep colours from setMultipleBtnTextColor.
        if (setBtnColor) {
            if (btnCount == 1) {
                this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
            if (btnCount == 2) {
                this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
            if (btnCount == 3) {
                this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
            }
        }
        this.setOnBtnClickL(easyOnBtnLis1);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 智能场景多按钮 dialog ，btnCount 为1，2，3 ；两个按钮时左边为黑色，右边为绿色
     */
    public void showSmartSceneMultipleBtnCustomDialog(String content, boolean isContentInCenter, int btnCount, OnBtnClickL... easyOnBtnLis1) {
        this.setContentInCenter(isContentInCenter);
        this.content(content);
        this.btnNum(btnCount);
        if (btnCount == 1) {
            this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        // Unlike showMultipleBtnCustomDialog, two buttons here are black then green. One or three
        // buttons still use COLOR_DEFAULT.
        if (btnCount == 2) {
            this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        }
        if (btnCount == 3) {
            this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT));
        }
        this.setOnBtnClickL(easyOnBtnLis1);
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public void showMultipleBtnCustomDialog(String content, int btnCount, OnBtnClickL... easyOnBtnLis1) {
        // The text is always centred in this shorthand.
        this.showMultipleBtnCustomDialog(content, true, btnCount, easyOnBtnLis1);
    }

    /**
     * 显示单个按钮（知道了，绿色）的dialog，只有文本内容，点击按钮关闭dialog
     */
    public void showSingleKnowBtnDialog(String content, boolean isContentInCenter) {
        this.setContentInCenter(isContentInCenter);
        this.content(content);
        this.btnNum(1);

        // The text is "got it" in green. The listener below replaces any earlier listeners and
        // only dismisses.
        this.btnText(getButtonTextByStyle(ButtonTextStyle.KNOW_BTN));
        this.btnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        // 可单独设置按钮点击事件监听器
        // 也可同时设置
        this.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                MyLogger.kLog().d("Click button");
                dismiss();
            }
        });
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public void showSingleKnowBtnDialog(String content) {
        this.showSingleKnowBtnDialog(content, true);
    }

    /**
     * set multible btn text ,not text color
     *
     * @param btnTxts 多个按钮的内容
     */
    public void setMultipleBtnText(String... btnTxts) {
        // The array is logged only when it is non-empty. btnText is still called for an empty or
        // null array.
        if (CollectionUtil.isNotEmptyArray(btnTxts)) {
            MyLogger.kLog().d(Arrays.toString(btnTxts));

        }
        this.btnText(btnTxts);
    }

    /**
     * @param colors 多个按钮的字体颜色
     */
    public void setMultipleBtnTextColor(int... colors) {
        // The colours are passed straight through and are applied in button order.
        this.btnTextColor(colors);
    }


    /**
     * set dialog title
     *
     * @param titleRes
     */
    public void setDialogTitleText(String titleRes) {
        this.setDialogTitle(titleRes);
    }


    /**
     * 隐藏原有标题和内容，在内容位置依次加入标题、内容和可滚动的富文本
     *
     * @param title   标题
     * @param content 内容
     * @param style   可滚动的富文本
     */
    public void specialTextShow(String title, String content, SpannableStringBuilder style) {
        // The stock title and content are hidden rather than removed, so their slots in the parent
        // stay. The new views go in after them.
        mIsTitleShow = false;
        mTvTitle.setVisibility(View.GONE);
        mTvContent.setVisibility(View.GONE);
        // This assumes the content TextView sits directly in a ViewGroup.
        ViewGroup lTRoot = (ViewGroup) mTvContent.getParent();

        int padding = (int) getContext().getResources().getDimension(R.dimen.margin_x4);
        TextView mTtitle = new TextView(getContext());
        mTtitle.setText(title);
        mTtitle.setTextColor(getContext().getResources().getColor(R.color.black));
        mTtitle.setGravity(Gravity.CENTER);
        // setTextSize(float) uses sp, so 18 and 14 scale with the user's font size.
        mTtitle.setTextSize(18);
        // The title has a fixed height from a dimension resource and is centred in that band.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.velravik_cloud_dp50));
        mTtitle.setLayoutParams(layoutParams2);

        TextView mUserName = new TextView(getContext());
        mUserName.setText(content);
        mUserName.setTextColor(getContext().getResources().getColor(R.color.black));
        mUserName.setTextSize(14);
        // Padding is the same margin_x4 dimension on both sides, matching the rich text below.
        mUserName.setPaddingRelative(padding, 0, padding, 0);
        // Text direction follows the locale, so padding start and end flip for right-to-left
        // languages.
        mUserName.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        TextView tV = new TextView(getContext());
        tV.setText(style);
        // A line-spacing multiplier of 1.3 with no extra spacing; for example, 20 px of text gets
        // about 26 px per line.
        tV.setLineSpacing(0, 1.3F);
        tV.setPaddingRelative(padding, 0, padding, 0);
        // ScrollingMovementMethod together with setMaxHeight keeps long rich text inside a capped
        // height and lets it scroll. Without the cap the text would not scroll.
        tV.setMovementMethod(ScrollingMovementMethod.getInstance());

        tV.setMaxHeight((int) getContext().getResources().getDimension(R.dimen.button_width_long));
        tV.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        // addView with an index above the child count throws IndexOutOfBoundsException, so the
        // parent needs at least two children already. Indices 2, 3 and 4 place the views as title,
        // content, then rich text. Calling this twice adds another set.
        lTRoot.addView(mTtitle, 2);
        lTRoot.addView(mUserName, 3);
        lTRoot.addView(tV, 4);
    }

}

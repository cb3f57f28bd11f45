/*
 * A DialogFragment that shows an optional title, an image from a drawable resource, a description
 * and one or two buttons. newInstance puts the texts and the resource id into the arguments
 * Bundle. The setters store fields that onCreateDialog reads, so they must be called before the
 * dialog is created. onCreateDialog inflates the layout, fills its views, and sizes the image and
 * window from a share of the screen width and either a share of the screen height or the image's
 * aspect ratio. Listeners and sizing options live only in fields, not in the Bundle.
 */
package com.zenlavex.homemate.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.CommonUtil2;

/**
 * @Description : 显示一张图片的Dialog
 */
public class ImageDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String IMG_RES_ID = "imgResId";
    private static final String DESC = "desc";
    private static final String BTN_TEXT = "btnText";
    private static final String BTN_TEXT_RIGHT = "btnTextRight";
    private DialogInterface.OnDismissListener mOnDismissListener;
    private View.OnClickListener mClickListener;
    private View.OnClickListener mRightButtonClickListener;
    /**
     * Dialog width as a percentage of the display width.
     */
    private int widthPercent = 70;
    /**
     * Image height as a percentage of the screen height; 0 or any value outside 1 to 100 makes
     * onCreateDialog derive the height from the image's aspect ratio.
     */
    private int heightPercent;
    private ImageView.ScaleType imgScaleType = ImageView.ScaleType.FIT_XY;
    private int contentGravity = Gravity.CENTER_VERTICAL;
    /**
     * -1 means show the title bar only when a title text exists; any other value is passed
     * directly to setVisibility.
     */
    private int titleVisibility = -1;

    public static ImageDialog newInstance(String title, int imgResId, String desc, String btnText) {
        ImageDialog imageDialog = new ImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(IMG_RES_ID, imgResId);
        bundle.putString(DESC, desc);
        bundle.putString(BTN_TEXT, btnText);
        imageDialog.setArguments(bundle);
        return imageDialog;
    }

    public static ImageDialog newInstance(String title, int imgResId, String desc, String btnText, String btnTextRight) {
        ImageDialog imageDialog = new ImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putInt(IMG_RES_ID, imgResId);
        bundle.putString(DESC, desc);
        bundle.putString(BTN_TEXT, btnText);
        bundle.putString(BTN_TEXT_RIGHT, btnTextRight);
        imageDialog.setArguments(bundle);
        return imageDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_image, null);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(mView);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Bundle bundle = getArguments();
        // Without arguments, no view is filled and the window keeps its default layout.
        if (bundle != null) {
            String title = bundle.getString(TITLE);
            int imgResId = bundle.getInt(IMG_RES_ID);
            String desc = bundle.getString(DESC);
            String btnText = bundle.getString(BTN_TEXT);
            String btnTextRight = bundle.getString(BTN_TEXT_RIGHT);
            LinearLayout llTitle = (LinearLayout) mView.findViewById(R.id.ll_title);
            if (titleVisibility == -1) {
                if (!TextUtils.isEmpty(title)) {
                    llTitle.setVisibility(View.VISIBLE);
                    TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
                    tvTitle.setText(title);
                } else {
                    llTitle.setVisibility(View.GONE);
                }
            } else {
                llTitle.setVisibility(titleVisibility);
            }
            ImageView ivImageIcon = (ImageView) mView.findViewById(R.id.iv_image);
            ivImageIcon.setScaleType(imgScaleType);
            // A non-positive id leaves the image unset and only logs a warning; the sizing below
            // still passes that id to BitmapUtil.
            if (imgResId > 0) {
                ivImageIcon.setImageResource(imgResId);
            } else {
                MyLogger.kLog().w("图片资源不正确，imgResId:" + imgResId);
            }
            TextView tvContent = (TextView) mView.findViewById(R.id.tv_content);
            // A null description is shown as empty text.
            tvContent.setText(desc == null ? "" : desc);
            tvContent.setGravity(contentGravity);
            TextView tvleft = (TextView) mView.findViewById(R.id.tv_left);
            tvleft.setText(btnText);
            tvleft.setOnClickListener(mClickListener);
            View line = mView.findViewById(R.id.line);
            TextView tvRight = (TextView) mView.findViewById(R.id.tv_right);
            // With a right-button label, two buttons are shown: the left one gets a bottom-left
            // rounded background and the divider appears. Otherwise the left button is shown alone
            // with its own background, and it takes the font colour instead.
            if (!TextUtils.isEmpty(btnTextRight)) {
                tvleft.setBackgroundResource(R.drawable.dialog_left_bottom_radius_bg_selector);
                line.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(btnTextRight);
                tvRight.setOnClickListener(mRightButtonClickListener);
                AppSettingUtil.setFontColor(tvRight);
            } else {
                tvleft.setBackgroundResource(R.drawable.dialog_down);
                line.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                AppSettingUtil.setFontColor(tvleft);
            }
            // Index 0 is used as the image width and index 1 as its height.
            int[] imgW_H = BitmapUtil.getResourceSize(getActivity(), imgResId);
            // For example, a 1080 px wide display at 70 gives a 756 px wide dialog.
            int dialogWidth = displayMetrics.widthPixels * widthPercent / 100;
            int imageHeight;
            if (heightPercent > 0 && heightPercent <= 100) {
                // For example, a 1920 px screen height at 25 gives a 480 px tall image.
                imageHeight = CommonUtil2.getScreenSizePixels(getActivity())[1] * heightPercent / 100;
            } else {
                // Keeps the image's aspect ratio at the dialog width: a 600x300 image in a 756 px
                // dialog gets 300 / 600 * 756 = 378 px, truncated to an int.
                imageHeight = (int) (imgW_H[1] * 1.0f / imgW_H[0] * dialogWidth);
            }
            MyLogger.kLog().d("dialogWidth:" + dialogWidth + ",imageHeight:" + imageHeight + ",imageW:" + imgW_H[0] + ",imageH:" + imgW_H[1]);
            ivImageIcon.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, imageHeight));
            // The window is exactly as wide as the image, and its height wraps the content.
            dialogWindow.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's listener runs after the fragment's own dismiss handling.
        super.onDismiss(dialog);
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void setWidthPercent(int widthPercent) {
        // Values of zero or less are ignored and the previous width is kept; there is no upper
        // limit.
        if (widthPercent > 0) {
            this.widthPercent = widthPercent;
        }
    }

    public void setImgScaleType(ImageView.ScaleType imgScaleType) {
        this.imgScaleType = imgScaleType;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public void setHeightPercent(int heightPercent) {
        // Stored unchecked; onCreateDialog uses it only when it lies between 1 and 100.
        this.heightPercent = heightPercent;
    }

    public void setOnRightButtonClickListener(View.OnClickListener mRightButtonClickListener) {
        this.mRightButtonClickListener = mRightButtonClickListener;
    }
}

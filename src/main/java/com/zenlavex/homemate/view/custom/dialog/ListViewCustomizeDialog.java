/*
 * Shows a modal dialog with a title, content text, hint text, a height-capped list of strings, and
 * cancel and confirm buttons. The constructor stores the texts and listeners, and onCreateView
 * inflates the layout and looks up the views. setUiBeforShow then fills those views, so it depends
 * on onCreateView having run first. setListViewData can be called before or after the views exist,
 * because its adapter is kept and attached again in setUiBeforShow. Neither back presses nor
 * outside touches close the dialog, and the buttons only run the caller's listeners, so those
 * listeners must dismiss it.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.view.custom.MaxHeightListView;

import java.util.List;

/**
 * 带有listview的dialog
 */

public class ListViewCustomizeDialog extends BaseDialog<ListViewCustomizeDialog> {

    private View.OnClickListener cancelClickL;
    private View.OnClickListener confirmClickL;
    private Button btnCancel;
    private Button btnConfirm;
    private String contentStr;
    private String hintStr;
    private TextView tvContent;
    private TextView tvHint;
    private String titleStr;
    private TextView tvTitle;

    private MListAdapter mAdapter;
    private List<String> mData;
    private MaxHeightListView mListView;

    public ListViewCustomizeDialog(Context context, String titleStr, String contentStr, String hintStr, View.OnClickListener confirmClickL, View.OnClickListener cancelClickL) {
        super(context);
        this.contentStr = contentStr;
        this.titleStr = titleStr;
        this.confirmClickL = confirmClickL;
        this.cancelClickL = cancelClickL;
        this.hintStr = hintStr;
        // Outside touches are ignored; together with onKeyDown this leaves the two buttons as the
        // only way out.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public View onCreateView() {
        // The dialog is 85% of the display width, e.g. 918 px on a 1080 px wide screen.
        widthScale(0.85f);
        View inflate = View.inflate(ViHomeApplication.context, R.layout.listview_dialog_custom, null);

        mListView = inflate.findViewById(R.id.listView);

        //获取自定义对话框控件
        tvTitle = inflate.findViewById(R.id.tvTitle);
        tvContent = inflate.findViewById(R.id.tvContent);
        tvHint = inflate.findViewById(R.id.tvHint);

        btnCancel = inflate.findViewById(R.id.btnCancel);                  //取消按钮
        btnConfirm = inflate.findViewById(R.id.btnConfirm);                //确认按钮

        // Gives the white background 15 dp rounded corners, converted to pixels for the current
        // density.
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#FFFFFF"), dp2px(15)));
        return inflate;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key before the base class sees it, so the dialog stays
        // open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public ListViewCustomizeDialog setListViewData(List<String> data) {
        mData = data;
        mAdapter = new MListAdapter(mContext, mData);
        // When this is called before onCreateView the list view is still null; the adapter waits
        // in mAdapter until setUiBeforShow attaches it.
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
        return this;
    }

    @Override
    public void setUiBeforShow() {
        if (mAdapter != null) {
            if (mListView != null) {
                mListView.setAdapter(mAdapter);
                // Removes row separators completely; the list height is then capped at the pixel
                // size of R.dimen.margin_x65.
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                mListView.setMaxHeight(mContext.getResources().getDimensionPixelSize(R.dimen.margin_x65));
            }
        }

        tvContent.setText(contentStr);

        tvHint.setText(hintStr);
        tvTitle.setText(titleStr);

        btnCancel.setOnClickListener(cancelClickL);
        btnConfirm.setOnClickListener(confirmClickL);

    }
}

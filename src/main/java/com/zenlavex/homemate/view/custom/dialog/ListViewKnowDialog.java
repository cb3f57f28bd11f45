/*
 * Shows a modal notice dialog with a title, content text, a height-capped list of strings and a
 * single confirm button. The constructor stores the texts and the listener, and onCreateView
 * inflates the layout and looks up the views. setUiBeforShow then fills those views, so it depends
 * on onCreateView having run. setListViewData works before or after that point, since its adapter
 * is kept and attached again in setUiBeforShow. Neither back presses nor outside touches close the
 * dialog, and the button only runs the caller's listener, which must dismiss it.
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

public class ListViewKnowDialog extends BaseDialog<ListViewKnowDialog> {

    private View.OnClickListener confirmClickL;
    private Button btnConfirm;
    private String contentStr;
    private TextView tvContent;
    private String titleStr;
    private TextView tvTitle;

    private MListKnowAdapter mAdapter;
    private List<String> mData;
    private MaxHeightListView mListView;

    public ListViewKnowDialog(Context context, String titleStr, String contentStr,
                              View.OnClickListener confirmClickL) {
        super(context);
        this.contentStr = contentStr;
        this.titleStr = titleStr;
        this.confirmClickL = confirmClickL;
        // Outside touches never close the dialog, so the confirm listener is the only way out.
        setCanceledOnTouchOutside(false);
    }


    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(ViHomeApplication.context, R.layout.listview_dialog_know_custom, null);

        mListView = inflate.findViewById(R.id.listView);

        //获取自定义对话框控件
        tvContent = inflate.findViewById(R.id.tvContent);
        tvTitle = inflate.findViewById(R.id.tvTitle);

        btnConfirm = inflate.findViewById(R.id.btnConfirm);                //确认按钮

        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#FFFFFF"), dp2px(15)));

        return inflate;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the back key keeps the dialog open when back is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public ListViewKnowDialog setListViewData(List<String> data) {
        mData = data;
        mAdapter = new MListKnowAdapter(mContext, mData);
        // Before onCreateView the list view is null, so the adapter waits in mAdapter until
        // setUiBeforShow attaches it.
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
                mListView.setDivider(null);
                mListView.setDividerHeight(0);
                mListView.setMaxHeight(mContext.getResources().getDimensionPixelSize(R.dimen.margin_x65));
            }
        }

        tvContent.setText(contentStr);
        tvTitle.setText(titleStr);

        btnConfirm.setOnClickListener(confirmClickL);
    }
}

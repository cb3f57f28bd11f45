/*
 * Debounces typed text through a main-looper Handler, then runs an AMap input-tips query limited
 * to the given city. It converts the returned tips to HmPositionTip and pushes them to the view.
 * History reads and writes go through a HistorySearchRecord bound to the family current at
 * construction. release clears pending messages and is called before the screen closes.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

public class SearchPositionPresenter implements SearchPositionContract.ISearchPositionPresenter, Inputtips.InputtipsListener, Handler.Callback {

    private static final int WHAT_SEARCH_POSITION = 1;
    /**
     * Debounce delay in milliseconds for sendMessageDelayed.
     */
    private static final int TIME_SEARCH_POSITION = 10;

    private Context mContext;
    private SearchPositionContract.SearchPositionView mSearchPositionView;
    private HistorySearchRecord mHistorySearchRecord;
    private Handler mHandler;
    private String mCity;

    public SearchPositionPresenter(Context context, SearchPositionContract.SearchPositionView view, String city) {
        mContext = context;
        mSearchPositionView = view;
        mCity = city;
        // Because the Handler is bound to the main looper, handleMessage and the start of each
        // query run on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // The family id is read once here. A family switch afterwards is not seen by this
        // instance.
        mHistorySearchRecord = new HistorySearchRecord(FamilyManager.getCurrentFamilyId());
    }

    /**
     * 显示历史搜索记录
     */
    public void showHistoryRecord() {
        List<HmPositionTip> list = mHistorySearchRecord.getHistoryRecords();
        mSearchPositionView.onShowHistoryRecord(list);
    }

    /**
     * 搜索位置
     *
     * @param inputText 搜索内容
     * @return 返回true搜索文本不为空，否则返回false
     */
    public boolean searchPosition(String inputText) {
        boolean isTextOk = true;
        MyLogger.kLog().d("inputText:"+inputText);
        if (!TextUtils.isEmpty(inputText)) {
            // Removing the pending message before posting keeps only the latest text. Example: "a"
            // then "ab" within 10 ms sends a single query for "ab".
            mHandler.removeMessages(WHAT_SEARCH_POSITION);
            Message message = mHandler.obtainMessage(WHAT_SEARCH_POSITION);
            message.obj = inputText;
            mHandler.sendMessageDelayed(message, TIME_SEARCH_POSITION);
        } else {
            showHistoryRecord();
            isTextOk = false;
        }
        return isTextOk;
    }

    private void doSearchPosition(String inputText) {
        MyLogger.kLog().d("Search position.city:" + mCity + ",inputText:" + inputText);
        InputtipsQuery inputquery = new InputtipsQuery(inputText, mCity);
        // Restricts suggestions to mCity rather than only preferring it.
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(mContext, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void selectTip(HmPositionTip tip) {
        mHistorySearchRecord.saveRecord(tip);
    }

    @Override
    public void onGetInputtips(List<Tip> list, int resultCode) {
        MyLogger.kLog().d("高德查询结果：" + resultCode+",list:"+list);
        // Any code other than 1000 is reported to the view as failure code 1, whatever the
        // original code was.
        if (resultCode == 1000) {
            // Both branches produce a list, so an empty result still reaches the view as an empty
            // list and clears the shown suggestions.
            int size = list.size();
            List<HmPositionTip> tips;
            if (size > 0) {
                tips = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    HmPositionTip hmPositionTip = HmPositionTip.getHmPositionTip(list.get(i));
                    tips.add(hmPositionTip);
                }
            }else{
                tips = new ArrayList<>();
            }
            mSearchPositionView.onRefreshData(tips);
        } else {
            mSearchPositionView.onSearchPositionFail(1);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_SEARCH_POSITION) {
            String inputText = (String) msg.obj;
            doSearchPosition(inputText);
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    public void release() {
        // Clears only queued messages. A query already sent can still call onGetInputtips
        // afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

}

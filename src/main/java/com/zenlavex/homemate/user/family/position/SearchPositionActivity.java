/*
 * Screen where the user types a place and picks a suggestion. Each text change goes to the
 * presenter's searchPosition. Results come back through the view callbacks and fill a ListView. An
 * empty box shows the stored history instead. Tapping a row saves that tip to history, cancels any
 * queued search, and finishes with the tip as the result. The "city" intent extra limits the
 * search to that city.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.KeyboardUtils;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class SearchPositionActivity extends BaseActivity implements SearchPositionContract.SearchPositionView, AdapterView.OnItemClickListener {

    private SearchPositionPresenter mSearchPositionPresenter;
    /**
     * Created lazily on the first data delivery and reused afterwards.
     */
    private SearchPositionAdapter mSearchPositionAdapter;
    private NavigationBar bar;
    private EditTextWithCompound et_position;
    private ListView lv_positions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_position);
        bar = (NavigationBar) findViewById(R.id.bar);
        et_position = (EditTextWithCompound) findViewById(R.id.et_position);
        // The custom field is made focusable and focusable in touch mode so it can take typing
        // right away.
        et_position.setFocusable(true);
        et_position.setFocusableInTouchMode(true);
        initEditTextInput();
        lv_positions = (ListView) findViewById(R.id.lv_positions);
        lv_positions.setOnItemClickListener(this);
        Intent intent = getIntent();
        String city = intent.getStringExtra("city");

        // History is requested immediately, so the list shows past picks before anything is typed.
        mSearchPositionPresenter = new SearchPositionPresenter(mContext, this, city);
        mSearchPositionPresenter.showHistoryRecord();
    }

    private void initEditTextInput() {
        et_position.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // searchPosition returns false for empty text, after it has already shown history.
                // So the progress bar appears only when a query is actually scheduled.
                boolean isTextOk = mSearchPositionPresenter.searchPosition(s.toString());
                if (isTextOk) {
                    bar.showLoadProgressBar();
                }
            }
        });
        et_position.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Go and Search only hide the keyboard, because searching already follows
                // each text change. Returning true consumes these actions, and other actions fall
                // through with false.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        et_position.setWhiteBackground();
    }

    /**
     * Reports false when the field is not bound, so callers then treat the box as non-empty.
     */
    private boolean isSearchTextEmpty() {
        boolean isTextEmpty = false;
        if (et_position != null) {
            String searchText = et_position.getText().toString();
            isTextEmpty = TextUtils.isEmpty(searchText);
        }
        return isTextEmpty;
    }

    @Override
    public void onShowHistoryRecord(List<HmPositionTip> hmPositionTips) {
        // Skips updates arriving after the screen has started finishing.
        if (!isFinishingOrDestroyed()) {
            refreshData(hmPositionTips);
        }
    }

    @Override
    public void onRefreshData(List<HmPositionTip> hmPositionTips) {
        if (!isFinishingOrDestroyed()) {
            bar.cancelLoadProgressBar(true);
            // 判断搜索框中是否为空
            if (isSearchTextEmpty()) {
                mSearchPositionPresenter.showHistoryRecord();
            } else {
                refreshData(hmPositionTips);
            }
        }
    }

    /**
     * The first call creates the adapter and attaches it. Later calls hand the new list to the
     * same adapter.
     */
    private void refreshData(List<HmPositionTip> hmPositionTips) {
        if (mSearchPositionAdapter == null) {
            mSearchPositionAdapter = new SearchPositionAdapter(mContext, hmPositionTips);
            lv_positions.setAdapter(mSearchPositionAdapter);
        } else {
            mSearchPositionAdapter.refreshData(hmPositionTips);
        }
    }

    /**
     * The error code is only logged. The spinner stops, and the list keeps whatever it showed
     * before.
     */
    @Override
    public void onSearchPositionFail(int errorCode) {
        MyLogger.kLog().w("Fail to search position.errorCode:" + errorCode);
        if (!isFinishingOrDestroyed()) {
            bar.cancelLoadProgressBar(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tip is read from the row view's tag under R.id.tag_amap_tip, not looked up by
        // position.
        HmPositionTip hmPositionTip = (HmPositionTip) view.getTag(R.id.tag_amap_tip);
        MyLogger.kLog().d("Select " + hmPositionTip);
        mSearchPositionPresenter.selectTip(hmPositionTip);
        // Drops any debounced search still queued before the screen closes.
        mSearchPositionPresenter.release();

        Intent intent = new Intent();
        intent.putExtra("HmPositionTip", hmPositionTip);
        // Returns result code 1 with the tip under the extra key "HmPositionTip".
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard so it does not stay open after the screen is gone.
        KeyboardUtils.hideSoftInput(mContext, et_position);
    }
}

/*
 * Holds the state shared by paged scene-bind requests: the scene and user, the result of each
 * page, the page size, the current and total page, and a cancel flag. reset stops the request and
 * clears the page results; getResult turns the page results into one code.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseSceneBind extends BaseRequest {

    protected volatile boolean mIsCanceled = false;
    protected String mSceneNo;
    protected String mUserName;
    protected HashMap<Integer, Integer> mResults;
    /**
     * Number of binds sent per page.
     */
    protected int mGoodCount = 40;//每次场景新增动作个数
    protected volatile int mCurrentIndex;//当前进行到第几页
    protected int mTotalPage;//一共几页

    public BaseSceneBind(Context context) {

    }

    protected void reset() {
        stopRequest();
        if (mResults != null) {
            mResults.clear();
        }
    }

    /**
     * True only for the seven result codes listed; any other code gives false.
     */
    protected boolean isCallbackNow(int result) {

        boolean isCallbackNow = false;

        switch (result) {
            case 319:
            case 258:
            case 316:
            case 349:
            case 12:
            case 25:
            case 321:
                isCallbackNow = true;
                break;
        }
        return isCallbackNow;
    }

    /**
     * 得到最终的结果
     *
     * @return int result
     */
    protected int getResult() {
        // Returns the first stored page result that is 0, 71, 26 or 510, and 1 if there is none,
        // e.g. {0:1, 1:0} gives 0; with two such codes, the HashMap's order decides which one
        // wins, and mResults must be non-null.
        int result = 1;
        Set<Map.Entry<Integer, Integer>> set = mResults.entrySet();
        for (Map.Entry<Integer, Integer> entry : set) {
            int code = entry.getValue();
            if (code == 0 || code == 71
                    || code == 26 || code == 510) {
                result = code;
                break;
            }
        }
        return result;
    }
}

/*
 * Holds the shared state for batched scene-bind uploads: per-batch result codes, batch counters, a
 * cancel flag, the user and the scene number. Its helpers fold the batch results into one code and
 * reset the request state.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.model.BaseRequest2;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSceneBindModel extends BaseRequest2 {
    private static final int BATCH_SIZE = 40;
    protected HashMap<Integer, Integer> resultCodes;
    protected volatile boolean canceled = false;
    protected int batchSize = BATCH_SIZE;
    protected int batchCount;
    protected volatile int currentBatch;
    protected String uid;
    protected String sceneNo;


    public BaseSceneBindModel(Context context) {
    }


    // 任一批次成功（或属于可接受的结果）即返回该结果，否则返回1
    protected int getFinalResult() {
        // With an empty map, as when nothing was sent, the result is 1; because a HashMap is
        // iterated, the choice among several acceptable codes does not follow batch order.
        for (Map.Entry<Integer, Integer> entry : resultCodes.entrySet()) {
            int result = entry.getValue().intValue();
            if (result == 0 || result == 71
                    || result == 26
                    || result == 510
                    || result == 532) {
                return result;
            }
        }
        return 1;
    }

    /**
     * True only for the seven listed codes.
     */
    protected boolean isIgnorableError(int code) {
        return code == 10319 ||
                code == 10258 ||
                code == 10316 ||
                code == 10349 ||
                code == 12 ||
                code == 25 ||
                code == 10321;
    }

    /**
     * Stops pending requests and empties resultCodes; resultCodes is still null before the first
     * run, hence the check.
     */
    protected void resetState() {
        stopRequest();
        if (null != resultCodes) {
            resultCodes.clear();
        }
    }
}

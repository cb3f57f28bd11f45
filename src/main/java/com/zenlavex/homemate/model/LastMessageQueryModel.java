/*
 * Fetches a family's latest messages page by page and delivers them as one merged list.
 * queryFirstPage clears earlier results and asks for the first range. Each reply is stored in
 * pagedMessages under its start offset, and onEventMainThread requests the next PAGE_SIZE range
 * until the last page arrives. The pages are then joined by offset into messageList, which
 * replaces the event's list before the event goes to eventDataListener. Failures bypass EventBus
 * and go straight to the listener with familyId attached.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 分页查询最新消息
 *
 * @see QueryLastMessageEvent
 */
public class LastMessageQueryModel extends BaseRequest2 {

    private static final String TAG = "QueryLastMessage";

    /**
     * Used both to compute the page count from the total and to step the start offset of each
     * follow-up request.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Keyed by the start offset of each reply, so a repeated offset replaces the page stored
     * earlier.
     */
    private HashMap<Integer, List<MessageLast>> pagedMessages;
    private List<MessageLast> messageList;
    private long startTime;
    private String familyId;
    private int totalPages;

    public LastMessageQueryModel(Context context) {
        mContext = context;
        messageList = new ArrayList<>();
        pagedMessages = new HashMap<>();
        messageList.clear();
        pagedMessages.clear();
    }

    /**
     * Rounds up. A total of 45 gives 45 / 20 = 2, plus 1 for the remainder, which makes 3 pages. A
     * total of 40 gives exactly 2, and a total of 0 gives 0.
     */
    private int getTotalNum(int total) {
        int pages = 0;
        if (total % PAGE_SIZE == 0) {
            pages = total / PAGE_SIZE;
        } else {
            pages = total / PAGE_SIZE + 1;
        }
        return pages;
    }

    @Override
    protected void onAsyncException(String userName, long reSerial, int result) {
        // Without a listener, the failure is only logged and nothing else is notified.
        if (eventDataListener != null) {
            QueryLastMessageEvent queryLastMessageEvent = new QueryLastMessageEvent(171, reSerial, result);
            queryLastMessageEvent.setFamilyId(familyId);
            eventDataListener.onResultReturn(queryLastMessageEvent);
        } else {
            MyLogger.kLog().e("Use didn't set callback");
        }
    }

    public final void onEventMainThread(QueryLastMessageEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 171) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest();
                int total = event.getTotal();
                MyLogger.wulog().i("total=" + total);
                totalPages = getTotalNum(total);
                pagedMessages.put(event.getStart(), event.getMessageList());
                // Integer division maps start 40 to page 2. With a total of 45 there are 3 pages,
                // so page 2 triggers the merge, while pages 0 and 1 request offset (page + 1) *
                // 20.
                int currentPage = event.getStart() / PAGE_SIZE;
                // Covers the last page and results of zero or one page. The merge follows
                // ascending start offset.
                if (totalPages <= 1 || currentPage >= totalPages - 1) {
                    messageList.clear();
                    unregisterEvent(this);
                    if (pagedMessages != null) {
                        // The keys are copied into a TreeSet because HashMap iteration order is
                        // unspecified. Null or empty pages are skipped while merging.
                        Set<Integer> keySet = new TreeSet<>(pagedMessages.keySet());
                        for (Integer key : keySet) {
                            List<MessageLast> messages = pagedMessages.get(key);
                            if (CollectionUtils.isNotEmptyCollection(messages)) {
                                messageList.addAll(messages);
                            }
                        }
                    }
                    event.setMessageList(messageList);
                    event.setFamilyId(familyId);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }

                } else {
                    MyLogger.wulog().d("多页开始请求下一页totalNum=" + totalPages);
                    // Reuses the stored familyId and startTime, so every page uses the same query
                    // time. The size is always PAGE_SIZE, whatever size the first call used.
                    queryPage(familyId, startTime, (currentPage + 1) * PAGE_SIZE, PAGE_SIZE);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void queryFirstPage(String familyId, long startTime, int start, int size) {
        MyLogger.kLog().d();
        this.familyId = familyId;
        this.startTime = startTime;
        // Clearing happens here and not in queryPage. This keeps the pages already received in the
        // current run and drops those of a previous run.
        messageList.clear();
        pagedMessages.clear();
        Command command = ServerRequestBuilder.queryUpdatedItems(mContext, familyId, startTime, start, size);
        doRequestAsync(mContext, this, command);
    }

    public void queryPage(String familyId, long startTime, int start, int size) {
        MyLogger.kLog().d();
        this.familyId = familyId;
        this.startTime = startTime;
        Command command = ServerRequestBuilder.queryUpdatedItems(mContext, familyId, startTime, start, size);
        doRequestAsync(mContext, this, command);
    }

}

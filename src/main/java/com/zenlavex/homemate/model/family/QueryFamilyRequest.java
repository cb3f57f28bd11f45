/*
 * Loads all of a user's families by requesting command 201 page by page and gathering the results.
 * queryFamilies resets the gathered list and parameters and sends page 0. Each main-thread reply
 * adds its families and, while pages remain, sends the next page. After the last page each
 * family's showIndex is set to its position, and the event's type decides the ending.
 * TYPE_LIST_ONLY hands the list to onListFetched and leaves the database alone. Any other type
 * replaces the user's families in FamilyDao, or deletes them when none came back, then calls
 * onQueryResult.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户对应的家庭: <br>
 *
 */
public abstract class QueryFamilyRequest extends PageableRequest {
    /**
     * Compared with the reply event's type; only TYPE_LIST_ONLY skips the database update.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LIST_ONLY = 1;

    /**
     * Both carry over between the pages of one query and are reset by queryFamilies.
     */
    private QueryFamilyParams queryParams = new QueryFamilyParams();
    private List<Family> families = new ArrayList<>();


    /**
     * 发送当前页的家庭列表查询请求
     */
    private void requestPage() {
        // Copies the page index into the inherited field that the reply handler compares against
        // the page count.
        pageIndex = queryParams.getPageIndex();
        MyLogger.zlog().i("查询家庭列表---> pageIndex : " + pageIndex);
        Command command = buildRequest();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // A failed send is reposted as a command-201 event, so it goes through the same handler as
        // a server reply.
        EventBus.getDefault().post(
                new QueryFamilyEvent(new BaseEvent(201, serial,
                        result)));
    }

    public final void onEventMainThread(QueryFamilyEvent event) {
        MyLogger.zlog().i("查询家庭列表---> 数量 ：" + event.getTotal());
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 201) {
                // Not unregistered here, because later pages are answered through this same
                // handler.
                stopRequest(serial);
                if (!isUpdateData(serial, event.getResult())) {
                    if (event.getFamilyList() != null) {
                        families.addAll(event.getFamilyList());
                    }
                    totalNum = getTotalNum(event.getTotal());
                    // Pages are counted from 0. If getTotalNum gives 3, the reply to page 0
                    // requests page 1, and the reply to page 1 requests page 2. At page 2 the test
                    // 2 < 2 fails, so the result is delivered.
                    if (totalNum > 1 && pageIndex < totalNum - 1) {
                        queryParams.setPageIndex(queryParams.getPageIndex() + 1);
                        requestPage();
                        return;
                    }
                    MyLogger.zlog().i("查询家庭列表---> 回调了");
                    if (CollectionUtils.isNotEmptyCollection(families)) {
                        int length = families.size();
                        // showIndex follows the order in which pages arrived and, within a page,
                        // the server's order.
                        for (int i = 0; i < length; i++) {
                            families.get(i).setShowIndex(i);
                        }
                    }
                    event.setFamilyList(families);
                    if (event.getType() == TYPE_LIST_ONLY) {
                        onListFetched(event);
                    } else {//如果不是只要列表，则会对数据库有操作
                        String userId = event.getUserId();
                        if (CollectionUtils.isNotEmptyCollection(families)) {
                            FamilyDao.getInstance().replaceFamiliesForUser(userId, families);
                        } else {
                            MyLogger.wlog().i("201命令返回的家庭列表为空");
                            FamilyDao.getInstance().deleteByUserId(userId);
                        }
                        onQueryResult(event);
                    }
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                }
            }
        }
    }


    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        MyLogger.wlog().i("201命令失败回调了");
        // Carries the requested user id and any families gathered from earlier pages. It then
        // reports through onQueryResult, whatever the requested type.
        QueryFamilyEvent queryFamilyEvent = new QueryFamilyEvent(event);
        if (queryParams != null) {
            queryFamilyEvent.setUserId(queryParams.getUserId());
        }
        queryFamilyEvent.setFamilyList(families);
        onQueryResult(queryFamilyEvent);
    }

    public abstract void onQueryResult(BaseEvent event);


    public Command buildRequest() {
        Command command;
        try {
            JSONObject data = new JSONObject();
            data.put("userId", queryParams.getUserId());
            data.put("type", queryParams.getType());
            // The row offset of the page: if LIMIT were 20, page 2 would start at row 40.
            data.put("start", queryParams.getPageIndex() * LIMIT);
            data.put("limit", LIMIT);
            command = ServerRequestBuilder.buildCommand(mContext,
                    data, 201, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * 只需要列表的回调处理
     *
     * @param event
     */
    public void onListFetched(BaseEvent event) {

    }

    /**
     * Holds the current query's user id, type and page; limit is stored, but buildRequest sends
     * LIMIT directly.
     */
    public class QueryFamilyParams {
        private String userId;
        private int type;
        private int pageIndex;
        private int limit = LIMIT;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getLimit() {
            return limit;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public void queryFamilies(String userId, int type) {
        // Clearing first keeps the results of an earlier finished query out of the new one.
        families.clear();
        queryParams.setUserId(userId);
        queryParams.setType(type);
        queryParams.setPageIndex(0);
        requestPage();
    }
}

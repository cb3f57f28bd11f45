package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.model.PageableRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询权限列表 (cmd 295), one page at a time: familyId, uid, authorityType, type, start and limit
 * go to the server, which answers with the same fields, the total and the page's objects
 * (HomeResponseHandler.handleQueryAuthority). Pages are 1-based here.
 */
public abstract class QueryAuthority extends PageableRequest {

    protected QueryBean queryBean = new QueryBean();
    /**
     * Pages the server reported for the running query, from its total.
     */
    protected int totalPages;
    /**
     * The page last sent; the paging check compares it with totalPages.
     */
    protected int requestedPageIndex;

    /**
     * The parameters of the query.
     */
    public static class QueryBean {
        private String familyId;
        private String uid;
        private int pageIndex;
        private int authorityType;
        private int type;

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getAuthorityType() {
            return authorityType;
        }

        public void setAuthorityType(int authorityType) {
            this.authorityType = authorityType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 发送当前页的权限查询请求
     */
    protected void requestCurrentPage() {
        requestedPageIndex = queryBean.getPageIndex();
        MyLogger.wlog().i("查询权限列表---> pageIndex : " + requestedPageIndex);
        doRequestAsync(mContext, this, buildAuthorityRequest());
    }

    /**
     * The command of the current page; null when the body could not be built.
     */
    protected Command buildAuthorityRequest() {
        try {
            JSONObject data = new JSONObject();
            data.put("familyId", queryBean.getFamilyId());
            data.put("uid", queryBean.getUid());
            data.put("authorityType", queryBean.getAuthorityType());
            data.put("type", queryBean.getType());
            data.put("start", Math.max(queryBean.getPageIndex() - 1, 0) * LIMIT);
            data.put("limit", LIMIT);
            return ServerRequestBuilder.buildCommand(mContext, data, 295, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * A failed send comes back as a cmd 295 event, so it takes the same path as a reply.
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new QueryAuthroityEvent(new BaseEvent(295, serial, errorCode)));
    }

    /**
     * 权限查询结果: every page collected, or the error.
     */
    public abstract void onAuthorityResult(QueryAuthroityEvent event);
}

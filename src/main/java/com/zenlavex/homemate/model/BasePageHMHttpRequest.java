/*
 * Tracks a zero-based page index for paged HTTP requests and computes the next page's start offset
 * and whether more pages remain.
 */
package com.zenlavex.homemate.model;

/**
 * 分页请求HTTP请求类
 */

public abstract class BasePageHMHttpRequest extends BaseSignHMHttpRequest {
    /**
     * 从0开始，表示第一页
     */
    public int pageIndex = 0;

    /**
     * Ceiling division: 25 records at 10 per page gives 2 pages with a remainder of 5, so 3 pages;
     * a pageSize of 0 throws ArithmeticException.
     */
    private int computePageCount(int dataCount,int pageSize){
        int pageCount;
        if (dataCount % pageSize == 0){
            pageCount = dataCount / pageSize;
        }else{
            pageCount = dataCount / pageSize+1;
        }
        return pageCount;
    }

    /**
     * 请求下一页时要请求记录的起始位置
     * @param pageSize
     * @return
     */
    protected int getNextPageStart(int pageSize){
        // Pre-increments, so each call advances the page: from page 0 with a size of 10 it returns
        // 10 and leaves pageIndex at 1.
        return (++pageIndex) * pageSize;
    }

    /**
     * 是否还有下一页
     * @param dataCount 记录总数
     * @param pageSize 每页记录大小
     * @return
     */
    protected boolean hadNextPage(int dataCount,int pageSize){
        int pageCount = computePageCount(dataCount,pageSize);
        return pageCount>1 && pageIndex<pageCount-1;
    }
}

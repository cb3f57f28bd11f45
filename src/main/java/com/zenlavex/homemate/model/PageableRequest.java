/*
 * Base class for paged requests: pageIndex starts at 0, LIMIT is the page size (20) and totalNum
 * holds a page count.
 */
package com.zenlavex.homemate.model;

public abstract class PageableRequest extends BaseRequest2 {
    public int pageIndex = 0;
    public int LIMIT = 20;
    public int totalNum;

    /**
     * 根据总条目数和每页显示的条目数，计算出总页数
     *
     * @param totalItemNum 总条目数
     * @return 总页数
     */
    protected int getTotalNum(int totalItemNum) {
        int result;
        // Rounds up. With LIMIT 20, 40 items give 2 pages, 41 give 3 and 0 give 0. LIMIT must not
        // be 0, because the modulo would throw ArithmeticException.
        if (totalItemNum % LIMIT == 0) {
            result = totalItemNum / LIMIT;
        } else {
            result = (totalItemNum / LIMIT) + 1;
        }
        return result;
    }
}

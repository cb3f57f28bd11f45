/*
 * Callback contract for alarm lists delivered page by page as untyped section items, plus update
 * results.
 */
package com.zenlavex.homemate.device.fenrofen;

import java.util.List;

public interface AlarmListener {

    void onFirstPage(List<Object> section, boolean hasMore);

    void onNextPage(List<Object> section, boolean hasMore);

    void onAlarmUpdate(int count, int code, int total, List<Integer> successIndexs, boolean add);
}

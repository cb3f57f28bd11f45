/*
 * Reports one loaded page: its number, a table count and the record strings.
 */
package app.tableload;

import java.util.List;

public interface LoadCallback {
    void onPageLoaded(String pageNo, int tables, List<String> records);
}

/*
 * Declares how tables are registered, loaded, queried and cancelled, and how results reach a
 * LoadCallback.
 */
package app.tableload;

public interface LoadController {
    void addTable(String tableName);

    void removeTable(String tableName);

    boolean isTableLoaded(String tableName);

    void load(String tableName);

    boolean isLoading(String tableName);

    boolean canLoadNext(String uid, String tableName);

    void cancel();

    void setLoadCallback(LoadCallback callback);
}

package db;

import androidx.annotation.Nullable;

/**
 * A {@link SqlProgram} that can be executed as a statement.
 */
public interface SqlStatement extends SqlProgram {

    /**
     * Execute statement
     */
    void execute();

    /**
     * Executes the statement as a query returning a single long value.
     *
     * @return A single long value from the query.
     */
    long simpleQueryForLong();

    /**
     * Executes the statement as a query returning a single string value.
     *
     * @return A single string value from the query or null.
     */
    @Nullable
    String simpleQueryForString();

    /**
     * Executes the statement as an insert.
     *
     * @return The row ID of the inserted row
     */
    long executeInsert();

    /**
     * Executes the statement as an update or delete.
     *
     * @return The number of rows affected
     */
    int executeUpdateDelete();
}

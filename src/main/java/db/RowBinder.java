package db;

import androidx.annotation.NonNull;

/**
 * Supplies one row's values, its column name and its column count for binding into a statement.
 */
public interface RowBinder{

    /**
     * Binds this row's values to the given statement.
     *
     * @param statement statement
     */
    void bindRow(@NonNull SqlProgram statement);

    /**
     * Returns the column name.
     *
     * @return columnName
     */
    @NonNull
    String getColumnName();

    /**
     * Returns the column count.
     *
     * @return column count
     */
    int getColumnCount();
}

package db;

import androidx.annotation.Nullable;

import java.io.Closeable;

/**
 * A compiled SQL program whose "?" arguments are bound by 1-based index before it runs.
 */
public interface SqlProgram extends Closeable {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, @Nullable String value);

    void bindBlob(int index, @Nullable byte[] value);

    void clearBindings();
}

package joiner;

import java.util.List;

/**
 * Joins a list into the comma-separated text that SQL "in (...)" clauses take, e.g. [1, 2, 3]
 * gives "1,2,3"; a null or empty list gives "".
 */
public class ListJoiner {

    public static String join(List<?> items) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }
}

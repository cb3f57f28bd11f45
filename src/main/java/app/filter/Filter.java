package app.filter;

/**
 * 过滤条件
 *
 * @param <T> 被过滤的对象
 */
public interface Filter<T> {

    /**
     * @return true to keep the item
     */
    boolean test(T t);
}

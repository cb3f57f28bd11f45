package objectfilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.filter.Filter;

/**
 * Runs filters over a list in place: an item that any filter matches (test returns true, e.g.
 * BlueDeviceFilter matching a Bluetooth sub-device whose hub is not bound) is taken out.
 *
 * @param <T> 被过滤的对象
 */
public class ObjectsFilter<T> {

    private final List<Filter<T>> filters = new ArrayList<Filter<T>>();

    public ObjectsFilter<T> addFilter(Filter<T> filter) {
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    /**
     * @return the same list, without the filtered items; null stays null
     */
    public List<T> apply(List<T> objects) {
        if (objects == null || filters.isEmpty()) {
            return objects;
        }
        Iterator<T> iterator = objects.iterator();
        while (iterator.hasNext()) {
            T object = iterator.next();
            for (Filter<T> filter : filters) {
                if (filter.test(object)) {
                    iterator.remove();
                    break;
                }
            }
        }
        return objects;
    }
}

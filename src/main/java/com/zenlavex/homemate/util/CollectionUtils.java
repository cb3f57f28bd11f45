/*
 * Static helpers for null-tolerant collection work: emptiness checks for text, collections, maps
 * and arrays, plus search, a fold, in-place removal, chunking, bracketed joining and a
 * serialization-based deep copy. Every emptiness check funnels through isNull and the four
 * isEmpty* methods, and the isNotEmpty*, isEmpty, isNotEmpty and isMap* overloads only delegate to
 * them. findFirst, findLast, reduce and removeMatching take the two small interfaces declared at
 * the bottom. Most helpers answer null, false or an empty list for a null collection, but
 * partition has no null guard.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CollectionUtils {

    /**
     * Converts a string array to printable string.
     *
     * @param array String array.
     * @return A string that contains all elements of the array.
     */
    public static String join(String[] array) {
        // A null or empty array gives "[]"; {"a", null} gives "[a, null]", because
        // StringBuffer.append writes a null String as "null".
        StringBuffer data = new StringBuffer();
        data.append("[");
        if (array != null && array.length > 0) {
            // Suppresses the separator before the first element only.
            boolean begin = true;
            for (String str : array) {
                if (!begin) {
                    data.append(", ");
                }
                begin = false;
                data.append(str);
            }
        }
        data.append("]");
        return data.toString();
    }

    /**
     * Perform deep copy of the given ArrayList.
     *
     * @param sourceList list to be copied.
     * @return new, deep copy of the list.
     */
    public static <T> List<T> deepCopy(List<T> sourceList) {
        // Null or empty input gets a fresh, mutable empty list instead of the source instance.
        if (isEmptyCollection(sourceList)) {
            return new ArrayList<>(1);
        }
        // A Java serialization round trip: the list and every element must be Serializable,
        // otherwise writeObject throws NotSerializableException, an IOException, which is logged
        // and an empty list is returned.
        try {
            // Serialize
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            new ObjectOutputStream(bos).writeObject(sourceList);

            // Deserialize
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            // Unchecked cast; the copy has the same concrete list class that was written, so an
            // ArrayList comes back as an ArrayList.
            return (List<T>) new ObjectInputStream(bis).readObject();
        } catch (IOException e) {
            MyLogger.hlog().e(e);
        } catch (ClassNotFoundException e) {
            MyLogger.hlog().e(e);
        }

        // Reached only after a logged failure, so callers cannot tell a failed copy from an empty
        // source.
        return new ArrayList<>();
    }

    public static <T> boolean containsItem(Collection<T> collection, T item) {
        if (isEmptyCollection(collection)) {
            return false;
        }

        return collection.contains(item);
    }

    /**
     * A null collection returns null before the predicate is checked, so a null predicate throws
     * only for a non-null collection; a null result can also mean a matching null element.
     */
    public static <T> T findFirst(Collection<T> collection, Predicate2<? super T> predicate) {
        if (collection == null) return null;
        Objects.requireNonNull(predicate);
        for (T t : collection) {
            if (predicate.test(t)) return t;
        }
        return null;
    }

    /**
     * Scans from the last index down with get(i), so the last match wins; on a linked list each
     * get walks the list.
     */
    public static <T> T findLast(List<T> collection, Predicate2<? super T> predicate) {
        if (collection == null) return null;
        Objects.requireNonNull(predicate);
        int size = collection.size();
        for (int i = size - 1; i >= 0; i--) {
            T t = collection.get(i);
            if (predicate.test(t)) return t;
        }
        return null;
    }

    /**
     * Left fold without an identity: [1, 2, 3] with addition gives (1 + 2) + 3 = 6, a single
     * element comes back unchanged, and an empty or null collection gives null.
     */
    public static <T> T reduce(Collection<T> collection, Combiner<T> combiner) {
        if (collection == null) return null;
        Objects.requireNonNull(combiner);
        Iterator<T> iterator = collection.iterator();

        if (iterator.hasNext()) {
            T current = iterator.next();
            while (iterator.hasNext()) {
                current = combiner.combine(current, iterator.next());
            }
            return current;
        }

        return null;
    }

    /**
     * Removes through the iterator so the loop survives its own removals; the collection's
     * iterator must support remove.
     */
    public static <T> void removeMatching(Collection<T> collection, Predicate2<? super T> predicate) {
        if (collection == null) return;
        Objects.requireNonNull(predicate);
        Iterator<T> iterator = collection.iterator();

        while (iterator.hasNext()) {
            T t = iterator.next();
            if (predicate.test(t)) iterator.remove();
        }
    }

    /**
     * 判断字符是否为空
     */
    public static boolean isEmptyText(CharSequence value) {

        return isNull(value) || value.length() == 0;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isNull(map) || map.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return isNull(array) || array.length == 0;
    }

    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return !isEmptyCollection(collection);
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return !isEmptyMap(map);
    }

    public static boolean isNotEmptyArray(Object[] array) {
        return !isEmptyArray(array);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isEmptyCollection(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return isEmptyMap(map);
    }

    public static boolean isEmpty(Object[] array) {
        return isEmptyArray(array);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return isNotEmptyCollection(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return isNotEmptyMap(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return isNotEmptyArray(array);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmptyMap(map);
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return isNotEmptyMap(map);
    }

    public static String arrayToString(String[] array) {
        return join(array);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    /**
     * originList must be non-null and binSize positive. Chunks keep order and only the last may be
     * short: size 5 with binSize 2 gives index ranges [0,2), [2,4), [4,5). Each chunk is copied
     * into its own ArrayList, so it is not a view backed by originList.
     */
    public static<T> List<List<T>> partition(List<T> originList, int binSize) {
        List<List<T>> list = new ArrayList<>();
        int originSize = originList.size();
        for (int i = 0; i < originSize; i += binSize) {
            list.add(new ArrayList<>(originList.subList(i, Math.min(originSize, i + binSize))));
        }
        return list;
    }

    /**
     * Tests a single element.
     *
     * @param <T> the type of the input to the predicate
     */
    public interface Predicate2<T> {

        boolean test(T t);

    }

    /**
     * Binary step used by reduce; the first argument is the value accumulated so far.
     */
    public interface Combiner<T> {

        T combine(T t1, T t2);

    }
}

package com.zenlavex.homemate.filter;

/**
 * One rule of a Filter.
 *
 * @param <T> type of the filtered elements
 */
public interface IFilter<T> {
    /**
     * @return true when t matches and must be left out
     */
    boolean filter(T t);
}

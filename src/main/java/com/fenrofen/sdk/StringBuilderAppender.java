/*
 * Appends four strings in order to the given builder and returns that same builder, so calls can
 * be chained.
 */
package com.fenrofen.sdk;

public abstract class StringBuilderAppender {
    public static StringBuilder appendAll(StringBuilder prefix, String part1, String part2, String part3, String part4) {
        prefix.append(part1);
        prefix.append(part2);
        prefix.append(part3);
        prefix.append(part4);
        return prefix;
    }
}

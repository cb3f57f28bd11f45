/*
 * Marker interface with no members.
 */
package com.velravik.libanalytics.http.net.gson.reflect;

public interface TypeToken {
}

/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.zenlavex.homemate.webview;

public final class WebViewHelper {
}

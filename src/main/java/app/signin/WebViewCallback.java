/*
 * Lets web view code pass messages, report readiness and request closing.
 */
package app.signin;

public interface WebViewCallback {
  void onMessage(Object msgObj);

  void onReady();

  /**处理退出webview*/
  void closeWebView();
}

/*
 * Wraps an update-check response by serializing its body with Gson into a JSON string and parsing
 * that string back into a generic map. The constructor runs createBy once, so json and map are
 * filled before any getter is called. Each getter looks up one key in that map: text fields are
 * cast to String, numeric fields are read through Number, and the two flags compare the number
 * with 1.
 */
package com.velravik.sdk.platform.result.app;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.app.AppUpdateCheckResponse;
import com.google.gson.Gson;

import java.util.Map;

public class AppUpdateCheckResult extends PlatformApiResult<AppUpdateCheckResponse> {

  /**
   * Raw JSON of the response body, handed out unchanged by getJson.
   */
  String json;
  Map<String, Object> map;

  public AppUpdateCheckResult(AppUpdateCheckResponse baseResponse) {
    super(baseResponse);
    createBy(baseResponse);
  }

  /**
   * Gson parses untyped JSON numbers as Double, hence the Number cast; for example 1.0 gives true,
   * while 0.0 or 2.0 gives false.
   */
  public boolean forceUpdate() {
    return ((Number) map.get("is_force_update")).intValue() == 1;
  }

  public String getChangeLog() {
    return (String) map.get("change_log");
  }

  public int getChannelCode() {
    return ((Number) map.get("channel_code")).intValue();
  }

  public String getClientId() {
    return (String) map.get("client_id");
  }

  public int getClientType() {
    return ((Number) map.get("client_type")).intValue();
  }

  public String getDiffMd5() {
    return (String) map.get("diff_md5");
  }

  public String getDiffSize() {
    return (String) map.get("diff_size");
  }

  public String getDiffUrl() {
    return (String) map.get("diff_url");
  }

  public String getFullMd5() {
    return (String) map.get("full_md5");
  }

  public String getFullSize() {
    return (String) map.get("full_size");
  }

  public String getFullUrl() {
    return (String) map.get("full_url");
  }

  public String getJson() {
    return json;
  }

  public String getNewVersionCode() {
    return (String) map.get("new_version_code");
  }

  public String getNewVersionName() {
    return (String) map.get("new_version_name");
  }

  public String getOldMd5() {
    return (String) map.get("old_md5");
  }

  public String getPackageName() {
    return (String) map.get("package_name");
  }

  public String getReleaseTime() {
    return (String) map.get("release_time");
  }

  public int getUpdateMethod() {
    return ((Number) map.get("update_method")).intValue();
  }

  public boolean hasNew() {
    return ((Number) map.get("has_new")).intValue() == 1;
  }

  @Override
  public void createBy(AppUpdateCheckResponse baseResponse) {
    // The round trip through JSON turns the typed body into a key-value map, so the getters need
    // no knowledge of the body's class.
    Gson gson = new Gson();
    json = gson.toJson(baseResponse.body);
    map = gson.fromJson(json, Map.class);
  }
}

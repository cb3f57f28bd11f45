/*
 * Takes the purchase page URL from the response body while the result is being constructed.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.cloud.GetLiveVIPPurchasePageURLResponse;

public class GetLiveVIPPurchasePageURLResult extends
    PlatformApiResult<GetLiveVIPPurchasePageURLResponse> {

  private String url;

  public GetLiveVIPPurchasePageURLResult(GetLiveVIPPurchasePageURLResponse baseResponse) {
    super(baseResponse);
    createBy(baseResponse);
  }

  public String getUrl() {
    return url;
  }

  @Override
  public void createBy(GetLiveVIPPurchasePageURLResponse baseResponse) {
    // On a nonzero code or a missing body the method returns early and url stays null.
    if (baseResponse.getCode() != 0 || baseResponse.body == null) {
      return;
    }

    this.url = baseResponse.body.url;
  }
}

/*
 * Reduces a residence response to one flag, set once in the constructor, that tells whether the
 * region code contains "CN".
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.cloud.GetUserResidenceResponse;

public class GetUserResidenceResult extends PlatformApiResult<GetUserResidenceResponse> {

  private boolean body;

  public GetUserResidenceResult(GetUserResidenceResponse baseResponse) {
    super(baseResponse);
    createBy(baseResponse);
  }
  public boolean getBody() {
    return body;
  }

  @Override
  public void createBy(GetUserResidenceResponse baseResponse) {
    if(baseResponse.getCode() == 0 && baseResponse.body != null) {
      // This is a substring test, so any code containing CN gives true; on a nonzero code or a
      // null body the flag stays false.
      body = baseResponse.body.residence_region_code.contains("CN");
    }
  }
}

/*
 * Builds the "UserRegCheck" request. The constructor passes the request name and id to the V3 base
 * and stores the user name, active code and phone code in a nested body.
 */
package com.velravik.sdk.platform.request.user;

import com.velravik.sdk.platform.base.V3BaseRequest;

public class UserRegCheckRequest extends V3BaseRequest {
  
  public UserRegCheckRequest(int request_id, String user_name, String active_code, String phone_code) {
    super("UserRegCheck", request_id);
    body = new Body();
    body.user_name = user_name;
    body.active_code = active_code;
    body.phone_code = phone_code;
  }
  
  public Body body;

  @Override
  public boolean verifyParameters() {
    // Accepts every argument set, including nulls and empty strings.
    return true;
  }

  private class Body {
    
    public String user_name;
    public String active_code;
    public String phone_code;

  }

}

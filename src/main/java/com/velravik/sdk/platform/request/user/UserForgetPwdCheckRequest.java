/*
 * Builds the "UserForgetPwdCheck" request. The constructor hands the request name and id to the V3
 * base, then copies the user name, check code, new password and phone code, unchecked, into a
 * nested body object.
 */
package com.velravik.sdk.platform.request.user;

import com.velravik.sdk.platform.base.V3BaseRequest;

public class UserForgetPwdCheckRequest extends V3BaseRequest {
  
  public UserForgetPwdCheckRequest(int request_id, String user_name, String check_code, String new_pass, String phone_code) {
    super("UserForgetPwdCheck", request_id);
    body = new Body();
    body.user_name = user_name;
    body.check_code = check_code;
    body.new_pass = new_pass;
    body.phone_code = phone_code;
  }
  
  public Body body;

  @Override
  public boolean verifyParameters() {
    // Always accepts, so null or empty arguments go into the body exactly as given.
    return true;
  }
  
  private class Body {
    
    public String user_name;

    public String check_code;

    public String new_pass;

    public String phone_code;

  }

}

/*
 * Builds a "UserEdit" request of the given version whose body carries only the new password, in
 * the field new_pass.
 */
package com.velravik.sdk.platform.request.v5.userinfo;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class UserEditRequest extends V5BaseRequest {

  public Body body;

  public UserEditRequest(int version, String newPass) {
    super("UserEdit", version);
    body = new Body();
    body.new_pass = newPass;
  }

  private class Body {

    public String   new_pass;
  }
}

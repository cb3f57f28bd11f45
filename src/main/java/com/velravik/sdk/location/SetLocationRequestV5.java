/*
 * Builds the SetLocation request, whose body carries a location type, a guid and a single
 * coordinate string.
 */
package com.velravik.sdk.location;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class SetLocationRequestV5 extends V5BaseRequest {

  /**
   * Values for the type argument: user, home or device.
   */
  final public static int TYPE_USER = 1;
  final public static int TYPE_HOME = 2;
  final public static int TYPE_DEVICE = 3;

  public SetLocationRequestV5(int requestId, int type, String guid, double longitude, double latitude) {
    super("SetLocation", requestId);
    this.body = new Body();
    this.body.type = type;
    this.body.guid = guid;
    // Latitude is written first even though longitude is the earlier parameter. For example,
    // latitude 30.5 and longitude 120.1 give "30.5,120.1".
    this.body.location = latitude + "," + longitude;
  }

  public Body body;

  public class Body {
    int type;
    String guid;
    String location;
  }

  /**
   * Performs no checks, so any type, guid or coordinate passes.
   */
  @Override
  public boolean verifyParameters() {
    return true;
  }
}

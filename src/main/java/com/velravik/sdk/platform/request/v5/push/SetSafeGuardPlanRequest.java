/*
 * Builds a "SetSafeGuardPlan" request that sends a device id together with a caller-built
 * SafeGuardPlan. A static helper, getEndTime, adds a duration to a clock time and wraps once past
 * midnight.
 */
package com.velravik.sdk.platform.request.v5.push;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class SetSafeGuardPlanRequest extends V5BaseRequest {

  private Body body;

  public SetSafeGuardPlanRequest(int requestId, String device_id, SafeGuardPlan plan) {
    super("SetSafeGuardPlan", requestId);
    body = new Body();
    body.device_id = device_id;
    // Only the reference to the plan is stored, so changes made to the same plan object afterwards
    // are seen through the body.
    body.plan = plan;
  }

  class Body {
    public String device_id;
    public SafeGuardPlan plan;
  }

  /**
   * @param startTime 格式为"HH:mm"或"HH:mm:ss"即24小时计时法
   * @param keepTime 格式为"HH:mm"或"HH:mm:ss"
   */
  public static String getEndTime(String startTime, String keepTime) {
    String[] startString = startTime.split(":");
    String[] keepString = keepTime.split(":");

    //两个都是时分
    if (startString.length == 2 && keepString.length == 2) {
      int startMinute = Integer.parseInt(startString[0])*60 + Integer.parseInt(startString[1]);
      int keepMinute = Integer.parseInt(keepString[0])*60 + Integer.parseInt(keepString[1]);

      int endMinute = startMinute + keepMinute;

      if (endMinute <= 24 * 60) {
        int hour = endMinute / 60;
        int minute = endMinute % 60;

        return String.format("%02d:%02d", hour, minute);
      } else {
        endMinute -= 24 * 60;// from next day 00:00:00

        int hour = endMinute / 60;
        int minute = endMinute % 60;

        return String.format("%02d:%02d", hour, minute);
      }
    }
    //两个都是时分秒
    else if (startString.length == 3 && keepString.length == 3) {
      int startSecond = Integer.parseInt(startString[0]) * 60 * 60
          + Integer.parseInt(startString[1]) * 60 + Integer.parseInt(startString[2]);
      int keepSecond = Integer.parseInt(keepString[0]) * 60 * 60 + Integer.parseInt(keepString[1])
          * 60 + Integer.parseInt(keepString[2]);

      int endSecond = startSecond + keepSecond;

      if (endSecond <= 24 * 60 * 60) {
        int hour = endSecond / 3600;
        // Minutes within the hour come from whole minutes minus whole hours. For 3725 seconds,
        // hour is 1, minute is 62 - 60 = 2 and second is 3725 - 3600 - 120 = 5, giving "01:02:05".
        int minute = endSecond / 60 - hour * 60;
        int second = endSecond - hour * 60 * 60 - minute * 60;

        return String.format("%02d:%02d:%02d", hour, minute, second);
      } else {
        endSecond -= 24 * 60 * 60; //24h = 86400s from next day 00:00:00

        int hour = endSecond / 3600;
        int minute = endSecond / 60 - hour * 60;
        int second = endSecond - hour * 60 * 60 - minute * 60;

        return String.format("%02d:%02d:%02d", hour, minute, second);
      }
    } else {
      // Mixed forms such as "08:00" with "01:00:00" end here. Non-numeric parts fail earlier, in
      // parseInt, with NumberFormatException.
      throw new IllegalArgumentException("startTime:" + startTime + ", keepTime:" + keepTime);
    }
  }

  /**
   * All plan fields are public and set by the caller; the request constructor does not check any
   * of them.
   */
  public static class SafeGuardPlan {
    public int plan_id;
    public String start_time;
    public String end_time;
    public String time_zone;
    public boolean item_switch;
    public int weekday_count;
    public int[] weekday;
  }
}

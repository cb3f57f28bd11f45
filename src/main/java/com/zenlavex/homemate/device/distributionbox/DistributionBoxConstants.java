/*
 * Bit flags tested with AND against a device's alarm mask, and mains alarm codes compared by
 * equality, which the adapter uses to pick each row's red alarm text.
 */
package com.zenlavex.homemate.device.distributionbox;

public final class DistributionBoxConstants {
  // 设备告警信息
  public static final int ALARM_MASK_LEAKAGE_PROTECTION2 = 0x10;
  public static final int ALARM_MASK_OVER_CURRENT = 0x20;
  public static final int ALARM_MASK_OVER_VOLTAGE = 0x40;
  public static final int ALARM_MASK_UNDER_VOLTAGE = 0x2000;

  //市电报警状态
  public static final int MAINS_ALARM_OVER_VOLTAGE = 0x01;
  public static final int MAINS_ALARM_UNDER_VOLTAGE = 0x02;
  public static final int MAINS_ALARM_OVER_CURRENT = 0x04;
}

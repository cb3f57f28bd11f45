/*
 * Static helpers that read 4-bit fields at offsets 12 and 0 through StringUtil2.getBits and test
 * for the register-read function code.
 */
package com.zenlavex.homemate.model.device.modbus;

import com.zenlavex.homemate.util.StringUtil2;

public class ModbusBits {

  public static int highNibble(int v) {
    return StringUtil2.getBits(v, 12, 4);
  }

  public static int lowNibble(int v) {
    return StringUtil2.getBits(v, 0, 4);
  }

  public static boolean isReadRegisters(int v) {
    return v == ModbusConstants.FunctionCode.readRegisters;
  }

}

/*
 * Holds the Modbus function codes used here: 1 read coils, 3 read registers, 5 write coil, 6 write
 * register.
 */
package com.zenlavex.homemate.model.device.modbus;

public class ModbusConstants {

  public class FunctionCode {
    public static final int readCoils = 1;
    public static final int readRegisters = 3;
    public static final int writeCoil = 5;
    public static final int writeRegister = 6;
  }

}

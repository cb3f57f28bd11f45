/*
 * Device type strings, here for HVAC and bath heater devices.
 */
package constants;

/**
 * @Description: 设备类型常量集中定义。
 */
public class DeviceTypes {
    public static final String hvacType = "hvac";
    public static final String bathHeaterType = "bathheater";
}

/*
 * Model and brand strings compared against device records, one constant per model, with a few
 * grouped by family such as the SOC variants.
 */
package com.zenlavex.homemate.data;

/** 
 * 类说明：定义设备类型
 */
public class DeviceModels {

	public static final String SH10W = "SH10W";

	public static final String SC10W = "SC10W";

	/**
	 * The value is mixed case, unlike most of the others; equals on strings is case-sensitive, so
	 * "MIXPAD" would not match.
	 */
	public static final String MIXPAD = "Mixpad";

	public static final String ALARM_HOST = "AlarmHost";//安防主机
	public static final String VIH = "VIH";//影音主机
	public static final String CUE = "CUE";//遥控器
	public static final String IND = "IND";//移动传感器
	public static final String ACG = "ACG";//门磁
	public static final String RFG = "RFG";//燃气传感器
	public static final String IRD = "IRD";//烟感
    public static final String KEP = "KEP";//红外人体传感
    
    public static final String E10= "E10";//E10中央控制器
    /**
     * "Hub" and HUB1's "HUB1" differ in case as well as the digit, so they never match each other.
     */
    public static final String HUB= "Hub";//E10中央控制器子设备默认品牌
    
    public static final String HUB1= "HUB1";
    
    public static final String VIH1 ="VIH1";

    public static final String CLH002 ="CLH002";
    public static final String CLH ="CLH";
    
    
    public static final String CMR ="CMR";
    
    
    public static final String SOC001 ="SOC001";
    public static final String SOC002 ="SOC002";
    public static final String SOC003 ="SOC003";
    public static final String SOC004 ="SOC004";
    
    
    
    /**
     * These values contain hyphens, so the constant names use underscores instead.
     */
    public static final String WFG_1="WFG-1";
    public static final String WFU_3="WFU-3";
    
  //VIH配备电子锁
    public static final String S31="S31";
    //电冰箱（学习用）
    public static final String FD_12GKW="FD-12GKW";

    //万能SOC设备
    public static final String SOC="SOC";
    //空调伴侣
    public static final String CT10 = "CT10";

    //交换机
    public static final String SW50="SW50";

    //路由器
    public static final String MR150="MR150";
    
}

/*
 * Decodes one temperature reading from the first two longs of a device report, element 0 being the
 * raw value and element 1 the factor described below.
 */
package com.velravik.sdk.iotdevice.func.sylph.result;

import com.velravik.sdk.iotdevice.func.base.IotReportCmdResult;
import com.velravik.sdk.platform.result.iotdevice.GetDeviceReportDataResult;

import java.util.List;

public class ObtainTemperatureResult extends IotReportCmdResult {

  private double temperature;


  public ObtainTemperatureResult(GetDeviceReportDataResult result) {
    super(result);
  }


  /**
   * 真实值 = [0] 乘以 [1]；[1] 为负数时，[0] 除以 [1] 的绝对值
   */
  @Override
  protected void fillData(GetDeviceReportDataResult result) {
    // With no result, or no usable list, temperature stays at 0.0.
    if (result == null) {
      return;
    }
    List<Long> datas = result.getLongDatas();
    if (datas == null || datas.isEmpty()) {
      return;
    }
    // Examples: [21, 1] gives 21.0, while [-52, -10] gives -52 / 10 = -5.2. A factor of 0 falls
    // into the multiply branch and yields 0.0.
    long multiple = datas.get(1);
    if (multiple >= 0) {
      setTemperature(datas.get(0) * multiple);
    } else {
      setTemperature(((double) datas.get(0)) / Math.abs(multiple));
    }
  }

  public double getTemperature() {
    return temperature;
  }

  public void setTemperature(double temperature) {
    this.temperature = temperature;
  }
}

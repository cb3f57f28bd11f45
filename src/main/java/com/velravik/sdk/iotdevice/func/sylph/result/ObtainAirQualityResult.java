/*
 * Decodes an air-quality report into ten scaled readings. fillData overrides the base-class hook
 * that receives the platform report. It reads the report's list of longs: a decimal exponent, a
 * status code, and then ten raw integers. Each raw integer is turned into a double using that
 * exponent and stored through its setter, and the getters expose the stored values. The
 * air-quality integer has only its accessor pair.
 */
package com.velravik.sdk.iotdevice.func.sylph.result;

import com.velravik.sdk.iotdevice.func.base.IotReportCmdResult;
import com.velravik.sdk.platform.result.iotdevice.GetDeviceReportDataResult;

import java.util.List;

public class ObtainAirQualityResult extends IotReportCmdResult {

  /**
   * Decoded readings are held as primitives. The boxed setters unbox their argument, so passing
   * null to any of them throws NullPointerException.
   */
  private double mPM10;
  private double mPM25;
  private double mNO2;
  private double mSO2;
  private double mO3;
  private double mCO;
  private double mCO2;
  private double mHCHO;
  private double mTemperature;
  private double mHumidity;
  private int mAirQuality;


  public ObtainAirQualityResult(GetDeviceReportDataResult result) {
    super(result);
  }


  @Override
  protected void fillData(GetDeviceReportDataResult result) {

    // Cursor into longDatas. The layout is fixed, so the list needs at least twelve entries or get
    // throws IndexOutOfBoundsException.
    int index = 0;
    if (result != null) {
      List<Long> longDatas = result.getLongDatas();
      if (longDatas != null) {
        // Element 0 is a power of ten that applies to every reading that follows.
        long scale = longDatas.get(index);
        index++;
        int statusCode = longDatas.get(index).intValue();
        index++;

        // Readings start at index 2, in the order PM10, PM2.5, NO2, SO2, O3, CO, CO2, HCHO,
        // temperature, humidity; both branches walk them identically.
        if (scale >= 0) {
          // Scale 2 gives a multiple of 100, so a raw 3 becomes 300.0, and scale 0 leaves raw
          // values unchanged.
          double multiple = Math.pow(10, scale);
          setPM10(longDatas.get(index) * multiple);
          index++;
          setPM25(longDatas.get(index) * multiple);
          index++;
          setNO2(longDatas.get(index) * multiple);
          index++;
          setSO2(longDatas.get(index) * multiple);
          index++;
          setO3(longDatas.get(index) * multiple);
          index++;
          setCO(longDatas.get(index) * multiple);
          index++;
          setCO2(longDatas.get(index) * multiple);
          index++;
          setHCHO(longDatas.get(index) * multiple);
          index++;
          setTemperature(longDatas.get(index) * multiple);
          index++;
          setHumidity(longDatas.get(index) * multiple);
        } else {
          // For a negative scale the raw value is divided instead: scale -1 and raw 253 give 253 /
          // 10 = 25.3.
          double multiple = Math.pow(10, Math.abs(scale));
          setPM10(longDatas.get(index) / multiple);
          index++;
          setPM25(longDatas.get(index) / multiple);
          index++;
          setNO2(longDatas.get(index) / multiple);
          index++;
          setSO2(longDatas.get(index) / multiple);
          index++;
          setO3(longDatas.get(index) / multiple);
          index++;
          setCO(longDatas.get(index) / multiple);
          index++;
          setCO2(longDatas.get(index) / multiple);
          index++;
          setHCHO(longDatas.get(index) / multiple);
          index++;
          setTemperature(longDatas.get(index) / multiple);
          index++;
          setHumidity(longDatas.get(index) / multiple);
        }
      }
    }
  }


  public Double getPM10() {
    return mPM10;
  }


  public void setPM10(Double PM10) {
    mPM10 = PM10;
  }


  public Double getPM25() {
    return mPM25;
  }


  public void setPM25(Double PM25) {
    mPM25 = PM25;
  }


  public Double getNO2() {
    return mNO2;
  }


  public void setNO2(Double NO2) {
    mNO2 = NO2;
  }


  public Double getSO2() {
    return mSO2;
  }


  public void setSO2(Double SO2) {
    mSO2 = SO2;
  }


  public Double getO3() {
    return mO3;
  }


  public void setO3(Double o3) {
    mO3 = o3;
  }


  public Double getCO() {
    return mCO;
  }


  public void setCO(Double CO) {
    mCO = CO;
  }


  public Double getCO2() {
    return mCO2;
  }


  public void setCO2(Double CO2) {
    mCO2 = CO2;
  }


  public Double getHCHO() {
    return mHCHO;
  }


  public void setHCHO(Double HCHO) {
    mHCHO = HCHO;
  }


  public Double getTemperature() {
    return mTemperature;
  }


  public void setTemperature(Double temperature) {
    mTemperature = temperature;
  }


  public Double getHumidity() {
    return mHumidity;
  }


  public void setHumidity(Double humidity) {
    mHumidity = humidity;
  }


  public Integer getAirQuality() {
    return mAirQuality;
  }


  public void setAirQuality(Integer airQuality) {
    mAirQuality = airQuality;
  }

}

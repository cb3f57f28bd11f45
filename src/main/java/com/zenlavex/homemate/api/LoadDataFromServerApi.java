/*
 * Abstract base for syncing one server table at a time through the shared LoadTable loader and
 * handing the outcome to a subclass. Each load method first registers this object as a listener on
 * LoadTable.getInstance(context), then starts a load with a LoadParam built from a uid, an
 * optional device and a table name. LoadTable reports completion through onLoadTableFinish, which
 * only forwards to the abstract loadResult. Nothing in this class unregisters the listener except
 * removeListener.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTable;
import com.zenlavex.homemate.util.LoadUtil;

/**
 * 该api是用来获取数据表中最近的数据和比最近数据更加久远的数据的，通常使用于表的同步时
 * 新添加的LoadTable中的表在这里需要添加相应的方法
 */
public abstract class LoadDataFromServerApi implements LoadTable.OnLoadTableListener {

    /**
     * Read once from the application when the class loads and shared by all subclasses; every
     * LoadTable.getInstance call here passes it.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 获取device的sensorDataDay
     * @param uid
     * @param device
     */
    public void loadSensorDayData(String uid, Device device){
        loadTableData(uid, device, "sensorDataDay");
    }

    /**
     * 获取device的sensorDataWeek
     * @param uid
     * @param device
     */
    public void loadSensorWeekData(String uid, Device device){
        loadTableData(uid, device, "sensorDataWeek");
    }

    /**
     * 获取device的sensorDataMonth
     * @param uid
     * @param device
     */
    public void loadSensorMonthData(String uid, Device device){
        loadTableData(uid, device, "sensorDataMonth");
    }

    /**
     * 获取device的energyUploadDay数据
     * @param uid
     * @param device
     */
    public void loadEnergyDayData(String uid, Device device) {
        loadTableData(uid, device, "energyUploadDay");
    }

    /**
     * 获取device的energyUploadWeek数据
     * @param uid
     * @param device
     */
    public void loadEnergyWeekData(String uid, Device device) {
        loadTableData(uid, device, "energyUploadWeek");
    }

    /**
     * 获取energyUploadMonth数据
     * @param uid
     * @param device
     */
    public void loadEnergyMonthData(String uid, Device device){
        loadTableData(uid, device, "energyUploadMonth");
    }

    /**
     * 获取Allone Pro 的RFSmartHub品牌数据
     */
    public void loadAlloneProRFSmartHubBrandData(String uid){
        // A null device makes getLoadParam build the family-wide param, so deviceBrand is loaded
        // for the uid alone rather than for one device.
        loadTableData(uid, null, "deviceBrand");
    }



    //************** 获取单表方法  ************************
    /**
     * 调用该方法来获取params中table的数据
     * @param uid
     * @param device 可以为null
     * @param table
     */
    public void loadTableData(String uid, Device device, String table){
        // The listener is added before load starts, and again on every call; how repeated
        // registration of the same object is handled is up to LoadTable.
        LoadTable.getInstance(context).addOnLoadTableListener(this);
        LoadTable.getInstance(context).load(getLoadParam(uid, device, table));
    }

    private LoadParam getLoadParam(String uid,Device device, String table){
        LoadParam loadParam;
        // Example: with a device, the param is keyed by uid, device.getDeviceId() and table; with
        // null, only by uid and table.
        if (device != null) {
            loadParam = LoadParam.getLoadDeviceSingleTableParam(
                    ViHomeApplication.context, uid,
                    device.getDeviceId(), table);
        } else {
            loadParam = LoadParam.getLoadFamilySingleTableParam(
                    ViHomeApplication.context, uid,
                    table);
        }

        return loadParam;
    }

    /**
     * 获取安防警报表中的消息
     * @param uid
     */
    public void loadTableSecurityWarningData(String uid){
        LoadTable.getInstance(context).addOnLoadTableListener(this);
        // This method and loadTableWarningMemberData build their param with
        // LoadUtil.getServerLoadParam instead of getLoadParam.
        LoadTable.getInstance(context).load(LoadUtil.getServerLoadParam(uid, "securityWarning"));
    }

    /**
     * 获取警报成员表中的数据
     * @param uid
     */
    public void loadTableWarningMemberData(String uid) {
        LoadTable.getInstance(context).addOnLoadTableListener(this);
        LoadTable.getInstance(context).load(LoadUtil.getServerLoadParam(uid, "warningMember"));
    }

    /**
     * Declared final so subclasses cannot change the forwarding; they react to results only by
     * implementing loadResult.
     */
    @Override
    public final void onLoadTableFinish(LoadTarget loadTarget, boolean loadedData, int result) {
        loadResult(loadTarget, loadedData, result);
    }

    /**
     * 子类实现该方法，来处理同步之后的数据展示
     * @param loadTarget
     * @param loadedData true—也下载了新数据 false-没有下载新数据
     * @param result
     */
    public abstract void loadResult(LoadTarget loadTarget, boolean loadedData, int result);

    /**
     * 取消同步
     */
    public void cancelLoad() {
        // Acts on the shared loader and leaves this listener registered; call removeListener as
        // well to stop callbacks.
        LoadTable.getInstance(context).cancelLoadTable();
    }

    public void removeListener(){
        LoadTable.getInstance(context).removeListener(this);
    }
}

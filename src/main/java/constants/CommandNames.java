package constants;

/**
 * @Description: 命令常量集中定义。
 */
public class CommandNames {
    /**
     * 发现场景。
     */
    public static final String sceneDiscovery = "Scene.Discovery";
    /**
     * 控制场景。
     */
    public static final String sceneControl = "Scene.Control";
    /**
     * 添加场景。
     */
    public static final String sceneAdd = "Scene.Add";
    /**
     * 查询场景绑定。
     */
    public static final String sceneQueryBind = "Scene.QueryBind";
    /**
     * 添加场景绑定。
     */
    public static final String sceneAddBind = "Scene.AddBind";
    /**
     * 修改场景。
     */
    public static final String sceneModify = "Scene.Modify";
    /**
     * 删除场景。
     */
    public static final String sceneDelete = "Scene.Delete";
    /**
     * 修改场景绑定。
     */
    public static final String sceneModifyBind = "Scene.ModifyBind";
    /**
     * 删除场景绑定。
     */
    public static final String sceneDeleteBind = "Scene.DeleteBind";
    /**
     * 添加自定义设备。
     */
    public static final String customDeviceAdd = "CustomDevice.Add";
    /**
     * 添加自定义设备按键。
     */
    public static final String customDeviceAddKey = "CustomDevice.AddKey";
    /**
     * 修改自定义设备按键。
     */
    public static final String customDeviceModifyKey = "CustomDevice.ModifyKey";
    /**
     * 查询自定义设备按键。
     */
    public static final String customDeviceQueryKey = "CustomDevice.QueryKey";
    /**
     * 删除自定义设备按键。
     */
    public static final String customDeviceDeleteKey = "CustomDevice.DeleteKey";
    /**
     * 开始学习。
     */
    public static final String customDeviceStartLearn = "CustomDevice.StartLearn";
    /**
     * 停止学习。
     */
    public static final String customDeviceStopLearn = "CustomDevice.StopLearn";
    /**
     * 查询系统信息。
     */
    public static final String systemQuery = "System.Query";
    /**
     * 设置设备主题。
     */
    public static final String deviceThemeSet = "Device.ThemeSet";
    /**
     * 发现联动。
     */
    public static final String linkageDiscovery = "Linkage.Discovery";
    /**
     * 查询联动。
     */
    public static final String linkageQuery = "Linkage.Query";
    /**
     * 添加联动。
     */
    public static final String linkageAdd = "Linkage.Add";
    /**
     * 添加执行动作。
     */
    public static final String linkageAddExecute = "Linkage.AddExecute";
    /**
     * 修改联动。
     */
    public static final String linkageModify = "Linkage.Modify";
    /**
     * 修改执行动作。
     */
    public static final String linkageModifyExecute = "Linkage.ModifyExecute";
    /**
     * 删除联动条件。
     */
    public static final String linkageDeleteCondition = "Linkage.DeleteCondition";
    /**
     * 删除执行动作。
     */
    public static final String linkageDeleteExecute = "Linkage.DeleteExecute";
    /**
     * 删除联动。
     */
    public static final String linkageDelete = "Linkage.Delete";
    /**
     * 查询定时。
     */
    public static final String timerQuery = "Timer.Query";
    /**
     * 添加定时。
     */
    public static final String timerAddTiming = "Timer.AddTiming";
    /**
     * 修改定时。
     */
    public static final String timerModifyTiming = "Timer.ModifyTiming";
    /**
     * 添加倒计时。
     */
    public static final String timerAddCountdown = "Timer.AddCountdown";
    /**
     * 修改倒计时。
     */
    public static final String timerModifyCountdown = "Timer.ModifyCountdown";
    /**
     * 添加组定时。
     */
    public static final String timerAddTimingGroup = "Timer.AddTimingGroup";
    /**
     * 发现设备。
     */
    public static final String deviceDiscovery = "Device.Discovery";
    /**
     * 修改组定时。
     */
    public static final String timerModifyTimingGroup = "Timer.ModifyTimingGroup";
    /**
     * 设备控制。
     */
    public static final String deviceControl = "Device.Control";
    /**
     * 删除定时。
     */
    public static final String timerDelete = "Timer.Delete";
    /**
     * 查询设备信息。
     */
    public static final String deviceQuery = "Device.Query";
    /**
     * 查询设备学码状态。
     */
    public static final String deviceLearnCodeStatus = "Device.LearnCodeStatus";
    /**
     * 刷新设备。
     */
    public static final String deviceRefresh = "Device.Refresh";
    /**
     * 发现安防。
     */
    public static final String securityDiscovery = "Security.Discovery";
    /**
     * 设备状态。
     */
    public static final String deviceStatus = "Device.Status";
    /**
     * 发现安防设备列表。
     */
    public static final String securityDeviceSetList = "Security.DeviceSetList";
    /**
     * 绑定设备。
     */
    public static final String deviceBind = "Device.Bind";
    /**
     * 发现门锁授权列表。
     */
    public static final String doorLockAuthorizationList = "DoorLock.AuthorizationList";
    /**
     * 解绑设备。
     */
    public static final String deviceUnbind = "Device.Unbind";
    /**
     * 设置门锁授权。
     */
    public static final String doorLockAuthorizationSet = "DoorLock.AuthorizationSet";
    /**
     * 设置设备。
     */
    public static final String deviceSet = "Device.Set";
    /**
     * 取消门锁授权。
     */
    public static final String doorLockAuthorizationCancel = "DoorLock.AuthorizationCancel";
    /**
     * 添加设备。
     */
    public static final String deviceAdd = "Device.Add";
    /**
     * 查询设备按键列表。
     */
    public static final String deviceKeyList = "Device.KeyList";
    /**
     * 删除设备。
     */
    public static final String deviceDelete = "Device.Delete";
    /**
     * 绑定 MixPad 设备。
     */
    public static final String mixPadBind = "MixPad.Bind";
    /**
     * 发现品牌。
     */
    public static final String deviceBrand = "Device.Brand";
    /**
     * 解绑 MixPad 设备。
     */
    public static final String mixPadUnbind = "MixPad.Unbind";
    /**
     * 发现城市。
     */
    public static final String deviceCity = "Device.City";
    /**
     * 发现家庭。
     */
    public static final String familyDiscovery = "Family.Discovery";
    /**
     * 发现电信。
     */
    public static final String deviceTelecom = "Device.Telecom";
    /**
     * 发现楼层。
     */
    public static final String floorDiscovery = "Floor.Discovery";
    /**
     * 发现 IPTV。
     */
    public static final String deviceIptv = "Device.IPTV";
    /**
     * 发现设备RID。
     */
    public static final String deviceRid = "Device.Rid";
    /**
     * 发现机顶盒RID。
     */
    public static final String deviceStbRid = "Device.STBRid";
    /**
     * 发现 IPTV RID。
     */
    public static final String deviceIptvRid = "Device.IPTVRid";
    /**
     * 获取网关组网信息。
     */
    public static final String deviceGatewayNetwork = "Device.GatewayNetwork";
    /**
     * 统计设备开启数量。
     */
    public static final String deviceOnStatusCount = "Device.OnStatusCount";
}

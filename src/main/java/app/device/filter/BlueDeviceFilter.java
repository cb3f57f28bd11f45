/*
 * Decides whether a device passes this filter, and only a device of type 107 can pass. A
 * family-model device never passes. A type-107 device passes when it has no blue ext address, or
 * when the current family has no bind record for that address. With a bind record, it passes only
 * when its uid is not a hub. A null device and every other type return false.
 */
package app.device.filter;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.StringUtil;

import app.filter.Filter;

/**
 * @描述: 过滤蓝牙子设备
 **/
public class BlueDeviceFilter implements Filter<Device> {
    @Override
    public boolean test(Device device) {
        if (device == null) {
            return false;
        }
        if (device.getDeviceType()== 107) {
            if (ProductManager.getInstance().isFamilyModel(device.getModel())) {
                return false;
            }
            String blueExtAddr = device.getBlueExtAddr();
            if (StringUtil.isEmpty(blueExtAddr)){
                return true;
            }
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            if (UserGatewayBindDao.getInstance().findByFamilyAndUid(currentFamilyId, device.getBlueExtAddr()) == null) {
                //当前家庭下没有绑定记录
                return true;
            }else {
                if (!ProductManager.isHubById(ViHomeApplication.getContext(),device.getUid())) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}

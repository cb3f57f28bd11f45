/*
 * Builds the list of brands and the brand-to-models map for one device type, then passes both to a
 * listener. It can do this in two ways. start() resets the shared state and fills it from a fixed
 * table held in buildBrandModels. loadBrandsByType() fetches brands from the server and then
 * fetches each brand's models one request at a time through loadBrandModels. Both paths share the
 * brands and modelsByBrand fields and finish by calling notifyView, which hands the same list and
 * map references to the listener. start() allocates the fields before filling them;
 * loadBrandsByType only replaces them after a successful, non-empty brand response.
 */
package com.zenlavex.homemate.device.controlbox;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.controlbox.bean.BrandModel;
import com.zenlavex.homemate.bo.controlbox.bean.ModBusDeviceBrand;
import com.zenlavex.homemate.bo.controlbox.bean.Profile;
import com.zenlavex.homemate.bo.controlbox.request.BrandModelRequest;
import com.zenlavex.homemate.bo.controlbox.request.DeviceBrandRequest;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择并配置Modbus设备
 * 1.选择品牌
 * 2.选择型号
 */
public class SelectBrandModelPresenter {
    /**
     * Receiver of the finished result; may be null, in which case notifyView does nothing.
     */
    private BrandModelListener view;
    /**
     * Brands in the order they are added; this order is what the listener receives. It is null
     * until start() runs or a brand fetch succeeds.
     */
    private List<ModBusDeviceBrand> brands;
    /**
     * Model lists keyed by brand id. The id strings are only unique within one device type's
     * catalog, since the tables reuse ids such as "10001" and "10005" across types.
     */
    private Map<String, List<BrandModel>> modelsByBrand;
    /**
     * Read only by the temperature-controller case, which asks for its uid to decide whether the
     * gateway-only brand is offered.
     */
    private Device device;

    /**
     * Only stores its arguments; no loading happens until start() or loadBrandsByType() is called.
     */
    public SelectBrandModelPresenter(Device device, BrandModelListener view) {
        this.device = device;
        this.view = view;
    }

    /**
     * Wraps one Profile in a new single-element list, so each model gets its own list even when
     * several models point at the same config file.
     */
    private List<Profile> createProfileList(String productId, String configUrl, String configMd5) {
        List<Profile> profileList = new ArrayList<>();
        Profile profile = new Profile();
        profile.setProductId(productId);
        profile.setConfigUrl(configUrl);
        profile.setConfigMd5(configMd5);
        profileList.add(profile);
        return profileList;
    }

    /**
     * Requests each brand's models one at a time and recurses from the request callback. With
     * brands [A, B, C], it requests A, stores A's models on success, then recurses on [B, C], and
     * so on. When the remaining list is empty, the else branch notifies the view. Each call leaves
     * the caller's list unmodified.
     */
    private void loadBrandModels(List<ModBusDeviceBrand> modBusDeviceBrandList) {
        if (CollectionUtil.isNotEmptyCollection(modBusDeviceBrandList)) {
            // Works on a copy so removing the head does not shrink the caller's list, which on the
            // first call is the brands field itself. The copy is final because the anonymous
            // callback captures it.
            final List<ModBusDeviceBrand> copyModBusDeviceBrandList = new ArrayList<>();
            copyModBusDeviceBrandList.addAll(modBusDeviceBrandList);
            // Takes the next brand; the list is non-empty here because of the check above.
            ModBusDeviceBrand brand = copyModBusDeviceBrandList.remove(0);
            // A null entry is skipped by recursing straight to the rest, so one bad element does
            // not stop the chain.
            if (brand == null) {
                loadBrandModels(copyModBusDeviceBrandList);
                return;
            }
            String brandId = brand.getBrandId();
            // The callback runs when this brand's request returns, and only then does the next
            // brand's request start, so at most one model request is outstanding at a time.
            BrandModelRequest request = new BrandModelRequest(brandId) {
                @Override
                public void onGetBrandModelListResult(int result, String brandId,
                                                      List<BrandModel> brandModelList) {
                    super.onGetBrandModelListResult(result, brandId, brandModelList);
                    // A result of 0 is treated as success; any other value stops the chain.
                    if (result == 0) {
                        // Uses the brandId passed to the callback, which shadows the outer local,
                        // as the map key.
                        modelsByBrand.put(brandId, brandModelList);
                        // Moves on to the remaining brands. The final recursion with an empty copy
                        // is what triggers notifyView.
                        loadBrandModels(copyModBusDeviceBrandList);
                    } else {
                        // On a failed request, no further brands are requested. The view is
                        // notified with the brands list and whatever models have been stored so
                        // far, so some brands can have no entry in the map.
                        ToastUtil.showErrorToast(result);
                        notifyView();
                    }
                }
            };
            // Sends the request for this brand; the chain continues only from the callback above.
            request.request();
        } else {
            // Reached when the remaining list is empty: either every brand has been processed or
            // the input was empty from the start.
            notifyView();
        }
    }

    /**
     * Passes the field references themselves, not copies, so later changes to brands or
     * modelsByBrand are visible to the listener.
     */
    private void notifyView() {
        if (view != null) {
            view.onBrandsLoaded(brands, modelsByBrand);
        }
    }

    /**
     * Fills the already allocated brands and modelsByBrand from fixed tables chosen by device
     * type. It must run after start() allocates both collections. Each case adds its brands in
     * display order and puts one model list per brand id.
     */
    private void buildBrandModels(int deviceType) {
        // There is no default case, so an unknown device type leaves both collections empty, and
        // start() then notifies with an empty list and map.
        switch (deviceType) {
            // fresh air
            case 2:
                ModBusDeviceBrand brand_1 = new ModBusDeviceBrand();
                brand_1.setBrandId("10001");
                brand_1.setBrandName("中广欧特斯");

                ModBusDeviceBrand brand_3 = new ModBusDeviceBrand();
                brand_3.setBrandId("10003");
                brand_3.setBrandName("日立");

                ModBusDeviceBrand brand_5 = new ModBusDeviceBrand();
                brand_5.setBrandId("10005");
                brand_5.setBrandName("兰舍");

                ModBusDeviceBrand brand_6 = new ModBusDeviceBrand();
                brand_6.setBrandId("10006");
                brand_6.setBrandName("爱迪士");

                ModBusDeviceBrand brand_7 = new ModBusDeviceBrand();
                brand_7.setBrandId("10007");
                brand_7.setBrandName("环都拓普");

                ModBusDeviceBrand brand_8 = new ModBusDeviceBrand();
                brand_8.setBrandId("10008");
                brand_8.setBrandName("普瑞泰");

                // Adds all six brands unconditionally; each one also gets a matching map entry
                // below.
                brands.add(brand_1);
                brands.add(brand_3);
                brands.add(brand_5);
                brands.add(brand_6);
                brands.add(brand_7);
                brands.add(brand_8);

                // The first two models share one config file but get separate Profile lists from
                // createProfileList.
                BrandModel brandModel_1 = new BrandModel();
                brandModel_1.setModelId("OUTES.FreshAir.OTS-F250SQ");
                brandModel_1.setModelName("OTS-F250SQ");
                List<Profile> profileList_1 = createProfileList("OUTES.FreshAir.OTS-F250SQ", "http://download.vendor.example/Host/Modbus/config_files/OUTES.FreshAir.V1.json", "ffffffffffffffffffffffffffffffff");
                brandModel_1.setProfileList(profileList_1);

                BrandModel brandModel_2 = new BrandModel();
                brandModel_2.setModelId("OUTES.FreshAir.OTS-F350SQ");
                brandModel_2.setModelName("OTS-F350SQ");
                List<Profile> profileList_2 = createProfileList("OUTES.FreshAir.OTS-F350SQ", "http://download.vendor.example/Host/Modbus/config_files/OUTES.FreshAir.V1.json", "ffffffffffffffffffffffffffffffff");
                brandModel_2.setProfileList(profileList_2);

                BrandModel brandModel_3 = new BrandModel();
                brandModel_3.setModelId("HITACHI.FreshAir.V1");
                brandModel_3.setModelName("PC-P1KQN");
                List<Profile> profileList_3 = createProfileList("HITACHI.FreshAir.V1", "http://download.vendor.example/Host/Modbus/config_files/HITACHI.FreshAir.V1.json", "ffffffffffffffffffffffffffffffff");
                brandModel_3.setProfileList(profileList_3);

                BrandModel brandModel_4 = new BrandModel();
                brandModel_4.setModelId("NATHER.OldFreshAir.KD-1-E");
                brandModel_4.setModelName("KD-1-E");
                List<Profile> profileList_4 = createProfileList("NATHER.OldFreshAir.KD-1-E", "http://download.vendor.example/Host/Modbus/config_files/NATHER.OldFreshAir.V1.json", "ffffffffffffffffffffffffffffffff");
                brandModel_4.setProfileList(profileList_4);

                BrandModel brandModel_5 = new BrandModel();
                brandModel_5.setModelId("AIDES.OldFreshAir.KF-800");
                brandModel_5.setModelName("KF-800");
                List<Profile> profileList_5 = createProfileList("AIDES.OldFreshAir.KF-800", "http://download.vendor.example/Host/Modbus/config_files/AIDES.OldFreshAir.V1.json", "ffffffffffffffffffffffffffffffff");
                brandModel_5.setProfileList(profileList_5);

                BrandModel brandModel_6 = new BrandModel();
                brandModel_6.setModelId("HOLTOP.FreshAir.HR-01");
                brandModel_6.setModelName("HR-01");
                List<Profile> profileList_6 = createProfileList("HOLTOP.FreshAir.HR-01", "http://download.vendor.example/Host/Modbus/config_files/HOLTOP.FreshAir.V1.json", "ffffffffffffffffffffffffffffffff");
                brandModel_6.setProfileList(profileList_6);

                BrandModel brandModel_7 = new BrandModel();
                brandModel_7.setModelId("PERITEK.FreshAir.KF-600");
                brandModel_7.setModelName("KF-600");
                // This profile is given only a product id, with empty config URL and checksum,
                // unlike the other models in this case.
                List<Profile> profileList_7 = createProfileList("000000086c", "", "");
                brandModel_7.setProfileList(profileList_7);

                // Each list groups the models of one brand; the numbering of these lists does not
                // follow the brand variable numbering.
                List<BrandModel> brandModelList_1 = new ArrayList<>();
                brandModelList_1.add(brandModel_1);
                brandModelList_1.add(brandModel_2);

                List<BrandModel> brandModelList_2 = new ArrayList<>();
                brandModelList_2.add(brandModel_3);

                List<BrandModel> brandModelList_3 = new ArrayList<>();
                brandModelList_3.add(brandModel_4);

                List<BrandModel> brandModelList_4 = new ArrayList<>();
                brandModelList_4.add(brandModel_5);

                List<BrandModel> brandModelList_5 = new ArrayList<>();
                brandModelList_5.add(brandModel_6);

                List<BrandModel> brandModelList_6 = new ArrayList<>();
                brandModelList_6.add(brandModel_7);

                // Ties each brand id to its model list. For example, brand id "10003" maps to the
                // single-model list brandModelList_2.
                modelsByBrand.put(brand_1.getBrandId(), brandModelList_1);
                modelsByBrand.put(brand_3.getBrandId(), brandModelList_2);
                modelsByBrand.put(brand_5.getBrandId(), brandModelList_3);
                modelsByBrand.put(brand_6.getBrandId(), brandModelList_4);
                modelsByBrand.put(brand_7.getBrandId(), brandModelList_5);
                modelsByBrand.put(brand_8.getBrandId(), brandModelList_6);
                break;
            // water heater
            case 3:
                // Only one brand is offered for this type, and all four of its models share one
                // config file.
                ModBusDeviceBrand waterHeater_brand_1 = new ModBusDeviceBrand();
                waterHeater_brand_1.setBrandId("10001");
                waterHeater_brand_1.setBrandName("中广欧特斯");
                brands.add(waterHeater_brand_1);

                BrandModel waterHeater_brandModel_1 = new BrandModel();
                waterHeater_brandModel_1.setModelId("OUTES.WaterHeater.KF80");
                waterHeater_brandModel_1.setModelName("KF80");
                List<Profile> waterHeater_profileList_1 = createProfileList("OUTES.WaterHeater.KF80", "http://download.vendor.example/Host/Modbus/config_files/OUTES.WaterHeater.V1.json", "ffffffffffffffffffffffffffffffff");
                waterHeater_brandModel_1.setProfileList(waterHeater_profileList_1);

                BrandModel waterHeater_brandModel_2 = new BrandModel();
                waterHeater_brandModel_2.setModelId("OUTES.WaterHeater.KF110");
                waterHeater_brandModel_2.setModelName("KF110");
                List<Profile> waterHeater_profileList_2 = createProfileList("OUTES.WaterHeater.KF110", "http://download.vendor.example/Host/Modbus/config_files/OUTES.WaterHeater.V1.json", "ffffffffffffffffffffffffffffffff");
                waterHeater_brandModel_2.setProfileList(waterHeater_profileList_2);

                BrandModel waterHeater_brandModel_3 = new BrandModel();
                waterHeater_brandModel_3.setModelId("OUTES.WaterHeater.KF150");
                waterHeater_brandModel_3.setModelName("KF150");
                List<Profile> waterHeater_profileList_3 = createProfileList("OUTES.WaterHeater.KF150", "http://download.vendor.example/Host/Modbus/config_files/OUTES.WaterHeater.V1.json", "ffffffffffffffffffffffffffffffff");
                waterHeater_brandModel_3.setProfileList(waterHeater_profileList_3);

                BrandModel waterHeater_brandModel_4 = new BrandModel();
                waterHeater_brandModel_4.setModelId("OUTES.WaterHeater.KF200");
                waterHeater_brandModel_4.setModelName("KF200");
                List<Profile> waterHeater_profileList_4 = createProfileList("OUTES.WaterHeater.KF200", "http://download.vendor.example/Host/Modbus/config_files/OUTES.WaterHeater.V1.json", "ffffffffffffffffffffffffffffffff");
                waterHeater_brandModel_4.setProfileList(waterHeater_profileList_4);

                List<BrandModel> waterHeater_brandModelList_1 = new ArrayList<>();
                waterHeater_brandModelList_1.add(waterHeater_brandModel_1);
                waterHeater_brandModelList_1.add(waterHeater_brandModel_2);
                waterHeater_brandModelList_1.add(waterHeater_brandModel_3);
                waterHeater_brandModelList_1.add(waterHeater_brandModel_4);

                modelsByBrand.put(waterHeater_brand_1.getBrandId(), waterHeater_brandModelList_1);
                break;
            // floor heater
            case 4:
                // Both brands here are added to brands right after construction, and their ids are
                // then used as map keys below.
                ModBusDeviceBrand floorHeater_brand_1 = new ModBusDeviceBrand();
                floorHeater_brand_1.setBrandId("10004");
                floorHeater_brand_1.setBrandName("西蒙");
                brands.add(floorHeater_brand_1);

                ModBusDeviceBrand floorHeater_brand_2 = new ModBusDeviceBrand();
                floorHeater_brand_2.setBrandId("10005");
                floorHeater_brand_2.setBrandName("亿林");
                brands.add(floorHeater_brand_2);

                BrandModel floorHeater_brandModel_1 = new BrandModel();
                floorHeater_brandModel_1.setModelId("SIMON.FLOORHEATER.70E7017");
                floorHeater_brandModel_1.setModelName("70E7017");
                List<Profile> floorHeater_profileList_1 = createProfileList("SIMON.FLOORHEATER.70E7017", "http://download.vendor.example/Host/Modbus/config_files/SIMON.FloorHeating.V1.json", "ffffffffffffffffffffffffffffffff");
                floorHeater_brandModel_1.setProfileList(floorHeater_profileList_1);

                BrandModel floorHeater_brandModel_2 = new BrandModel();
                floorHeater_brandModel_2.setModelId("SIMON.FLOORHEATER.72E707");
                floorHeater_brandModel_2.setModelName("72E707");
                List<Profile> floorHeater_profileList_2 = createProfileList("SIMON.FLOORHEATER.72E707", "http://download.vendor.example/Host/Modbus/config_files/SIMON.FloorHeating.V1.json", "ffffffffffffffffffffffffffffffff");
                floorHeater_brandModel_2.setProfileList(floorHeater_profileList_2);

                BrandModel floorHeater_brandModel_3 = new BrandModel();
                floorHeater_brandModel_3.setModelId("SIMON.FLOORHEATER.73E707");
                floorHeater_brandModel_3.setModelName("73E707");
                List<Profile> floorHeater_profileList_3 = createProfileList("SIMON.FLOORHEATER.73E707", "http://download.vendor.example/Host/Modbus/config_files/SIMON.FloorHeating.V1.json", "ffffffffffffffffffffffffffffffff");
                floorHeater_brandModel_3.setProfileList(floorHeater_profileList_3);

                BrandModel floorHeater_brandModel_4 = new BrandModel();
                floorHeater_brandModel_4.setModelId("YILIN.FLOORHEATER.DY821-BOX-6-Z");
                floorHeater_brandModel_4.setModelName("DY821-BOX-6-Z");
                // Only this model sets the select-num flag; every other model in the tables leaves
                // it at its default.
                floorHeater_brandModel_4.setSelectNum(true);
                // As with the earlier profile that has empty config fields, only a product id is
                // supplied here.
                List<Profile> floorHeater_profileList_4 = createProfileList("3810748fd4ed4ac7bd03ad76cbc20393", "", "");
                floorHeater_brandModel_4.setProfileList(floorHeater_profileList_4);

                List<BrandModel> floorHeater_brandModelList_1 = new ArrayList<>();
                floorHeater_brandModelList_1.add(floorHeater_brandModel_1);
                floorHeater_brandModelList_1.add(floorHeater_brandModel_2);
                floorHeater_brandModelList_1.add(floorHeater_brandModel_3);

                // The second brand's list holds only the model that has the flag set.
                List<BrandModel> floorHeater_brandModelList_2 = new ArrayList<>();
                floorHeater_brandModelList_2.add(floorHeater_brandModel_4);

                modelsByBrand.put(floorHeater_brand_1.getBrandId(), floorHeater_brandModelList_1);
                modelsByBrand.put(floorHeater_brand_2.getBrandId(), floorHeater_brandModelList_2);
                break;
            // temperature controller
            case 1:
                // Three brands are always offered. A fourth is added only when the gateway check
                // below passes.
                ModBusDeviceBrand tempCtrl_brand_1 = new ModBusDeviceBrand();
                tempCtrl_brand_1.setBrandId("10001");
                tempCtrl_brand_1.setBrandName("中广欧特斯");

                ModBusDeviceBrand tempCtrl_brand_2 = new ModBusDeviceBrand();
                tempCtrl_brand_2.setBrandId("10002");
                tempCtrl_brand_2.setBrandName("格力");

                ModBusDeviceBrand tempCtrl_brand_3 = new ModBusDeviceBrand();
                tempCtrl_brand_3.setBrandId("10003");
                tempCtrl_brand_3.setBrandName("日立");

                // This local shadows the field and is typed as the base type; only getUid() is
                // read from it.
                BaseBo device = this.device;
                // With no device, an empty uid is passed to the support check, and that utility
                // decides the result.
                String uidHome = device != null ? device.getUid() : "";
                // This single flag controls both whether the extra brand is listed and whether its
                // models are mapped, which keeps the list and the map consistent.
                boolean isGatewaySupport = DeviceSupportUtil.isGatewayVersionSupported(uidHome);
                ModBusDeviceBrand tempCtrl_brand_8 = new ModBusDeviceBrand();
                tempCtrl_brand_8.setBrandId("10008");
                tempCtrl_brand_8.setBrandName("海尔");

                brands.add(tempCtrl_brand_1);
                brands.add(tempCtrl_brand_2);
                brands.add(tempCtrl_brand_3);
                // Adds the gateway brand last, so it appears after the three fixed brands only
                // when supported.
                if (isGatewaySupport) {
                    brands.add(tempCtrl_brand_8);
                }

                // The first brand has eight models. The first uses its own config file, and the
                // other seven share one config file.
                BrandModel tempCtrl_brandModel_1 = new BrandModel();
                tempCtrl_brandModel_1.setModelId("OUTES.TempCtrl.WK-LCWF-HLC2");
                tempCtrl_brandModel_1.setModelName("WK-LCWF-HLC2");
                List<Profile> tempCtrl_profileList_1 = createProfileList("OUTES.TempCtrl.WK-LCWF-HLC2", "http://download.vendor.example/Host/Modbus/config_files/OUTES.TempCtrl.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_1.setProfileList(tempCtrl_profileList_1);

                BrandModel tempCtrl_brandModel_2 = new BrandModel();
                tempCtrl_brandModel_2.setModelId("OUTES.AirHost.ZGR-10");
                tempCtrl_brandModel_2.setModelName("ZGR-10");
                List<Profile> tempCtrl_profileList_2 = createProfileList("OUTES.AirHost.ZGR-10", "http://download.vendor.example/Host/Modbus/config_files/OUTES.AirHost.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_2.setProfileList(tempCtrl_profileList_2);

                BrandModel tempCtrl_brandModel_3 = new BrandModel();
                tempCtrl_brandModel_3.setModelId("OUTES.AirHost.ZGR-14");
                tempCtrl_brandModel_3.setModelName("ZGR-14");
                List<Profile> tempCtrl_profileList_3 = createProfileList("OUTES.AirHost.ZGR-14", "http://download.vendor.example/Host/Modbus/config_files/OUTES.AirHost.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_3.setProfileList(tempCtrl_profileList_3);

                BrandModel tempCtrl_brandModel_4 = new BrandModel();
                tempCtrl_brandModel_4.setModelId("OUTES.AirHost.ZGR-16");
                tempCtrl_brandModel_4.setModelName("ZGR-16");
                List<Profile> tempCtrl_profileList_4 = createProfileList("OUTES.AirHost.ZGR-16", "http://download.vendor.example/Host/Modbus/config_files/OUTES.AirHost.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_4.setProfileList(tempCtrl_profileList_4);

                BrandModel tempCtrl_brandModel_5 = new BrandModel();
                tempCtrl_brandModel_5.setModelId("OUTES.AirHost.ZGR-18");
                tempCtrl_brandModel_5.setModelName("ZGR-18");
                List<Profile> tempCtrl_profileList_5 = createProfileList("OUTES.AirHost.ZGR-18", "http://download.vendor.example/Host/Modbus/config_files/OUTES.AirHost.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_5.setProfileList(tempCtrl_profileList_5);

                BrandModel tempCtrl_brandModel_6 = new BrandModel();
                tempCtrl_brandModel_6.setModelId("OUTES.AirHost.ZGR-22");
                tempCtrl_brandModel_6.setModelName("ZGR-22");
                List<Profile> tempCtrl_profileList_6 = createProfileList("OUTES.AirHost.ZGR-22", "http://download.vendor.example/Host/Modbus/config_files/OUTES.AirHost.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_6.setProfileList(tempCtrl_profileList_6);

                BrandModel tempCtrl_brandModel_7 = new BrandModel();
                tempCtrl_brandModel_7.setModelId("OUTES.AirHost.ZGR-25");
                tempCtrl_brandModel_7.setModelName("ZGR-25");
                List<Profile> tempCtrl_profileList_7 = createProfileList("OUTES.AirHost.ZGR-25", "http://download.vendor.example/Host/Modbus/config_files/OUTES.AirHost.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_7.setProfileList(tempCtrl_profileList_7);

                BrandModel tempCtrl_brandModel_8 = new BrandModel();
                tempCtrl_brandModel_8.setModelId("OUTES.AirHost.ZGR-28");
                tempCtrl_brandModel_8.setModelName("ZGR-28");
                List<Profile> tempCtrl_profileList_8 = createProfileList("OUTES.AirHost.ZGR-28", "http://download.vendor.example/Host/Modbus/config_files/OUTES.AirHost.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_8.setProfileList(tempCtrl_profileList_8);

                List<BrandModel> tempCtrl_brandModelList_1 = new ArrayList<>();
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_1);
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_2);
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_3);
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_4);
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_5);
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_6);
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_7);
                tempCtrl_brandModelList_1.add(tempCtrl_brandModel_8);

                // Each of the next three brands has exactly one model.
                BrandModel tempCtrl_brandModel_11 = new BrandModel();
                tempCtrl_brandModel_11.setModelId("HITACHI.TempCtrl.CPC-H2M3C");
                tempCtrl_brandModel_11.setModelName("CPC-H2M3C");
                List<Profile> tempCtrl_profileList_11 = createProfileList("HITACHI.TempCtrl.CPC-H2M3C", "http://download.vendor.example/Host/Modbus/config_files/HITACHI.TempCtrl.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_11.setProfileList(tempCtrl_profileList_11);
                List<BrandModel> tempCtrl_brandModelList_2 = new ArrayList<>();
                tempCtrl_brandModelList_2.add(tempCtrl_brandModel_11);

                BrandModel tempCtrl_brandModel_21 = new BrandModel();
                tempCtrl_brandModel_21.setModelId("GREE.TempCtrl.CAN-BMS");
                tempCtrl_brandModel_21.setModelName("CAN-BMS");
                List<Profile> tempCtrl_profileList_21 = createProfileList("GREE.TempCtrl.CAN-BMS", "http://download.vendor.example/Host/Modbus/config_files/GREE.TempCtrl.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_21.setProfileList(tempCtrl_profileList_21);
                List<BrandModel> tempCtrl_brandModelList_3 = new ArrayList<>();
                tempCtrl_brandModelList_3.add(tempCtrl_brandModel_21);

                BrandModel tempCtrl_brandModel_31 = new BrandModel();
                tempCtrl_brandModel_31.setModelId("HAIER.TempCtrl.Gateway.V1");
                tempCtrl_brandModel_31.setModelName("IGU017");
                List<Profile> tempCtrl_profileList_31 = createProfileList("HAIER.TempCtrl.Gateway.V1", "http://download.vendor.example/Host/Modbus/config_files/HAIER.TempCtrl.Gateway.V1.json", "ffffffffffffffffffffffffffffffff");
                tempCtrl_brandModel_31.setProfileList(tempCtrl_profileList_31);
                List<BrandModel> tempCtrl_brandModelList_4 = new ArrayList<>();
                tempCtrl_brandModelList_4.add(tempCtrl_brandModel_31);

                modelsByBrand.put(tempCtrl_brand_1.getBrandId(), tempCtrl_brandModelList_1);
                // Brand ids are paired with lists by content, not by list number: "10002" gets
                // list 3 and "10003" gets list 2.
                modelsByBrand.put(tempCtrl_brand_2.getBrandId(), tempCtrl_brandModelList_3);
                modelsByBrand.put(tempCtrl_brand_3.getBrandId(), tempCtrl_brandModelList_2);
                // Guarded by the same flag as the brand, so no map entry exists for a brand that
                // is not shown.
                if (isGatewaySupport) {
                    modelsByBrand.put(tempCtrl_brand_8.getBrandId(), tempCtrl_brandModelList_4);
                }
                break;
        }
    }

    /**
     * Fetches the brand list for a device type from the server, then chains per-brand model
     * requests through loadBrandModels. It returns right after sending the request; the result
     * reaches the view later through notifyView.
     */
    public void loadBrandsByType(int deviceType) {
        // The app's language code goes along with the request.
        String language = CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext());
        // The overridden callback still calls the superclass handler first, then adds the
        // presenter logic.
        DeviceBrandRequest request = new DeviceBrandRequest(deviceType, language) {
            @Override
            public void onGetModBusDeviceBrandListResult(int result, List<ModBusDeviceBrand> brandList) {
                super.onGetModBusDeviceBrandListResult(result, brandList);
                // As in the model requests, 0 is the only result treated as success.
                if (result == 0) {
                    if (CollectionUtil.isNotEmptyCollection(brandList)) {
                        // Replaces brands with the server's list object itself, and starts a new
                        // empty map so models from an earlier load cannot carry over.
                        brands = brandList;
                        modelsByBrand = new HashMap<>();
                        // Starts the per-brand chain. The view is notified only once the chain
                        // finishes or one of its requests fails.
                        loadBrandModels(brands);
                    } else {
                        // For an empty or null list, only a warning with the device type is
                        // logged; the fields stay as they were and the view is not called.
                        MyLogger.wlog().w("类型：" + deviceType + "，品牌列表为空");
                    }
                } else {
                    // Shows an error toast for the code and notifies the view with the current
                    // field values, which still hold any earlier state.
                    ToastUtil.showErrorToast(result);
                    notifyView();
                }
            }
        };
        // Sends the brand request; the callback above does all further work.
        request.request();
    }

    /**
     * Loads the built-in catalog for a device type synchronously, with no network request, and
     * notifies the view before returning.
     */
    public void start(int deviceType) {
        // Allocates fresh collections first, because buildBrandModels adds into them and would
        // fail on null fields. Creating new objects also discards any earlier result.
        brands = new ArrayList<>();
        modelsByBrand = new HashMap<>();
        // For a type with no table, nothing is added and the collections stay empty.
        buildBrandModels(deviceType);
        // Always notifies, even when the catalog is empty, so the view gets a result for every
        // call.
        notifyView();
    }
}

package com.zenlavex.homemate.api;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.app.data.AcIr;
import com.seldeno.app.data.BrandList;
import com.seldeno.app.data.CountryInfo;
import com.seldeno.app.data.IrDataList;
import com.seldeno.app.data.RemoteList;
import com.seldeno.app.data.SpList;
import com.seldeno.app.data.StbList;

import java.util.List;

/**
 * 对魔方SDK API的封装
 */
public class MagicCubeApi extends ZenlavexApi {
    /**
     * Fixed app id sent with every init. The appkey and area come from the caller.
     */
    private static final String APPID = "sdk_android";


    /**
     * 魔方初始化 在获取魔方信息之前调用
     */
    public static boolean init(String appkey, String area) {
        // The javadoc requires this before any other call here. The returned flag comes from
        // KookongSDK.init and this class does not check it.
        return KookongSDK.init(context, APPID, appkey, area);
    }

    /**
     * 获取国家信息     操作成功时返回结果列表：CountryInfo，Remark中表示成功信息。
     * 英文字母顺序升序排列 错误码：
     * 001：服务端处理错误（请查看Remark中的错误信息）
     * 002：数据服务器离线（请稍后再试）
     * 003：请求错误(错误的参数)
     * 700：客户端网络未连接或者无法访问（请检查网络配置）
     *
     * @param language en,中英文版。cn：中文简体版。传空即默认为en。
     */
    public static void getCountry(String language, final IRequestResult<List<CountryInfo>> long2List) {
        // Only this wrapper tolerates a null callback. The wrappers below call their callback
        // directly and would throw NullPointerException if it were null.
        KookongSDK.getCountry(language, new IRequestResult<List<CountryInfo>>() {

            @Override
            public void onSuccess(String msg, List<CountryInfo> t) {
                if (long2List != null) {
                    long2List.onSuccess(msg, t);
                }
            }

            @Override
            public void onFail(Integer errorno, String message) {
                if (long2List != null) {
                    long2List.onFail(errorno, message);
                }
            }
        });
    }

    /**
     * 获取精确到区县级别区域Id     参数解释：
     * #1、NN=没有，请先选好国家、区域信息后，再进行下一级操作。
     * #2、NS=没有，当前位置没有子区域。
     * #3、分层级，用’,‘来隔开直区县级。例如：  湖北--武汉--武昌，4512,96992
     *
     * @param province 省或直辖市
     * @param city     市
     * @param subCity  区县
     * @return 错误码：
     * 001：服务端处理错误
     * 002：数据服务器离线（请稍后再试）
     * 003：数据为空（可能原因：参数选择不合理，没有可用区域）
     */
    public static void getAreaId(String province, String city, String subCity, final IRequestResult<Integer> returnId) {
        KookongSDK.getAreaId(province, city, subCity, new IRequestResult<Integer>() {

            @Override
            public void onSuccess(String msg, Integer AreaId) {
                returnId.onSuccess(msg, AreaId);
            }

            @Override
            public void onFail(Integer errorno, String message) {
                returnId.onFail(errorno, message);
            }
        });
    }


    /**
     * 获取iptv网络运营商  错误码：
     * 001：服务端处理错误
     * 002：数据服务器离线（请稍后再试）
     * 003：数据为空（可能原因：参数错误，没有可用区域）
     *
     * @param areaId 区域Id（精确到区县级别）
     */
    public static void getOperaters(int areaId, final IRequestResult<SpList> spList) {

        // Pass the area id obtained from getAreaId. The operator id returned here feeds getIPTV
        // and the four-id getAllRemoteIds.
        KookongSDK.getOperaters(areaId, new IRequestResult<SpList>() {

            @Override
            public void onSuccess(String msg, SpList t) {
                spList.onSuccess(msg, t);
            }

            @Override
            public void onFail(Integer errorno, String message) {
                spList.onFail(errorno, message);
            }
        });
    }

    /**
     * 获取iptv遥控器 错误码：
     * 001：服务端处理错误
     * 002：数据服务器离线（请稍后再试）
     * 003：数据为空（可能原因：无产品）
     *
     * @param Operaters 网络运营商Id
     */
    public static void getIPTV(int Operaters, final IRequestResult<StbList> stbList) {
        KookongSDK.getIPTV(Operaters, new IRequestResult<StbList>() {
            @Override
            public void onSuccess(String msg, StbList t) {
                stbList.onSuccess(msg, t);
            }

            @Override
            public void onFail(Integer errorno, String message) {
                stbList.onFail(errorno, message);
            }
        });
    }

    /**
     * 获取品牌列表，遥控器下载之前调用
     * 错误码：
     * 001：服务端处理错误（请查看Remark中的错误信息）
     * 002：数据服务器离线（请稍后再试）
     * 003：请求错误(错误的参数)
     * 700：网络通讯失败（请检查网络配置）
     *
     * @param type
     * @param language
     * @return
     */
    public static void getBrandListFromNet(int type, String language, final IRequestResult<BrandList> brandList) {
        KookongSDK.getBrandListFromNet(type, language, new IRequestResult<BrandList>() {
            @Override
            public void onSuccess(String msg, BrandList t) {
                brandList.onSuccess(msg, t);
            }

            @Override
            public void onFail(Integer errorno, String message) {
                brandList.onFail(errorno, message);
            }
        });
    }


    /**
     * 获取所有的遥控器 错误码：
     * 001：服务端处理错误
     * 002：数据服务器离线（请稍后再试）
     * 003：数据为空（可能原因：品牌错误，无遥控器）
     *
     * @param type     类型
     * @param brandid  品牌Id
     * @param language 语言类型于getCountry()国家类型语言相同
     * @return
     */
    public static void getAllRemoteIds(int type, int brandid, String language, final IRequestResult<RemoteList> remoteList) {
        // This is the language-based lookup. The overload below selects remotes by operator and
        // area instead.
        KookongSDK.getAllRemoteIds(type, brandid, language, new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String msg, RemoteList t) {
                remoteList.onSuccess(msg, t);
            }

            @Override
            public void onFail(Integer errorno, String message) {
                remoteList.onFail(errorno, message);
            }
        });
    }


    /**
     * 获取iptv遥控器 错误码：
     * 001：服务端处理错误
     * 002：数据服务器离线（请稍后再试）
     * 003：数据为空（可能原因：无产品）
     *
     * @param type    类型
     * @param brandid 品牌Id
     * @param spId    网络运营商Id
     * @param areaId  区域Id
     * @return
     */
    public static void getAllRemoteIds(int type, int brandid, int spId, int areaId, final IRequestResult<RemoteList> remoteLis) {
        KookongSDK.getAllRemoteIds(type, brandid, spId, areaId, new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String msg, RemoteList t) {
                remoteLis.onSuccess(msg, t);
            }

            @Override
            public void onFail(Integer errorno, String message) {
                remoteLis.onFail(errorno, message);
            }
        });
    }

    /**
     * 获取遥控器信息   错误码：
     * 001:参数非法
     * 002：模型遥控器不存在
     * 003:遥控器文件不存在
     *
     * @param file       遥控器Id
     * @param deviceType 设备类型
     */
    public static void getIRDataById(String file, int deviceType, final IRequestResult<IrDataList> irDataList) {
        // Forwards an empty language string so that both forms share one SDK call.
        getIRDataById(file, deviceType, "", irDataList);
    }

    public static void getIRDataById(String fileId, int deviceType, String language, final IRequestResult<IrDataList> irData) {
        KookongSDK.getIRDataById(fileId, deviceType, language, new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String msg, IrDataList t) {
                irData.onSuccess(msg, t);
            }

            @Override
            public void onFail(Integer errorno, String message) {
                irData.onFail(errorno, message);
            }
        });
    }


    /**
     * 获取默认的空调状态信息  错误码：
     * 001：参数非法
     * 002：模型遥控器不存在
     * 003：遥控器文件不存在
     * 004：遥控器非空调
     * 005：遥控器类型错误
     * 006：内存申请失败
     *
     * @param fileId 遥控器文件名
     * @return
     */
    public static void getDefaultAcStatus(String fileId, IRequestResult<ACStateV2> requestResult) {
        // The caller's callback goes straight to the SDK, unlike the wrapped methods above. The
        // same holds for getAcStatus, saveACStatus and getACIrByCmd, so null handling is left to
        // the SDK.
        KookongSDK.getDefaultACStatus(fileId, requestResult);
    }

    /**
     * 获取保存的空调状态值，没有保存默认状态值。 错误码  错误码：
     * 001：参数非法
     * 002：模型遥控器不存在
     * 003：遥控器文件不存在
     * 004：遥控器非空调
     * 005：遥控器类型错误
     * 006：内存申请失败
     *
     * @param remoteIndex 遥控器ID
     * @param ext         房间号或设备号
     * @return
     */
    public static void getAcStatus(String remoteIndex, String ext, IRequestResult<ACStateV2> requestResult) {
        // ext keys the saved air-conditioner state, so reads and saves must use the same ext to
        // see each other's data.
        KookongSDK.getACStatus(remoteIndex, ext, requestResult);

    }

    /**
     * 保存空调状态值
     * 错误码   错误码：
     * 001：参数错误（格式不对）
     * 002：解析数据错误
     *
     * @param ext      房间号或设备号
     * @param jsonData 空调信息
     * @return
     */
    public static void saveACStatus(String ext, String jsonData, IRequestResult<String> requestResult) {
        KookongSDK.saveACStatus(ext, jsonData, requestResult);
    }


    /**
     * 获取改变空调后的数据   错误码  错误码：
     * 001：参数非法
     * 002：模型遥控器不存在
     * 003：遥控器文件不存在
     * 004：遥控器非空调
     * 005：遥控器类型错误
     * * 031：内存申请失败
     * * 032：红外码组合超出
     *
     * @param file    遥控器Id
     * @param cmd     命令，参考头文件中定义的空调红外命令
     * @param jsonStr 当前空调状态，以JSON字符串表示
     * @param save    是否要保存改变后的空调状态，0:不要保存，1：需要保存(会更新参数jsonStr)
     * @param ext     房间号
     * @return
     */
    public static void getACIrByCmd(String file, String cmd, String jsonStr, int save, String ext, IRequestResult<AcIr> acInfo) {
        KookongSDK.getACIrByCmd(file, cmd, jsonStr, save, ext, acInfo);
    }

}

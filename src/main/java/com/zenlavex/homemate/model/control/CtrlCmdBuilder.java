package com.zenlavex.homemate.model.control;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import org.json.JSONObject;

/**
 * @ClassName: CtrlCmdBuilder
 * @Description: 控制命令参数构建器
 */
public class CtrlCmdBuilder {
    
    /**
     * Delay that buildCmdParamByFlag uses when flag is false. DELAY_LONG (10) is used when flag is
     * true.
     */
    public static final int DELAY_SHORT = 8;
    public static final int DELAY_LONG = 10;
    
    /**
     * 构建基础的控制命令参数
     * 
     * @param userName      设为groupId的值
     * @param command       命令
     * @param value1        参数1
     * @param value2        参数2
     * @param value3        参数3
     * @param responseType  属性响应类型（为1时不处理）
     * @param delay         延迟时间
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildCmdParam(String userName, 
                                           String command, int value1, int value2, int value3,
                                           int responseType, int delay) {
        // buildCmdParam and buildDelayedCmdParam set exactly the same fields.
        // buildCmdParamWithExpand differs only by also setting expandParams.
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(userName);
        param.setOrder(command);
        param.setValue1(value1);
        param.setValue2(value2);
        param.setValue3(value3);
        param.setDelayTime(delay);
        param.setPropertyResponse(responseType);
        // noProcess is true only when responseType is exactly 1. For example, 0 or 2 leave it
        // false.
        param.setNoProcess(responseType == 1);
        param.setQualityOfService(0);
        param.setDefaultResponse(0);
        
        // 统一处理userName和地址参数
        applyCommonSettings(param);
        return param;
    }
    
    /**
     * 构建控制命令参数（支持扩展参数）
     * 
     * @param userName      设为groupId的值
     * @param command       命令
     * @param value1        参数1
     * @param value2        参数2
     * @param value3        参数3
     * @param responseType  属性响应类型（为1时不处理）
     * @param delay         延迟时间
     * @param expandParams  扩展参数
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildCmdParamWithExpand(String userName, 
                                                     String command, int value1, int value2, int value3,
                                                     int responseType, int delay, JSONObject expandParams) {
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(userName);
        param.setOrder(command);
        param.setValue1(value1);
        param.setValue2(value2);
        param.setValue3(value3);
        param.setDelayTime(delay);
        param.setPropertyResponse(responseType);
        param.setNoProcess(responseType == 1);
        param.setQualityOfService(0);
        param.setDefaultResponse(0);
        param.setExpandParams(expandParams);
        
        // 统一处理userName和地址参数
        applyCommonSettings(param);
        return param;
    }
    
    /**
     * 构建命令参数（基于flag）
     * 
     * @param userName      设为groupId的值
     * @param command       命令
     * @param value1        参数1
     * @param value2        参数2
     * @param value3        参数3
     * @param flag          true时使用长延迟且属性响应为0，false时使用短延迟且属性响应为1
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildCmdParamByFlag(String userName, 
                                                 String command, int value1, int value2, int value3,
                                                 boolean flag) {
        // A true flag gives delay 10 and propertyResponse 0. A false flag gives delay 8 and
        // propertyResponse 1.
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(userName);
        param.setOrder(command);
        param.setValue1(value1);
        param.setValue2(value2);
        param.setValue3(value3);
        
        // 设置延迟时间
        int delay = flag ? DELAY_LONG : DELAY_SHORT;
        param.setDelayTime(delay);
        param.setQualityOfService(0);
        param.setDefaultResponse(0);
        // Unlike the responseType builders, this one never sets noProcess, even when
        // propertyResponse becomes 1.
        param.setPropertyResponse(flag ? 0 : 1);
        
        // 统一处理userName和地址参数
        applyCommonSettings(param);
        return param;
    }
    
    /**
     * 构建UID类型的控制命令参数
     * 
     * @param uid       用户ID
     * @param deviceId  设备ID
     * @param command   命令
     * @param value1    参数1
     * @param value2    参数2
     * @param value3    参数3
     * @param value4    参数4
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildUidCmdParam(String uid, String deviceId, String command,
                                              int value1, int value2, int value3, int value4) {
        // This builder addresses the command by uid and deviceId and leaves groupId unset. It is
        // the only builder that sets value4 and ctrlAuthority. It uses delay 0, defaultResponse 1
        // and qualityOfService 0.
        CtrlCmdParam param = new CtrlCmdParam();
        param.setUid(uid);
        param.setDeviceId(deviceId);
        param.setOrder(command);
        param.setValue1(value1);
        param.setValue2(value2);
        param.setValue3(value3);
        param.setValue4(value4);
        param.setDelayTime(0);
        param.setQualityOfService(0);
        param.setCtrlAuthority(0);
        param.setDefaultResponse(1);
        param.setPropertyResponse(0);
        
        // 统一处理userName和地址参数
        applyCommonSettings(param);
        return param;
    }
    
    /**
     * 构建延时型命令参数
     * 
     * @param userName      设为groupId的值
     * @param command       命令
     * @param value1        参数1
     * @param value2        参数2
     * @param value3        参数3
     * @param responseType  属性响应类型（为1时不处理）
     * @param delay         延迟时间
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildDelayedCmdParam(String userName,
                                                  String command, int value1, int value2, int value3,
                                                  int responseType, int delay) {
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(userName);
        param.setOrder(command);
        param.setValue1(value1);
        param.setValue2(value2);
        param.setValue3(value3);
        param.setDelayTime(delay);
        param.setPropertyResponse(responseType);
        param.setNoProcess(responseType == 1);
        param.setQualityOfService(0);
        param.setDefaultResponse(0);
        
        // 统一处理userName和地址参数
        applyCommonSettings(param);
        return param;
    }
    
    /**
     * 从Action对象构建命令参数
     * 
     * @param userName 同时设为groupId和deviceId的值
     * @param action   Action对象
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildFromAction(String userName, Action action) {
        // action is dereferenced at once, so it must not be null. This builder never calls
        // applyCommonSettings, so userName, addrMode and forAllDevice are not set here.
        // qualityOfService, defaultResponse and propertyResponse are not set either.
        CtrlCmdParam cmdParam = new CtrlCmdParam();
        cmdParam.setOrder(action.getCommand());
        cmdParam.setValue1(action.getValue1());
        cmdParam.setValue2(action.getValue2());
        cmdParam.setValue3(action.getValue3());
        cmdParam.setValue4(action.getValue4());
        cmdParam.setDelayTime(action.getDelayTime());
        
        cmdParam.setGroupId(userName);
        // The same userName string fills both groupId and deviceId.
        cmdParam.setDeviceId(userName);
        return cmdParam;
    }
    
    /**
     * 构建关闭命令参数
     * 
     * @param deviceId  设备ID
     * @param delayTime 延迟时间
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildOffParam(String deviceId, int delayTime) {
        // "off" sends value1 = 1, while buildOnParam sends "on" with value1 = 0. Both ask for
        // qualityOfService 1 and defaultResponse 1.
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(deviceId);
        param.setOrder("off");
        param.setValue1(1);
        param.setDelayTime(delayTime);
        
        // 设置其他通用参数
        applyResponseSettings(param);
        return param;
    }
    
    /**
     * 构建开启命令参数
     * 
     * @param deviceId  设备ID
     * @param delayTime 延迟时间
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildOnParam(String deviceId, int delayTime) {
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(deviceId);
        param.setOrder("on");
        param.setValue1(0);
        param.setDelayTime(delayTime);
        
        // 设置其他通用参数
        applyResponseSettings(param);
        return param;
    }
    
    /**
     * 构建设置属性命令参数
     * 
     * @param groupId          设备组ID
     * @param command          命令
     * @param properties       属性对象
     * @param propertyResponse 属性响应类型
     * @param delay            延迟时间
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildPropertyParam(String groupId, String command, 
                                                JSONObject properties, int propertyResponse, int delay) {
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(groupId);
        param.setOrder(command);
        param.setDelayTime(delay);
        param.setPropertyResponse(propertyResponse);
        param.setProperties(properties);
        // As in the value builders, only propertyResponse == 1 marks the command as not to be
        // processed.
        param.setNoProcess(propertyResponse == 1);
        param.setQualityOfService(0);
        param.setDefaultResponse(0);
        
        // 统一处理userName和地址参数
        applyCommonSettings(param);
        return param;
    }
    
    /**
     * 构建设置属性命令参数（支持扩展参数）
     * 
     * @param groupId          设备组ID
     * @param command          命令
     * @param properties       属性对象
     * @param propertyResponse 属性响应类型
     * @param delay            延迟时间
     * @param expandParams     扩展参数
     * @return 控制命令参数
     */
    public static CtrlCmdParam buildPropertyParamWithExpand(String groupId, String command, 
                                                          JSONObject properties, int propertyResponse, int delay,
                                                          JSONObject expandParams) {
        CtrlCmdParam param = new CtrlCmdParam();
        param.setGroupId(groupId);
        param.setOrder(command);
        param.setDelayTime(delay);
        param.setPropertyResponse(propertyResponse);
        param.setProperties(properties);
        param.setNoProcess(propertyResponse == 1);
        param.setQualityOfService(0);
        param.setDefaultResponse(0);
        param.setExpandParams(expandParams);
        
        // 统一处理userName和地址参数
        applyCommonSettings(param);
        return param;
    }
    
    /**
     * 应用通用设置（userName、地址模式等）
     * 
     * @param param 命令参数
     */
    private static void applyCommonSettings(CtrlCmdParam param) {
        // userName不为空时替换为当前登录的用户名
        if (!TextUtils.isEmpty(param.getUserName())) {
            // A userName is replaced with the last logged-in user only when it is already
            // non-empty. A null or empty userName is left untouched.
            String userName = UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getContext());
            param.setUserName(userName);
        }
        
        // 设置地址相关参数
        param.setAddrMode(0);
        param.setForAllDevice(false);
    }
    
    /**
     * 应用响应设置
     * 
     * @param param 命令参数
     */
    private static void applyResponseSettings(CtrlCmdParam param) {
        // applyCommonSettings does not touch these two fields, so the values set here survive the
        // call below.
        param.setQualityOfService(1);
        param.setDefaultResponse(1);
        applyCommonSettings(param);
    }
}

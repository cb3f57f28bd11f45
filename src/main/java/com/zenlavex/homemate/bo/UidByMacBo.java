/*
 * Bo whose only setup is storing the given uid through BaseBo's setter.
 */
package com.zenlavex.homemate.bo;

/**
 * 类描述：Mac获取uid对应的bo
 */
public class UidByMacBo extends BaseBo {
    
    public UidByMacBo(String uid) {
        setUid(uid);
    }
}

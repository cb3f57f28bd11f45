/*
 * String properties that can limit their values to an enum and supply a default; both are null in
 * the base. UnlockMethods fixes the allowed values, Did reads "pdid", and Time takes its key from
 * the caller. PropertyRegistry.getStringValue uses getEnum and getDefault to accept or replace a
 * status value.
 */
package com.zenlavex.homemate.data.om;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class StringProperty extends BaseProperty {

    public List<String> getEnum() {
        return null;
    }

    public String getDefault() {
        return null;
    }

    /**
     * 开锁途径，枚举值
     */
    public static class UnlockMethods extends StringProperty implements Serializable {
        @Override
        public String getKey() {
            return "unlock_methods";
        }

        @Override
        public List<String> getEnum() {
            // Builds a new list on every call, so a caller that changes it does not affect later
            // calls.
            List<String> list = new ArrayList<String>();
            list.add("unknow");
            list.add("password");
            list.add("card");
            list.add("fingerprint");

            list.add("temp_password");//临时密码
            list.add("remote");//远程授权
            // Entries containing spaces must match the status value exactly, spaces included.
            list.add("emergency fingerprint");//胁迫指纹
            list.add("emergency password");//胁迫密码
            list.add("emergency card");//胁迫卡
            return list;
        }
    }

    public static class Did extends StringProperty {
        @Override
        public String getKey() {
            return "pdid";
        }
    }

    public static class Time extends StringProperty {

        /**
         * Not final, so code in the same package can change the key after construction.
         */
        String key;

        public Time(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

}

/*
 * Holds a MixPad's voice call settings in three parts, each an inner class with its own equals and
 * clone. The outer equals compares the parts in turn, and hashCode folds their integer fields and
 * device array. clone copies the bean and then replaces each part with a copy of its own. Every
 * part starts as a fresh object, so the getters return non-null parts unless a setter has stored
 * null.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Mix pad电话设置
 *
 * @Description 1、是否允许其他人查看从机，可选则从设备的名称；
 * 2、自动接听，设置自动接听的时长；
 * 3、响铃静音时间段设置，注意时区。
 */
public class MixPadVoiceCallSetBean implements Serializable, Cloneable {
    /**
     * 默认值
     */
    public static final int DEFAULT_SETTING_NO = 1;
    /**
     * YES is 0 and NO is 1, so a defaultSetting still at its starting value of 0 means YES.
     */
    public static final int DEFAULT_SETTING_YES = 0;

    /**
     * json对应字段
     */
    public static final String PARAM_KEY_VISIBILITY = "visibility";
    public static final String PARAM_KEY_ANSWER = "answer";
    public static final String PARAM_KEY_NOTDISTURBTIME = "notDisturbTime";


    /**
     * 呼叫可视
     */
    private Visibility visibility = new Visibility();

    /**
     * 设置自动接听
     */
    private Answer answer = new Answer();

    /**
     * 这是时段静默
     */
    private NotDisturbTime notDisturbTime = new NotDisturbTime();

    public Answer getAnswer() {
        return answer;
    }

    public NotDisturbTime getNotDisturbTime() {
        return notDisturbTime;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public void setNotDisturbTime(NotDisturbTime notDisturbTime) {
        this.notDisturbTime = notDisturbTime;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    /**
     * 是否允许其他人查看从机，可选则从设备的名称；
     */
    public class Visibility implements Serializable, Cloneable {

        /**
         * 不可见
         */
        public static final int OPERATE_VIEW_GONE = 0;
        /**
         * 可见
         */
        public static final int OPERATE_VIEW_VISIBLE = 1;

        /**
         * 0不可见,1可见
         */
        private int visible;

        /**
         * Compared element by element with Arrays.equals, so order matters and two null arrays
         * match; toString prints it under the label uidArray.
         */
        private String[] deviceArray;

        /**
         * 取值 {@link MixPadVoiceCallSetBean#DEFAULT_SETTING_YES} / {@link MixPadVoiceCallSetBean#DEFAULT_SETTING_NO}
         */
        private int defaultSetting;

        public int getVisible() {
            return visible;
        }

        /**
         * Returns the stored array itself, so writing through it changes this object and any clone
         * that shares the array.
         */
        public String[] getDeviceArray() {
            return deviceArray;
        }

        public int getDefaultSetting() {
            return defaultSetting;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        /**
         * Stores the caller's array without copying it.
         */
        public void setDeviceArray(String[] deviceArray) {
            this.deviceArray = deviceArray;
        }

        public void setDefaultSetting(int defaultSetting) {
            this.defaultSetting = defaultSetting;
        }

        @Override
        public String toString() {
            return "Visibility{" +
                    "visible=" + visible + "" +
                    "uidArray=" + Arrays.toString(deviceArray) + "" +
                    "defaultSetting=" + defaultSetting;
        }

        /**
         * Object.clone copies fields one for one, so the copy shares deviceArray with the original
         * and keeps the same enclosing bean; because the class implements Cloneable, the catch is
         * not reached in practice.
         */
        @SuppressWarnings("unchecked")
        @Override
        public Visibility clone() {
            try {
                return (Visibility) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                MyLogger.wlog().e(e);
            }
            return null;
        }

        /**
         * Example: visible 1, defaultSetting 0 and an array holding "x" against the same values in
         * a new array gives true, since Arrays.equals checks contents, not identity.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            Visibility visibility = (Visibility) obj;
            if (this.visible != visibility.visible) {
                return false;
            }
            if (this.defaultSetting != visibility.defaultSetting) {
                return false;
            }
            return Arrays.equals(this.deviceArray, visibility.deviceArray);
        }

    }


    /**
     * 设置自动接听的时长
     */
    public class Answer implements Serializable, Cloneable {

        /**
         * 不自动接听
         */
        public static final int NOT_AUTO_ANSWER = 0;

        /**
         * 自动接听
         */
        public static final int AUTO_ANSWER = 1;

        /**
         * 自动接听延迟时间
         */
        public static final int AUTO_ANSWER_DELAY_TIME = 3;

        /**
         * 是否自动接听。0不自动，1自动
         */
        private int autoAnswer;

        /**
         * 延迟接听时间
         */
        private int delayAnswerTime;

        public void setAutoAnswer(int autoAnswer) {
            this.autoAnswer = autoAnswer;
        }

        /**
         * A new Answer holds 0 here, not AUTO_ANSWER_DELAY_TIME; a caller that wants that delay
         * must set it.
         */
        public void setDelayAnswerTime(int delayAnswerTime) {
            this.delayAnswerTime = delayAnswerTime;
        }

        public int getAutoAnswer() {
            return autoAnswer;
        }

        public int getDelayAnswerTime() {
            return delayAnswerTime;
        }

        /**
         * Same shallow copy as Visibility.clone; both fields are ints, so the copy is independent
         * apart from its enclosing-bean link.
         */
        @SuppressWarnings("unchecked")
        @Override
        public Answer clone() {
            try {
                return (Answer) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                MyLogger.wlog().e(e);
            }
            return null;
        }

        @Override
        public String toString() {
            return "Answer{" +
                    "autoAnswer=" + autoAnswer +
                    "delayAnswerTime=" + delayAnswerTime;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            Answer answer = (Answer) obj;
            if (this.autoAnswer != answer.autoAnswer) {
                return false;
            }
            return this.delayAnswerTime == answer.delayAnswerTime;
        }
    }


    /**
     * 响铃静音时间段设置
     */
    public class NotDisturbTime implements Serializable, Cloneable {

        /**
         * 未启用
         */
        public static final int NOT_DISTURB_UNAVAILABLE = 0;
        /**
         * 启用
         */
        public static final int NOT_DISTURB_ENABLE = 1;

        /**
         * 是否启用。0未启用，1启用
         */
        private int enabled;

        /**
         * 开始时间
         */
        private String startTime;

        /**
         * 结束时间
         */
        private String endTime;

        /**
         * 取值 {@link MixPadVoiceCallSetBean#DEFAULT_SETTING_YES} / {@link MixPadVoiceCallSetBean#DEFAULT_SETTING_NO}
         */
        private int defaultSetting;

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }


        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }


        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setDefaultSetting(int defaultSetting) {
            this.defaultSetting = defaultSetting;
        }

        public int getEnabled() {
            return enabled;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getDefaultSetting() {
            return defaultSetting;
        }

        @Override
        public String toString() {
            return "NotDisturbTime{" +
                    "enabled=" + enabled + "" +
                    "startTimeSec=" + startTime + "" +
                    "endTimeSec=" + endTime + "" +
                    "defaultSetting" + defaultSetting;
        }

        /**
         * Strings are immutable, so this shallow copy's fields cannot be changed through the
         * original.
         */
        @SuppressWarnings("unchecked")
        @Override
        public NotDisturbTime clone() {
            try {
                return (NotDisturbTime) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                MyLogger.wlog().e(e);
            }
            return null;
        }

        /**
         * The times go through StringUtil2.isSame, while enabled and defaultSetting must be
         * exactly equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            NotDisturbTime notDisturbTime = (NotDisturbTime) obj;
            if (this.enabled != notDisturbTime.enabled) {
                return false;
            }
            if (!StringUtil2.isSame(this.startTime, notDisturbTime.startTime)) {
                return false;
            }
            if (!StringUtil2.isSame(this.endTime, notDisturbTime.endTime)) {
                return false;
            }
            return this.defaultSetting == notDisturbTime.defaultSetting;
        }
    }

    /**
     * Delegates to the three parts' equals in order and returns false at the first difference.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        MixPadVoiceCallSetBean bean1 = this;
        MixPadVoiceCallSetBean bean2 = (MixPadVoiceCallSetBean) obj;
        if (!bean1.visibility.equals(bean2.visibility)) {
            return false;
        }
        if (!bean1.answer.equals(bean2.answer)) {
            return false;
        }
        return bean1.notDisturbTime.equals(bean2.notDisturbTime);
    }

    /**
     * Built from the fields equals compares. Start and end times are left out because they are
     * matched with StringUtil2.isSame.
     */
    @Override
    public int hashCode() {
        // A null part is skipped and leaves result unchanged. Example: visible 1, defaultSetting 0
        // and deviceArray null give 31 * 31 = 961; autoAnswer 1 and delayAnswerTime 3 then give 31
        // * (31 * 961 + 1) + 3 = 923555; enabled 0 and defaultSetting 0 give 961 * 923555 =
        // 887536355.
        int result = 0;
        if (visibility != null) {
            result = 31 * (31 * visibility.visible + visibility.defaultSetting) + Arrays.hashCode(visibility.deviceArray);
        }
        if (answer != null) {
            result = 31 * (31 * result + answer.autoAnswer) + answer.delayAnswerTime;
        }
        if (notDisturbTime != null) {
            result = 31 * (31 * result + notDisturbTime.enabled) + notDisturbTime.defaultSetting;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public MixPadVoiceCallSetBean clone() {
        try {
            // super.clone copies only the three part references, so each part is replaced with its
            // own clone below; without these lines the copy and the original would edit the same
            // settings objects.
            MixPadVoiceCallSetBean cloneBean = (MixPadVoiceCallSetBean) super.clone();
            // The part clones still hold the original bean as their enclosing instance, and the
            // Visibility copy shares deviceArray.
            cloneBean.setVisibility(cloneBean.getVisibility().clone());
            cloneBean.setAnswer(cloneBean.getAnswer().clone());
            cloneBean.setNotDisturbTime(cloneBean.getNotDisturbTime().clone());
            return cloneBean;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            MyLogger.wlog().e(e);
        }
        return null;
    }
}

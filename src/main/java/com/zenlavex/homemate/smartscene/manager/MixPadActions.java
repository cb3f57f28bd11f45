/*
 * Classifies scene actions by their action tag. An action counts as a MixPad action only when it
 * is non-null and its tag is "2". The song-control and TTS-play checks add an exact match on the
 * command string on top of that test.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.StringUtil2;

public class MixPadActions {

    /**
     * Tag values stored on an action. isMixPadAction compares against the literal "2", which is
     * the same value as ACTION_TAG_MIXPAD.
     */
    public static final String ACTION_TAG_NORMAL = "1";
    public static final String ACTION_TAG_MIXPAD = "2";

    /**
     * 判断是不是点歌动作
     *
     * @param action 动作
     * @return 是---是点歌动作，否---不是点歌动作
     */
    public static boolean isSongControl(Action action) {
        return isMixPadAction(action) && StringUtil2.isEqual(action.getCommand(), "song control");
    }

    /**
     * 判断是不是推送动作
     *
     * @param action 动作
     * @return 是---是推送动作，否---不是推送动作
     */
    public static boolean isTtsPlay(Action action) {
        return isMixPadAction(action) && StringUtil2.isEqual(action.getCommand(), "tts play");
    }

    /**
     * 判断是不是混音设备动作
     *
     * @param action 动作
     * @return 是---是混音设备动作，否---不是混音设备动作
     */
    public static boolean isMixPadAction(Action action) {
        if (action != null) {
            // A null tag never matches here, so an action whose tag was never set is treated as a
            // normal action.
            return DigitTextUtil.equalsNonNull(action.getActionTag(), "2");
        }
        return false;
    }

}

/*
 * Keeps received push messages in memory in one process-wide instance, keyed by message ID.
 * saveMessage keeps one message per non-empty msgKey by deleting earlier entries with that key
 * before inserting. getAllMessages returns the live map itself, so later saves and clears show
 * through it.
 */
package com.zenlavex.homemate.message;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息本地缓存。把接收到的消息放在内存中，因此在每次打开APP或清除消息会清空。
 */
public class MessageCache {

    private static MessageCache ourInstance = new MessageCache();
    private volatile ConcurrentHashMap<String, InfoPushMsg> mInfoPushMsgs = new ConcurrentHashMap<>();

    public static MessageCache getInstance() {
        return ourInstance;
    }

    private MessageCache() {
    }


    public void saveMessage(InfoPushMsg message) {
        if (message != null) {
            String msgKey = message.getMsgKey();
            if (!TextUtils.isEmpty(msgKey)) {
                // IDs are collected first and removed in a second pass. For example, with cached A
                // (id1, key k) and B (id2, key k), saving C (id3, key k) removes id1 and id2,
                // leaving only C.
                List<String> messageId = new ArrayList<>();
                for (Map.Entry<String, InfoPushMsg> entry : mInfoPushMsgs.entrySet()) {
                    InfoPushMsg infoPushMsg = entry.getValue();
                    if (msgKey.equals(infoPushMsg.getMsgKey())) {
                        messageId.add(infoPushMsg.getMessageId());
                        MyLogger.kLog().d("Cache have same msg." + infoPushMsg);
                    }
                }

                for (String id : messageId) {
                    /**
                     * 移除缓存中相同msgKey的消息
                     */
                    mInfoPushMsgs.remove(id);
                }
            }
            MyLogger.kLog().d("Cache msg " + message);
            // A message with an empty msgKey is stored without this check. A message with an
            // existing messageId replaces the earlier entry.
            mInfoPushMsgs.put(message.getMessageId(), message);
        }

    }

    public ConcurrentHashMap<String, InfoPushMsg> getAllMessages() {
        return mInfoPushMsgs;
    }

    public void clearAllMessages() {
        MyLogger.kLog().d();
        mInfoPushMsgs.clear();
    }



}

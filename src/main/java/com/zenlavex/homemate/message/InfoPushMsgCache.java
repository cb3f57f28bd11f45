/*
 * Caches pushed info messages in a single, eagerly created instance: a concurrent map keyed by
 * message id, plus a first-in-first-out pending list. putMessage evicts cached messages that share
 * the new message's non-empty msgKey before inserting it, so the newest one replaces them.
 * getMessages hands out the live map, while the pending list is a plain ArrayList reached through
 * addPending and pollPending without locking.
 */
package com.zenlavex.homemate.message;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 信息推送消息缓存，包含消息缓存和pending队列
 */
public class InfoPushMsgCache {
    /**
     * ConcurrentHashMap rejects null keys, so a message whose id is null cannot be stored.
     */
    private volatile ConcurrentHashMap<String, InfoPushMsg> messages;
    private List<InfoPushMsg> pendingQueue;
    private static InfoPushMsgCache instance = new InfoPushMsgCache();

    private InfoPushMsgCache() {
        this.messages = new ConcurrentHashMap<>();
        this.pendingQueue = new ArrayList<>();
    }

    public static InfoPushMsgCache getInstance() {
        return instance;
    }


    public void clearMessages() {
        MyLogger.kLog().d();
        this.messages.clear();
    }


    public void clearPendingQueue() {
        if (this.pendingQueue != null) {
            this.pendingQueue.clear();
        }
    }


    /**
     * Ids are gathered in one pass and removed in a second.
     */
    public void removeByInfoType(int infoType) {
        if (CollectionUtils.isNotEmptyMap(messages)) {
            List<String> needRemoveKey = new ArrayList<>();
            for (InfoPushMsg msg : messages.values()) {
                if (msg.getInfoType() == infoType) {
                    needRemoveKey.add(msg.getMessageId());
                }
            }
            for (String messageId : needRemoveKey) {
                messages.remove(messageId);
            }
        }
    }


    public ConcurrentHashMap<String, InfoPushMsg> getMessages() {
        return messages;
    }


    /**
     * Removes from the head, so messages leave in the order addPending took them; null when the
     * list is empty.
     */
    public InfoPushMsg pollPending() {
        if (CollectionUtils.isNotEmptyCollection(pendingQueue))
            return this.pendingQueue.remove(0);
        return null;
    }

    public void addPending(InfoPushMsg info) {
        if (info != null) {
            pendingQueue.add(info);
        }
    }


    public void putMessage(InfoPushMsg infoPushMsg) {
        if (infoPushMsg == null) {
            return;
        }
        // Example: the cache holds A with msgKey "k" and B with msgKey "k" arrives, so A is
        // removed and B is stored under its own id. A null or empty msgKey skips eviction.
        String key = infoPushMsg.getMsgKey();
        if (!TextUtils.isEmpty(key)) {
            List<String> needRemoveKey = new ArrayList<>();
            for (Map.Entry<String, InfoPushMsg> entry : messages.entrySet()) {
                InfoPushMsg msgCache = entry.getValue();
                if (key.equals(msgCache.getMsgKey())) {
                    needRemoveKey.add(msgCache.getMessageId());
                    MyLogger.kLog().d("Cache have same msg." + msgCache);
                }
            }
            for (String existKey : needRemoveKey) {
                messages.remove(existKey);
            }
        }
        MyLogger.kLog().d("Cache msg " + infoPushMsg);
        messages.put(infoPushMsg.getMessageId(), infoPushMsg);
    }

}

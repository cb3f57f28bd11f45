/*
 * Keeps a per-user counter map in LiveData so observers are notified when it changes. Each change
 * copies the current map, edits the copy and publishes it with setValue, so a map an observer
 * already received is never edited in place. setUserName records the current name and also adds
 * one to that name's count.
 */
package com.zenlavex.homemate.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

public class AccountViewModel extends ViewModel {
    private String userName;
    private MutableLiveData<Map<String, Integer>> accountCounts = new MutableLiveData<>(new HashMap<>());

    // 增加用户计数并返回新的map



    private Map<String, Integer> incrementCount(String userName, int increment) {
        // A name that is not yet in the map starts from 0, so the first setUserName("a") on an
        // empty map gives {a=1} and a second call gives {a=2}.
        Map<String, Integer> currentCounts = new HashMap<>(accountCounts.getValue());
        int currentValue = currentCounts.containsKey(userName) ? currentCounts.get(userName) : 0;
        currentCounts.put(userName, currentValue + increment);
        return currentCounts;
    }

    // 获取用户计数LiveData对象
    public LiveData<Map<String, Integer>> getAccountCounts() {
        return accountCounts;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName =  userName;
        accountCounts.setValue(incrementCount(this.userName, 1));
    }
    public void removeAccount(String userName) {
        Map<String, Integer> currentCounts = new HashMap<>(accountCounts.getValue());
        currentCounts.remove(userName);
        accountCounts.setValue(currentCounts);

    }

    // 清零counter用
    public void resetAccountCount(String userName) {
        Map<String, Integer> currentCounts = new HashMap<>(accountCounts.getValue());
        // Unlike removeAccount, the key stays in the map with value 0, so a later increment starts
        // again from 1.
        currentCounts.put(userName, 0);
        accountCounts.setValue(currentCounts);
    }

}

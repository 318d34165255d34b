/*
 * Process-wide key-value store: put and get go through one lazily created instance, callers cast
 * what get returns, and clear empties the map and drops the instance so the next getInstance
 * starts fresh.
 */
package com.elnoren.mobile.fanya;

import java.util.HashMap;
import java.util.Map;

public class TempDataCache {
    private static TempDataCache instance;
    Map<String, Object> dataMap = new HashMap<>();

    public static TempDataCache getInstance(){
        if(instance == null){
            instance = new TempDataCache();
        }
        return instance;
    }

    public void put(String key, Object object){
        dataMap.put(key, object);
    }

    public Object get(String key){
        return dataMap == null ? null : dataMap.get(key);
    }

    public void clear(){
        dataMap.clear();
        instance = null;
    }
}

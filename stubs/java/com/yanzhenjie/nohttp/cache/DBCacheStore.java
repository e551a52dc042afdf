// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.cache): the app's cache store, kept in memory
// for the life of the process.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DBCacheStore implements CacheStore<CacheEntity> {

    private final Map<String, CacheEntity> map = new ConcurrentHashMap<>();
    private boolean enable = true;

    public DBCacheStore(Context context) {
    }

    public CacheStore<CacheEntity> setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public CacheEntity get(String key) {
        return enable ? map.get(key) : null;
    }

    @Override
    public void replace(String key, CacheEntity entity) {
        if (enable) {
            map.put(key, entity);
        }
    }

    @Override
    public void clear() {
        map.clear();
    }
}
